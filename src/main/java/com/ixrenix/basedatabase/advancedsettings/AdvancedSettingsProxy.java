/*
 * Caches the reminder settings in a static field and keeps the cache in step with the database.
 * The first getAdvancedSettingsInfo call loads the saved row through AdvancedSettingsProvider.
 * When no row exists, it builds the settings from ConfigsProvider values without saving them. The
 * save method and the per-setting update methods change the cached object and the table together,
 * so they expect the cache to be filled first.
 */
package com.ixrenix.basedatabase.advancedsettings;

import android.content.Context;

import com.ixrenix.basedatabase.configs.ConfigsProvider;

public class AdvancedSettingsProxy {
    /**
     * volatile lets the double-checked lazy load publish a fully assigned reference to other
     * threads.
     */
    private volatile static AdvancedSettingsInfo advancedSettingsInfo;
    public static AdvancedSettingsInfo getAdvancedSettingsInfo(Context context) {
        if (advancedSettingsInfo == null) {
            synchronized (AdvancedSettingsProxy.class) {
                if (advancedSettingsInfo == null) {
                    AdvancedSettingsProvider advancedSettingsProvider = new AdvancedSettingsProvider(context);
                    advancedSettingsInfo = advancedSettingsProvider.getAdvanceSettinsInfo();
                }
                //如果为空说明没保存过，就从配置中读取
                if (advancedSettingsInfo == null) {
                    AdvancedSettingsInfo advancedSettingsInfos = new AdvancedSettingsInfo();
                    //从持久化数据中获取提醒配置
                    ConfigsProvider configsProvider = new ConfigsProvider(context);
                    advancedSettingsInfos.applyRemindSettins = Integer.parseInt(configsProvider.getApplyRemind());
                    advancedSettingsInfos.reportRemindSettins = Integer.parseInt(configsProvider.getReportRemind());
                    advancedSettingsInfos.orderRemindSettins = Integer.parseInt(configsProvider.getOrderRemind());
                    advancedSettingsInfos.systemRemindSettins = Integer.parseInt(configsProvider.getSystemRemind());

                    // The fallback lives only in memory, so isExistInfo keeps returning false
                    // until saveAdvanceSettinsInfo runs.
                    advancedSettingsInfo = advancedSettingsInfos;
                }
            }
        }
        return advancedSettingsInfo;
    }
    /**
     * Bypasses the cache and queries the table on each call.
     */
    public static boolean isExistInfo(Context context) {
        AdvancedSettingsProvider advancedSettingsProvider = new AdvancedSettingsProvider(context);
        AdvancedSettingsInfo advancedInfo = advancedSettingsProvider.getAdvanceSettinsInfo();
        return advancedInfo != null;
    }
    public synchronized static void saveAdvanceSettinsInfo(Context context, AdvancedSettingsInfo advancedSettingsInfo) {
        AdvancedSettingsProvider advancedSettingsProvider = new AdvancedSettingsProvider(context);
        advancedSettingsProvider.saveAdvanceSettinsInfo( advancedSettingsInfo);
        // Caches the caller's object itself, so any later changes the caller makes to it also show
        // in the cache.
        AdvancedSettingsProxy.advancedSettingsInfo = advancedSettingsInfo;
    }
    public static void updatApplyRemindSettins(Context context, int applySettins) {
        // Needs advancedSettingsInfo already set by getAdvancedSettingsInfo or
        // saveAdvanceSettinsInfo; the cache changes even when no database row exists, and in that
        // case the update writes nothing.
        AdvancedSettingsProxy.advancedSettingsInfo.applyRemindSettins = applySettins;
        AdvancedSettingsProvider advancedSettingsProvider = new AdvancedSettingsProvider(context.getApplicationContext());
        advancedSettingsProvider.updateApplyRemindSettins(applySettins);
    }
    public static void updatReportRemindSettins(Context context, int reportSettings) {
        AdvancedSettingsProxy.advancedSettingsInfo.reportRemindSettins = reportSettings;
        AdvancedSettingsProvider advancedSettingsProvider = new AdvancedSettingsProvider(context.getApplicationContext());
        advancedSettingsProvider.updateReportRemindSettins(reportSettings);
    }
    public static void updateOrderRemindSettins(Context context, int orderSettins) {
        AdvancedSettingsProxy.advancedSettingsInfo.orderRemindSettins = orderSettins;
        AdvancedSettingsProvider advancedSettingsProvider = new AdvancedSettingsProvider(context.getApplicationContext());
        advancedSettingsProvider.updateOrderRemindSettins(orderSettins);
    }
    public static void updateSystemRemindSettins(Context context, int systemSettins) {
        AdvancedSettingsProxy.advancedSettingsInfo.systemRemindSettins = systemSettins;
        AdvancedSettingsProvider advancedSettingsProvider = new AdvancedSettingsProvider(context.getApplicationContext());
        advancedSettingsProvider.updateSystemRemindSettins(systemSettins);
    }
}
