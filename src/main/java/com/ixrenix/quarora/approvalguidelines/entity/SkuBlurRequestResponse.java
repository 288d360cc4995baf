package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

/**
 * Response for the blur check: the checked picture's url and a description of the result.
 */
public class SkuBlurRequestResponse extends HttpProtocol.CommonResponse {
    @SerializedName("request_id")
    private Long requestId;
    @SerializedName("response_params")
    private ResponseParams responseParams;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public ResponseParams getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(ResponseParams responseParams) {
        this.responseParams = responseParams;
    }

    public class ResponseParams {
        @SerializedName("picUrl")
        private String picUrl;
        @SerializedName("desc")
        private String desc;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
