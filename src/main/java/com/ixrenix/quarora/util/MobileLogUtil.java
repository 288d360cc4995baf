/*
 * Builds device log records and adds them to a local file store, and uploads the stored records to
 * the log server in batches. saveMobileLog wraps the caller's content with client build and device
 * details and timestamps it. submitLocalMobileLog sends stored records in pages of 100. It then
 * clears the local store and writes back only the records whose batch failed, so those are retried
 * on a later call.
 */
package com.ixrenix.quarora.util;

import android.os.Build;
import android.support.annotation.Nullable;

import com.ixrenix.quarora.config.Consts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SystemManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class MobileLogUtil {

    /**
     * The topic number is looked up in logTopicHashMap, so a number with no entry gives a null
     * topic. A non-null content map belongs to the caller and is changed here, because the device
     * fields are added to it.
     */
    @Deprecated
    public static void saveMobileLog(int logType, int topic, @Nullable Map content) {
        Entity.Source source = new Entity.Source();
        source._source_type_ = "android";
        source._client_Type_No_ = Consts.CLIENT_TYPENO + "";
        source._version_No_ = Consts.VERSIONNO + "";
        source._build_No_ = Consts.BUILDNO + "";
        source._ext_ = "";

        Entity.LogMessage logMessage = new Entity.LogMessage();
        logMessage._enter_Num_ = AppContext.getInstance().getDefaultEnterprise();
        logMessage._log_Type_ = logType;
        logMessage._topic_ = (String) com.ixrenix.quarora.applogsystem.model.Consts.logTopicHashMap.get(topic);
        logMessage._dateTime_ = DateUtils.getTime(new Date());
        logMessage._source_ = source;

        // A null map is replaced so the device fields can always be added.
        if (content == null) {
            content = new HashMap();
        }

        content.put("display", Build.DISPLAY);
        content.put("手机型号", Build.MODEL);
        content.put("SDK版本", Build.VERSION.SDK_INT);
        content.put("系统版本", Build.VERSION.RELEASE);
        content.put("userNumber",AppContext.getInstance().getEAccount());

        // The content is stored as the map's toString() text, not as structured data.
        logMessage._content_ = content.toString();
        FileManager.addMobileLogRecord(logMessage);
    }

    @Deprecated
    public static void submitLocalMobileLog(Entity.LogMessage[] logMessage) {
        try {
            List<Entity.LogMessage> errorSendList = new ArrayList<Entity.LogMessage>();
            // A null or empty array returns early, so the local store is left as it is.
            if (logMessage == null || logMessage.length <= 0) {
                return;
            }

            SystemManagerService sys = new SystemManagerService(com.ixrenix.quarora.applogsystem.model.Consts.LOG_SERVER_IP,
                    com.ixrenix.quarora.applogsystem.model.Consts.LOG_SERVER_PORT, null, false);

            // submit the logs in pages of pageSize, then the remainder
            int length = logMessage.length;
            int pageSize = 100;
            // Example: 250 records give n = 2 full pages (indexes 0–99 and 100–199) and m = 50
            // left over (indexes 200–249).
            int n = length / pageSize;
            int m = length % pageSize;
            int startIndex = 0;

            Object[] obj;
            Entity.LogMessage[] partMessage;
            for (int i = 0; i < n; i++) {
                partMessage = new Entity.LogMessage[pageSize];
                for (int j = 0; j < pageSize; j++) {
                    partMessage[j] = logMessage[startIndex + j];
                }
                // Moves the start to the first index of the next page, e.g. 100 after the first
                // page.
                startIndex = (i + 1) * pageSize;
                obj = sys.submitlogs(partMessage);
                // A batch counts as failed when the server returns nothing or the parsed response
                // is false; each record in it is then kept for resending.
                if (obj != null) {
                    if(!(Boolean)AppContext.parseResponse(obj)) {
                        errorSendList.addAll(Arrays.asList(partMessage));
                    }
                } else {
                    errorSendList.addAll(Arrays.asList(partMessage));
                }
            }

            if (m != 0) {
                partMessage = new Entity.LogMessage[m];
                for (int j = 0; j < m; j++) {
                    partMessage[j] = logMessage[startIndex + j];
                }

                obj = sys.submitlogs(partMessage);
                if (obj != null) {
                    if(!(Boolean)AppContext.parseResponse(obj)) {
                        errorSendList.addAll(Arrays.asList(partMessage));
                    }
                } else {
                    errorSendList.addAll(Arrays.asList(partMessage));
                }
            }

            // The store is cleared only after every batch has been tried, so a failure earlier
            // than this, such as building the service, leaves the stored records in place.
            Entity.LogMessage[] errorSend = errorSendList.toArray(new Entity.LogMessage[errorSendList.size()]);
            FileManager.deleteMobileLogRecord();
            if (errorSend != null && errorSend.length > 0) {
                FileManager.addMobileLogRecord(errorSend);
            }

        } catch (Exception e) {

            // Any exception stops the upload and is only printed, so callers get no sign of
            // failure.
            e.printStackTrace();
        }
    }
}
