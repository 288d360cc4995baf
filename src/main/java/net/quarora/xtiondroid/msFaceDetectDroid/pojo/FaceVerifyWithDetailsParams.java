/*
 * Holds face, person and group ids with no constructor or setters, so only code in this package or
 * reflection sets them.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

public class FaceVerifyWithDetailsParams {
    String faceId;
    String personId;
    String groupId;

    public String getFaceId() {
        return faceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPersonId() {
        return personId;
    }
}
