package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body asking for the detail of one finished recognition run, named by its exec id.
 */
public class HttpAIDetailRequestBody {

    @SerializedName("execId")
    private String execId;

    public String getExecId() {
        return execId;
    }

    public void setExecId(String execId) {
        this.execId = execId;
    }
}
