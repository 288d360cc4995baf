/*
 * Parsed reply for a concentration-ratio check. Gson reads request_id and a response_params object
 * holding picture fields, a layer count and an array of per-SKU entries taken from the skuList
 * key. Each entry keeps a SKU name, its layers and a description, all as Strings. The accessors
 * store and return references without copying or checking them.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class SkuConcentrationRatioRequestResponse extends HttpProtocol.CommonResponse {
    /**
     * Boxed, so a missing request_id gives null rather than 0.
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

    public class ResponseParams{
        @SerializedName("picType")
        private String picType;
        @SerializedName("picUrl")
        private String picUrl;
        @SerializedName("layerCount")
        private String layerCount;
        /**
         * The JSON key skuList fills the Java field skuLists. A missing key leaves null, while an
         * empty JSON array gives a zero-length array, so loops need a null check first.
         */
        @SerializedName("skuList")
        private skuList[] skuLists;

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

        /**
         * Returns the stored array itself, not a copy, so changing its elements changes this
         * object.
         */
        public skuList[] getSkuLists() {
            return skuLists;
        }

        public void setSkuLists(skuList[] skuLists) {
            this.skuLists = skuLists;
        }

        /**
         * One element of the skuList array. layers is text, not a number, and must be parsed
         * before any arithmetic.
         */
        public class skuList{
            @SerializedName("skuName")
            private String skuName;
            @SerializedName("layers")
            private String layers;
            @SerializedName("desc")
            private String desc;

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getLayers() {
                return layers;
            }

            public void setLayers(String layers) {
                this.layers = layers;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
