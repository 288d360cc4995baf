/*
 * Holds the parsed reply of an HTTP call that returns one string result per image check, with Gson
 * mapping each JSON key to a field through @SerializedName. The outer object carries a request id,
 * an error code and message, and the nested ResponseParams. The getters and setters only read or
 * write those fields, so nothing is validated or converted here.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class HttpAIRequestResponse extends HttpProtocol.CommonResponse {
    /**
     * Boxed Long, so a reply without request_id leaves null rather than 0, and unboxing that null
     * into a long throws NullPointerException.
     */
    @SerializedName("request_id")
    private Long requestId;
    @SerializedName("response_params")
    private ResponseParams responseParams;
    /**
     * Also boxed: null means the key was absent, which is not the same as an error code of zero.
     */
    @SerializedName("error_code")
    private Long errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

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

    public Long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Every check result is kept as a String, whatever the server's value looks like, so numeric
     * or boolean readings must be parsed by the caller. A check the reply omits stays null.
     */
    public class ResponseParams{
        @SerializedName("execId")
        private String execId;
        @SerializedName("skuBackground")
        private String skuBackground;
        @SerializedName("skuProportion")
        private String skuProportion;
        @SerializedName("skuBlur")
        private String skuBlur;
        @SerializedName("skuPlump")
        private String skuPlump;
        @SerializedName("skuGoldenLine")
        private String skuGoldenLine;
        @SerializedName("skuConcentrationRatio")
        private String skuConcentrationRatio;
        @SerializedName("skuCount")
        private String skuCount;

        public String getExecId() {
            return execId;
        }

        public void setExecId(String execId) {
            this.execId = execId;
        }

        public String getSkuBackground() {
            return skuBackground;
        }

        public void setSkuBackground(String skuBackground) {
            this.skuBackground = skuBackground;
        }

        public String getSkuProportion() {
            return skuProportion;
        }

        public void setSkuProportion(String skuProportion) {
            this.skuProportion = skuProportion;
        }

        public String getSkuBlur() {
            return skuBlur;
        }

        public void setSkuBlur(String skuBlur) {
            this.skuBlur = skuBlur;
        }

        public String getSkuPlump() {
            return skuPlump;
        }

        public void setSkuPlump(String skuPlump) {
            this.skuPlump = skuPlump;
        }

        public String getSkuGoldenLine() {
            return skuGoldenLine;
        }

        public void setSkuGoldenLine(String skuGoldenLine) {
            this.skuGoldenLine = skuGoldenLine;
        }

        public String getSkuConcentrationRatio() {
            return skuConcentrationRatio;
        }

        public void setSkuConcentrationRatio(String skuConcentrationRatio) {
            this.skuConcentrationRatio = skuConcentrationRatio;
        }

        public String getSkuCount() {
            return skuCount;
        }

        public void setSkuCount(String skuCount) {
            this.skuCount = skuCount;
        }
    }
}
