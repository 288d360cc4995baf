/*
 * Parsed reply of a submit call, holding a boxed request id and response_params as a single
 * String.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class SubmitApplyResponse extends HttpProtocol.CommonResponse {

    @SerializedName("request_id")
    private Long mRequestId;

    /**
     * Because this is typed as String, a nested JSON object under response_params makes Gson fail
     * to parse the reply. An absent key leaves null.
     */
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
