/*
 * Measures elapsed wall-clock time between paired calls: beginRecord stores the current
 * millisecond time under a fresh random UUID, and endRecord looks that UUID up, computes the
 * difference and removes the entry. loginTimeSpentRecord ends a record and sends the result both
 * to logcat and to AppLogSystem. The map is static and concurrent, so records may be started and
 * ended from different threads.
 */
package com.ixrenix.quarora.util.crashcollection;

import android.util.Log;

import com.ixrenix.quarora.applogsystem.AppLogSystem;
import com.ixrenix.quarora.applogsystem.model.Consts;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <PRE>
 *
 * 时长统计工具类
 *
 * </PRE>
 */
public class TimeSpentRecordUtil {
    // 时间段记录表
    private static Map<UUID, Long> recordMap = new ConcurrentHashMap<UUID, Long>();

    /**
     * 
     * 开始记录时间
     * 
     * @return 事件ID
     */
    public static UUID beginRecord() {
        final UUID event = UUID.randomUUID();
        // Each call gets its own key, so overlapping measurements never overwrite each other.
        recordMap.put(event, System.currentTimeMillis());
        return event;
    }

    /**
     * 
     * 结束时间记录
     * 
     * @param event 事件记录
     * @return 该期间花费的时间
     */
    public static Long endRecord(final UUID event) {
        // Stays -1 for an unknown or already-ended event; a ConcurrentHashMap key cannot be null,
        // so endRecord(null) throws NullPointerException. Example: begin at 1000 ms, end at 1250
        // ms gives 250.
        Long timeSpent = -1L;
        if (recordMap.get(event) != null) {
            timeSpent = System.currentTimeMillis() - recordMap.get(event);
            recordMap.remove(event);
        }

        return timeSpent;
    }

    /**
     * 
     * 记录登录界面
     * 
     * @param event 记录event
     * @param customMessage 自定义日志
     */
    public static void loginTimeSpentRecord(final UUID event, final String customMessage) {
        final Long timeSpent = TimeSpentRecordUtil.endRecord(event);
        final StringBuilder logOutPut = new StringBuilder();
        // A null message becomes an empty prefix; with "Login" and 420 ms the text is "Login 花费时间:
        // 420 ms", or -1 ms if the event was unknown.
        logOutPut.append(null == customMessage ? "" : customMessage).append(" 花费时间: ").append(timeSpent)
                .append(" ms");

        Log.d("TimeSpentLogger", logOutPut.toString());

        final Map<String, String> logContent = new HashMap<String, String>();
        logContent.put("codePath", "TimeSpentRecordUtil ->loginTimeSpentRecord");
        logContent.put("customMessage", logOutPut.toString());
        AppLogSystem.getInstance().saveMobileLog(3, Consts.MOBILE_LOG_TOPIC.LOGIN_TIME_SPEND, logContent);
    }
}
