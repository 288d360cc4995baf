/*
 * Parsed reply for a golden-line check. Gson fills request_id and a response_params object with
 * picture type and URL, a layer count and an array of per-SKU entries from the skuList key. Each
 * entry holds a name, layers and a description as Strings. The accessors store and hand back
 * references unchanged, with no checks.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class SkuGoldenLineRequestResponse extends HttpProtocol.CommonResponse {
    /**
     * Boxed Long, so it is null when request_id is absent, and unboxing it then throws.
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
         * The array comes from the JSON key skuList. It is null when the key is missing and
         * zero-length when the array is empty, so callers should test for null before iterating.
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
         * The caller receives the same array this object holds, so edits to it are shared.
         */
        public skuList[] getSkuLists() {
            return skuLists;
        }

        public void setSkuLists(skuList[] skuLists) {
            this.skuLists = skuLists;
        }

        /**
         * Shapes one skuList element. This inner class is distinct from the same-named classes in
         * the other responses, so the types are not interchangeable even where the fields match.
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
