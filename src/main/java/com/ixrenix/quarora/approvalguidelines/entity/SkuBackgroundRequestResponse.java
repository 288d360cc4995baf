/*
 * Parsed reply for a background check that Gson fills from request_id and a nested response_params
 * object. That object holds the picture type, picture URL, layer count and a description, all as
 * Strings. The accessors only copy references in and out.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class SkuBackgroundRequestResponse extends HttpProtocol.CommonResponse {
    /**
     * Boxed Long, so it is null when the reply has no request_id, and unboxing it then throws.
     */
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

    /**
     * layerCount is a String even though it reads as a count, so callers must parse it themselves
     * and handle null or non-numeric text. A key the reply omits leaves its field null.
     */
    public class ResponseParams{
        @SerializedName("picType")
        private String picType;
        @SerializedName("picUrl")
        private String picUrl;
        @SerializedName("layerCount")
        private String layerCount;
        @SerializedName("desc")
        private String desc;

        public String getPicType() {
            return picType;
        }

        public void setPicType(String picType) {
            this.picType = picType;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getLayerCount() {
            return layerCount;
        }

        public void setLayerCount(String layerCount) {
            this.layerCount = layerCount;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
