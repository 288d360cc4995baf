/*
 * Gson mapping of the reply to a task completion; unlike the other responses here, response_params
 * is read as a plain string, so a JSON object under that key would not map to it.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class CompleteTaskResponse extends HttpProtocol.CommonResponse {

    @SerializedName("request_id")
    private Long mRequestId;
    @SerializedName("response_params")
    private String mResponseParams;

    public Long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(Long requestId) {
        mRequestId = requestId;
    }

    public String getResponseParams() {
        return mResponseParams;
    }

    public void setResponseParams(String responseParams) {
        mResponseParams = responseParams;
    }

}
