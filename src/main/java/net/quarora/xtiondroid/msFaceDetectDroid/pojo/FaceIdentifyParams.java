/*
 * Pairs a list of face ids with the group to search them in; both are set once in the constructor
 * and only read afterwards.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import android.support.annotation.NonNull;

import java.util.List;

public class FaceIdentifyParams {
    @NonNull List<String> faceIds;
    @NonNull String groupId;

    public FaceIdentifyParams(@NonNull List<String> faceIds, @NonNull String groupId) {
        this.faceIds = faceIds;
        this.groupId = groupId;
    }

    public List<String> getFaceIds() {
        return faceIds;
    }

    public String getGroupId() {
        return groupId;
    }
}
