/*
 * Parsed reply of an HTTP call that Gson reads into a request id and a nested ResponseParams of
 * three plain strings keyed parms1 to parms3. The accessors only read and write fields, and
 * nothing is checked or converted.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class HttpImgRequestResponse extends HttpProtocol.CommonResponse {
    /**
     * Boxed, so an absent request_id stays null instead of becoming 0.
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
     * Each of the three values is kept exactly as the String the reply holds, and any key the
     * reply omits leaves its field null.
     */
    public class ResponseParams{
        @SerializedName("parms1")
        private String parms1;
        @SerializedName("parms2")
        private String parms2;
        @SerializedName("parms3")
        private String parms3;

        public String getParms1() {
            return parms1;
        }

        public void setParms1(String parms1) {
            this.parms1 = parms1;
        }

        public String getParms2() {
            return parms2;
        }

        public void setParms2(String parms2) {
            this.parms2 = parms2;
        }

        public String getParms3() {
            return parms3;
        }

        public void setParms3(String parms3) {
            this.parms3 = parms3;
        }
    }
}
