/*
 * Request body naming, under the key taskId, the task whose next step is being looked up.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;

public class FindNextBody {

    @SerializedName("taskId")
    private String mTaskId;

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

}
