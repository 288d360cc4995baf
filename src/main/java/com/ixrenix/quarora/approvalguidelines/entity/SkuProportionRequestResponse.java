/*
 * Parsed reply for a proportion check. Gson reads request_id and a response_params object with a
 * description, picture type and URL, a layer count and two arrays. The skuList key fills the first
 * array and the competList key fills the second, and the elements of both hold a name, a count and
 * a rate as Strings. The accessors copy references only, with no checks or conversion.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class SkuProportionRequestResponse extends HttpProtocol.CommonResponse {
    /**
     * Boxed Long, so it is null when request_id is absent.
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
        /**
         * Unlike several sibling responses, this one carries desc at the top level of
         * response_params rather than per element.
         */
        @SerializedName("desc")
        private String desc;
        @SerializedName("picType")
        private String picType;
        @SerializedName("picUrl")
        private String picUrl;
        @SerializedName("layerCount")
        private String layerCount;
        /**
         * Filled from the key skuList. It is null if the key is missing and zero-length for an
         * empty JSON array.
         */
        @SerializedName("skuList")
        private skuList[] skuLists;
        /**
         * Filled from the key competList, with the same null and empty rules as skuLists. Either
         * array can be present without the other.
         */
        @SerializedName("competList")
        private competList[] competLists;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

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

        public skuList[] getSkuLists() {
            return skuLists;
        }

        public void setSkuLists(skuList[] skuLists) {
            this.skuLists = skuLists;
        }

        /**
         * Returns the held array, not a copy.
         */
        public competList[] getCompetLists() {
            return competLists;
        }

        public void setCompetLists(competList[] competLists) {
            this.competLists = competLists;
        }

        /**
         * skuCount and skuRate are text, so they must be parsed before arithmetic, and parsing
         * throws on null or non-numeric values.
         */
        public class skuList{
            @SerializedName("skuName")
            private String skuName;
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

        /**
         * Has the same three keys as skuList but is a separate class, so an element of one array
         * cannot be assigned into the other.
         */
        public class competList{
            @SerializedName("skuName")
            private String skuName;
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
