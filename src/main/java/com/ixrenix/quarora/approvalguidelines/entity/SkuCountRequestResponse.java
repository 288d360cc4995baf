package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

import java.io.Serializable;

/**
 * Response for the sku count check. Its inner params also implement Serializable, unlike the
 * sibling responses.
 */
public class SkuCountRequestResponse extends HttpProtocol.CommonResponse {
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
     * This class implements Serializable, but as an inner class it also carries a reference to the
     * outer response, which does not declare Serializable. Its skuList elements declare it too, so
     * Java serialization of an instance whose outer reference is set needs the outer to be serializable.
     */
    public class ResponseParams implements Serializable {
        @SerializedName("picUrl")
        private String picUrl;
        @SerializedName("picType")
        private String picType;
        @SerializedName("layerCount")
        private String layerCount;
        /**
         * Holds null when the reply omits skuList. An empty JSON array gives a zero-length array
         * instead.
         */
        @SerializedName("skuList")
        private skuList[] skuLists;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicType() {
            return picType;
        }

        public void setPicType(String picType) {
            this.picType = picType;
        }

        public String getLayerCount() {
            return layerCount;
        }

        public void setLayerCount(String layerCount) {
            this.layerCount = layerCount;
        }

        public skuList[] getSkuLists() {
            return skuLists;
        }

        public void setSkuLists(skuList[] skuLists) {
            this.skuLists = skuLists;
        }

        /**
         * Besides a name, each entry carries its type, count and rate, all as Strings. Any
         * arithmetic on them needs parsing first.
         */
        public class skuList implements Serializable {
            @SerializedName("skuName")
            private String skuName;
            @SerializedName("skuType")
            private String skuType;
            @SerializedName("skuCount")
            private String skuCount;
            @SerializedName("skuRate")
            private String skuRate;

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getSkuType() {
                return skuType;
            }

            public void setSkuType(String skuType) {
                this.skuType = skuType;
            }

            public String getSkuCount() {
                return skuCount;
            }

            public void setSkuCount(String skuCount) {
                this.skuCount = skuCount;
            }

            public String getSkuRate() {
                return skuRate;
            }

            public void setSkuRate(String skuRate) {
                this.skuRate = skuRate;
            }
        }
    }
}
