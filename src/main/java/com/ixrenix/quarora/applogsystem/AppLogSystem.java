/*
 * Writes mobile log records to local storage and later uploads them in batches to the log server.
 * A process-wide singleton holds client, version, enterprise, user and package values that callers
 * set through the setters before logging. saveMobileLog stamps each record with these values, the
 * time and device details, then appends it through FileManager under the package name.
 * submitLocalMobileLog sends the given records in pages of 100, clears the local store, and writes
 * back only the records whose page failed.
 */
package com.ixrenix.quarora.applogsystem;

import android.os.Build;
import android.support.annotation.Nullable;

import com.ixrenix.quarora.applogsystem.model.Consts;
import com.ixrenix.quarora.applogsystem.model.FileManager;
import com.ixrenix.quarora.util.DateUtils;
import com.ixrenix.quarora.applogsystem.utils.JsonUtils;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SystemManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 描述：Java工程AppLogSystem.
 */

public class AppLogSystem {
    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private volatile static AppLogSystem globalInstance;
    private String clientTypeNo;
    private String versionNo;
    private String buildNo;
    private int enterpriseNum;
    private int userNumber;
    private String packageName;

    private AppLogSystem() {

    }

    public static AppLogSystem getInstance() {
        if (null == globalInstance) {
            synchronized (AppLogSystem.class) {
                if (null == globalInstance)
                    globalInstance = new AppLogSystem();
            }
        }
        return globalInstance;
    }

    /**
     * 保存日志
     * source 类型传 android，Ext 为空；
     *
     * @return 是否写入本地成功
     */
    public boolean saveMobileLog(int LogType, int LogTopic, @Nullable Map mapContent) {

        // Any version string that was never set is written as an empty string rather than null.
        Entity.Source source = new Entity.Source();
        source._source_type_ = "android";
        source._client_Type_No_ = clientTypeNo == null ? "" : clientTypeNo;
        source._version_No_ = versionNo == null ? "" : versionNo;
        source._build_No_ = buildNo == null ? "" : buildNo;
        source._ext_ = "";

        Entity.LogMessage logMessage = new Entity.LogMessage();
        logMessage._enter_Num_ = enterpriseNum;
        logMessage._log_Type_ = LogType;
        // The topic text comes from Consts.logTopicHashMap; a LogTopic code missing from that map
        // yields a null topic.
        logMessage._topic_ = (String) Consts.logTopicHashMap.get(LogTopic);
        logMessage._dateTime_ = DateUtils.getTime(new Date());
        logMessage._source_ = source;

        // A non-null map from the caller is modified in place, and the four device keys overwrite
        // any entries the caller gave under the same names.
        if (mapContent == null) {
            mapContent = new HashMap();
        }
        mapContent.put("deviceModel", android.os.Build.MODEL);//设备型号
        mapContent.put("androidSDK", String.valueOf(android.os.Build.VERSION.SDK_INT));//SDK版本
        mapContent.put("systemVersion", android.os.Build.VERSION.RELEASE);//系统版本
        mapContent.put("userNumber", String.valueOf(userNumber));//用户账号
        logMessage._content_ = JsonUtils.objectToJson(mapContent);

        // The result reports whether the record was written locally; nothing is sent over the
        // network here.
        return FileManager.addMobileLogRecord(packageName, logMessage);
    }


    /**
     * 提交移动日志
     *
     * @param sessionID
     * @param logMessage
     */
    public void submitLocalMobileLog(UUID sessionID, Entity.LogMessage[] logMessage) {
        try {
            List<Entity.LogMessage> errorSendList = new ArrayList<>();
            // Null or empty input does nothing, and the local store is not cleared.
            if (logMessage != null && logMessage.length > 0) {
                //实例化接口
                SystemManagerService sys = new SystemManagerService(Consts.LOG_SERVER_IP, Consts.LOG_SERVER_PORT,sessionID);
                //分页请求
                int length = logMessage.length;
                int pageSize = 100;
                // For example, 250 records give size 2 and mod 50. That means pages covering
                // indices 0–99 and 100–199, then a final partial page covering 200–249.
                int size = length / pageSize;
                int mod = length % pageSize;
                int startIndex = 0;
                for (int i = 0; i < size; i++) {
                    Entity.LogMessage[] partMessage = new Entity.LogMessage[pageSize];
                    for (int j = 0; j < pageSize; j++) {
                        partMessage[j] = logMessage[startIndex + j];
                    }
                    startIndex = (i + 1) * pageSize;
                    //每次请求100条
                    Object[] obj = sys.submitlogs(partMessage);
                    // A null response or a false parsed result puts the whole page into the retry
                    // list.
                    if (obj != null) {
                        Boolean result = (Boolean) Consts.parseResponse(obj);
                        if (result == false) {
                            errorSendList.addAll(Arrays.asList(partMessage));
                        }
                    } else {
                        errorSendList.addAll(Arrays.asList(partMessage));
                    }
                }
                if (mod != 0) {
                    Entity.LogMessage[] partMessage = new Entity.LogMessage[mod];
                    for (int j = 0; j < mod; j++) {
                        partMessage[j] = logMessage[startIndex + j];
                    }
                    Object[] obj = sys.submitlogs(partMessage);
                    if (obj != null) {
                        Boolean result = (Boolean) Consts.parseResponse(obj);
                        if (result == false) {
                            errorSendList.addAll(Arrays.asList(partMessage));
                        }
                    } else {
                        errorSendList.addAll(Arrays.asList(partMessage));
                    }
                }

                // The local store is cleared only after all pages have been attempted.
                Entity.LogMessage[] errorSend = errorSendList.toArray(new Entity.LogMessage[errorSendList.size()]);

                //清空缓存-这里清空和插入可能会有手机日志缺失情况
                FileManager.deleteMobileLogRecord(packageName);
                //重新插入上传失败数据
                if (errorSend != null && errorSend.length > 0) {
                    FileManager.addMobileLogRecord(packageName, errorSend);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These setters feed every later saveMobileLog call, so set them first.
     */
    public void setClientTypeNo(String clientTypeNo) {
        this.clientTypeNo = clientTypeNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }


    public void setEnterpriseNum(int enterpriseNum) {
        this.enterpriseNum = enterpriseNum;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    /**
     * The package name selects which local log store FileManager reads and writes.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


}
