package net.quarora.xtiondroid;

/**
 * Droid kinds handled by DroidFactory.
 */
public enum DroidTypeList {
    MsFaceDetectDroid,

    OBDroid,  // object detection droid

    VisionDroid,

    BdVisionDroid
}
