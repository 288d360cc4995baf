/*
 * Defines integer log types and topic codes for mobile logging, and maps each topic code to its
 * lowercase string name. The topic codes share one layout: the second byte picks the group and the
 * low byte numbers the events within it. The groups are 0x0A user behaviour, 0x0B camera, 0x0C
 * network, 0x0D upload and storage, 0x0E login and 0x0F download. The topic values and names match
 * those in Consts, which lacks USER_APP_AFFAIR.
 */
package com.ixrenix.quarora.applogsystem.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动日志定义
 */
public class LogConsts {
    /**
     * 日志类型定义
     */
    public static final class MOBILE_LOG_TYPE {
        /**
         * Type values run from 1 to 3, so a zero type matches none of them; type codes are not
         * keys of the topic map.
         */
        public static final int EXCEPTION = 0x00000001;   //异常日志
        public static final int OPERATION = 0x00000002;   //操作日志
        public static final int MONITOR = 0x00000003;     //性能日志
    }

    /**
     * 日志主题类型
     */
    public static final class MOBILE_LOG_TOPIC {
        /**
         * 用户行为类
         */
        public static final int USER_APP_AFFAIR = 0x00000A00;     //行为监测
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
            // The map is a double-brace HashMap subclass filled once when the class loads; final
            // fixes only the reference, so entries can still be added or replaced at runtime.
            put(MOBILE_LOG_TOPIC.USER_APP_AFFAIR,"user_app_affair");

            put(MOBILE_LOG_TOPIC.CAMERA_AFFAIR, "camera_affair");

            // Each of the 16 topic constants has exactly one entry, so a null lookup means the
            // code is none of them.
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

}
