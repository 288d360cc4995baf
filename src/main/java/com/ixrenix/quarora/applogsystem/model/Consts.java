/*
 * Holds the log server endpoint, integer codes for mobile log topics, a map from each code to its
 * topic string, and a helper that reduces a five-element response array to its last element. The
 * topic codes are grouped by their second byte: 0x0B camera, 0x0C network, 0x0D upload and
 * storage, 0x0E login and 0x0F download. The low byte numbers the events within a group. The map
 * and the code constants must be kept in step, because a code with no entry gives null from a
 * lookup.
 */
package com.ixrenix.quarora.applogsystem.model;

import java.util.HashMap;
import java.util.Map;

public class Consts  {
    /**
     * Both endpoint fields are mutable statics, so any code can repoint the log server at runtime,
     * and every later reader sees the new value.
     */
    public static String LOG_SERVER_IP = "203.0.113.10";
    public static int LOG_SERVER_PORT = 10388;
    public static final class MOBILE_LOG_TOPIC {
        /**
         * 用户行为类
         */

        public static final int CAMERA_AFFAIR = 0x00000B00;    //拍照行为
        /**
         * 网络错误类
         */

        public static final int NETWORK_ERROR = 0x00000C00;    //网络错误
        public static final int SESSION_UPDATE = 0x00000C01;   //session更新
        public static final int CONNECTION_ERROR = 0x00000C02; //连接失败
        /**
         * 上传行为类
         */
        public static final int UPLOAD_AFFAIR = 0x00000D00;       //上传行为监测
        public static final int FILE_UPLOAD_FAILED = 0x00000D01;  //文件上传失败
        public static final int DATA_UPLOAD_FAILED = 0x00000D02;  //上传数据失败
        public static final int STORAGE_AFFAIR = 0x00000D03;      //数据库操作监测
        /**
         * 登录行为类
         */
        public static final int LOGIN_AFFAIR = 0x00000E00;        //登录监测
        public static final int LOGIN_FAILED = 0x00000E01;        //登录失败
        public static final int LOGIN_TIME_OUT = 0x00000E02;      //登录超时
        public static final int LOGIN_TIME_SPEND = 0x00000E03;    //登录耗时

        /**
         * 下载行为类
         */
        public static final int DOWNLOAD_AFFAIR = 0x00000F00;           //下载监测
        public static final int DOWNLOAD_ADDR_ERROR = 0x00000F01;       //下载url错误
        public static final int DOWNLOAD_FAILED = 0x00000F02;           //下载失败
        public static final int DOWNLOAD_PARSE_FAILED = 0x00000F03;     //下载解析错误
    }
    /**
     * 将日志命令对应到topic上
     */
    public static final Map logTopicHashMap = new HashMap() {
        {

             // Keys are autoboxed Integer values, so lookups must use an int or Integer; a Short
             // or Long with the same value will not match in this raw map.
             put(MOBILE_LOG_TOPIC.CAMERA_AFFAIR, "camera_affair");

             put(MOBILE_LOG_TOPIC.NETWORK_ERROR, "network_error");
             put(MOBILE_LOG_TOPIC.SESSION_UPDATE, "session_update" );
             put(MOBILE_LOG_TOPIC.CONNECTION_ERROR, "connection_error");

             put(MOBILE_LOG_TOPIC.UPLOAD_AFFAIR, "upload_affair");
             put(MOBILE_LOG_TOPIC.FILE_UPLOAD_FAILED, "file_upload_failed");
             put(MOBILE_LOG_TOPIC.DATA_UPLOAD_FAILED, "data_upload_failed");
             put(MOBILE_LOG_TOPIC.STORAGE_AFFAIR, "storage_affair");

             put(MOBILE_LOG_TOPIC.LOGIN_AFFAIR, "login_affair");
             put(MOBILE_LOG_TOPIC.LOGIN_FAILED, "login_failed");
             put(MOBILE_LOG_TOPIC.LOGIN_TIME_OUT, "login_time_out");
             put(MOBILE_LOG_TOPIC.LOGIN_TIME_SPEND, "login_time_spend");

             put(MOBILE_LOG_TOPIC.DOWNLOAD_AFFAIR, "download_affair");
             put(MOBILE_LOG_TOPIC.DOWNLOAD_ADDR_ERROR, "download_addr_error");
             put(MOBILE_LOG_TOPIC.DOWNLOAD_FAILED, "download_failed");
             put(MOBILE_LOG_TOPIC.DOWNLOAD_PARSE_FAILED, "download_parse_failed");

        }
    };
    /**
     * 清空响应前四项并返回第五项数据
     */
    public static Object parseResponse(Object[] response){

        // A null array, or one without exactly five elements, gives null and nothing is cleared;
        // element 1 must hold a Short and element 3 a String or null, or the casts throw.
        if(null == response || response.length != 5){
            return null;
        }
        short command = (Short) response[1];
        String params = (String) response[3];
        // The first four slots are nulled in place, so the caller's array is changed and keeps
        // only the payload; e.g. {a, (short)3, b, "p", x} becomes {null, null, null, null, x} and
        // x is returned.
        response[0] = null;
        response[1] = null;
        response[2] = null;
        response[3] = null;

        return response[4];
    }
}
