/*
 * Plain holder for the four integer reminder settings, persisted as a single row.
 */
package com.ixrenix.basedatabase.advancedsettings;

public class AdvancedSettingsInfo {
    public int applyRemindSettins;//申请提醒
    public int reportRemindSettins;//上报提醒
    public int orderRemindSettins;//工单提醒
    public int systemRemindSettins;//系统公告
}
