/*
 * Holds the JSON shapes exchanged with the server as public-field beans that Gson fills by field
 * name. It also holds the path suffixes and error codes that HttpUtils uses. Every response type
 * extends CommonResponse, and HttpUtils reads its status and error fields to choose between
 * onResponse and onErrors.
 */
package com.ixrenix.quarora.networktoolbox.http;

/***
 * 网络通讯的协议JavaBean
 */
public class HttpProtocol {
    /**
     * HttpUtils uses this error code for failures it detects itself: an empty or malformed
     * response body, or an IOException while downloading.
     */
    public static final String EXCEPTION_ERROR_CODE = "0xffff";

    /**
     * HttpUtils reports this error code when OkHttp's call fails before any response arrives.
     */
    public static final String CALL_EXCEPTION_CODE = "-1024";

    /**
     * 支付二维码获取
     */
    public static final String PAY_PRECREATE_URL = "Precreate.aspx";

    /**
     * 支付状态查询
     */
    public static final String PAY_TRADE_QUERY_URL = "Query.aspx";

    /**
     * A relative path that HttpUtils appends directly to the base address.
     */
    public static final String CHECK_UPDATE_URL = "api/sfa/grayReleased/updateInfo";

    public static class CommonResponse {
        /**
         * HttpUtils treats only the exact string "1" as success. Any other value, including null,
         * sends the error field to onErrors instead.
         */
        public String status;
        public ErrorMsg error;
    }

    public static final class ErrorMsg {
        public String errorCode;
        public String errorMsg;
    }

    /**
     * 获取二维码的返回
     */
    public static final class PreCreateResponse extends CommonResponse {
        public Data data;

        public static final class Data {
            public String qrcode;
            public String questcode;
            public String statuscode;
            public String message;
        }
    }

    /**
     * 状态查询的返回
     */
    public static final class QueryResponse extends CommonResponse {
        /**
         * {"error":null,"status":"1","data":{"message":"","statuscode":"0"}}
         */
        public Data data;

        public static final class Data {
            public String message;
            public String statuscode;
        }
    }

    /**
     * 检测更新Request
     */
    public static final class CheckUpdateRequest {
        /**
         * app版本
         */
        public String av;
        /**
         * 设备Id
         */
        public String e;
        /**
         * 系统类型
         */
        public String ot;
        /**
         * 用户Id
         */
        public String u;
        /**
         * 机型
         */
        public String mt;
        /**
         * 系统版本
         */
        public String ov;
    }

    /**
     * 检测更新的返回
     */
    public static final class CheckUpdateResponse extends CommonResponse {
        public Data data;

        public static final class Data {
            /**
             * 更新描述Id
             */
            public String ui;
            /**
             * 是否强升
             */
            public String ifu;
            /**
             * 更新下载的url
             */
            public String iu;
            /**
             * 更新描述网络地址
             */
            public String ul;
            /**
             * 更新版本
             */
            public String uv;
        }
    }
}
