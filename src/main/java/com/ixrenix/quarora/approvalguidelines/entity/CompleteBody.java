/*
 * Request body that completes an approval task: it names the task, the choice made as an int,
 * free-text comments and the next-step users as one string, each serialized by Gson under its
 * annotated key.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;

public class CompleteBody {

    /**
     * An unset choice is sent as 0.
     */
    @SerializedName("choice")
    private int mChoice;
    @SerializedName("comments")
    private String mComments;
    @SerializedName("nextStepUsers")
    private String mNextStepUsers;
    @SerializedName("taskId")
    private String mTaskId;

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
