/*
 * Gson model of a detail response: a response_params object holding bizId and a mobileuiConfig
 * string, a numeric request_id, and the status field inherited from the common response, each with
 * plain accessors.
 */
package com.ixrenix.quarora.httpresponse;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class ActDetailResponse extends HttpProtocol.CommonResponse {

    @SerializedName("response_params")
    private ResponseParams responseParams;

    /**
     * Stays 0 when the JSON has no request_id.
     */
    @SerializedName("request_id")
    private long requestId;
	
	public void setResponseParams(ResponseParams responseParams) {
		this.responseParams = responseParams;
	}

	public ResponseParams getResponseParams() {
		return responseParams;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public long getRequestId() {
		return requestId;
	}

	/**
	 * status is declared in HttpProtocol.CommonResponse; these accessors read and write that
	 * inherited field.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Each value is quoted, so a missing response_params prints as 'null'.
	 */
	@Override
	public String toString() {
		return 
			"ActDetailResponse{" +
			"response_params = '" + responseParams + '\'' + 
			",request_id = '" + requestId + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}

    /**
     * Non-static inner class, so each instance is tied to an enclosing ActDetailResponse.
     */
    public class ResponseParams{

        @SerializedName("bizId")
        private String bizId;

        @SerializedName("mobileuiConfig")
        private String mobileuiConfig;

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getBizId() {
            return bizId;
        }

        public void setMobileuiConfig(String mobileuiConfig) {
            this.mobileuiConfig = mobileuiConfig;
        }

        public String getMobileuiConfig() {
            return mobileuiConfig;
        }

        @Override
        public String toString() {
            return
                    "ResponseParams{" +
                            "bizId = '" + bizId + '\'' +
                            ",mobileuiConfig = '" + mobileuiConfig + '\'' +
                            "}";
        }
    }

}
