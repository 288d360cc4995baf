/*
 * Carries the group id, name and optional user data for creating a person, fixed at construction
 * and only readable afterwards.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import android.support.annotation.NonNull;

public class CreatePersonParams {
    /**
     * The NonNull marks are lint hints only; nothing here checks for null at run time.
     */
    @NonNull String groupId;
    @NonNull String name;
    String userData;

    public CreatePersonParams(@NonNull String groupId, @NonNull String name, String userData) {
        this.groupId = groupId;
        this.name = name;
        this.userData = userData;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getUserData() {
        return userData;
    }
}
