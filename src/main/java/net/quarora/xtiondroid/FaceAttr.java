/*
 * Face attribute names, one lowercase constant per attribute from age to noise.
 */
package net.quarora.xtiondroid;

public enum FaceAttr {
        age,
        gender,
        headPose,
        smile,
        facialHair,
        glasses,
        emotion,
        hair,
        makeup,
        occlusion,
        accessories,
        blur,
        exposure,
        noise;


}
