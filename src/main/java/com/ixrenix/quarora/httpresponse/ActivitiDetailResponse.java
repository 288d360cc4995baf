/*
 * Response holding bizId and mobileuiConfig directly as package-private fields beside the
 * inherited common response fields, with plain accessors and no response_params wrapper or
 * request_id.
 */
package com.ixrenix.quarora.httpresponse;

import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class ActivitiDetailResponse extends HttpProtocol.CommonResponse {

    String bizId;
    String mobileuiConfig;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getMobileuiConfig() {
        return mobileuiConfig;
    }

    public void setMobileuiConfig(String mobileuiConfig) {
        this.mobileuiConfig = mobileuiConfig;
    }
}
