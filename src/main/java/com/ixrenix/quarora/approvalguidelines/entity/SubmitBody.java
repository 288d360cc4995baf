/*
 * Request payload for submitting a task decision, written by Gson under the keys comments, choice,
 * taskId and nextStepUsers.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;

public class SubmitBody {
    @SerializedName("comments")
    private String mComments;
    /**
     * A primitive int, so it defaults to 0 and is always written. The String fields differ: under
     * default Gson settings they are omitted while null.
     */
    @SerializedName("choice")
    private int mChoice;
    @SerializedName("taskId")
    private String mTaskId;
    /**
     * A single String, so any list of users must already be combined into one value by the caller.
     */
    @SerializedName("nextStepUsers")
    private String mNextStepUsers;

    public int getChoice() {
        return mChoice;
    }

    public void setChoice(int choice) {
        mChoice = choice;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public String getNextStepUsers() {
        return mNextStepUsers;
    }

    public void setNextStepUsers(String nextStepUsers) {
        mNextStepUsers = nextStepUsers;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }
}
