/*
 * Holds two face ids to compare; the fields have no setters and are package-private.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

public class FaceVerifyWithFacesParams {
    String faceAId;
    String faceBId;

    public String getFaceAId() {
        return faceAId;
    }

    public String getFaceBId() {
        return faceBId;
    }
}
