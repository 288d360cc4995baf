package com.ixrenix.quarora.widget;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 日历中的一格: name 为日号(空格子为""), type 为格子状态, ordered 为是否被选中(预约);
 * value/nodeId/field/uuid 为这一天对应的数据行, bgColor 为图例颜色.
 */
public class Day {

    public enum DayType {
        /** 当月以外的空格子 */
        NOT_ENABLE,
        /** 可选的日期 */
        ENABLE,
        /** 今天 */
        TODAY
    }

    private String name;
    private DayType type;
    private boolean ordered;
    private int year;
    /** 0 起的月份, 同 Calendar.MONTH */
    private int month;
    private String value = "";
    private String nodeId;
    private Entity.DictionaryObj[] field;
    private String uuid;
    private String bgColor;

    public Day(String name, DayType type, boolean ordered, int year, int month) {
        this.name = name;
        this.type = type;
        this.ordered = ordered;
        this.year = year;
        this.month = month;
    }

    public String getName() {
        return name;
    }

    public DayType getType() {
        return type;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    /**
     * 是否被选中, 与 isOrdered 相同
     */
    public boolean getSelect() {
        return ordered;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * 日期文本 yyyy-MM-dd (月份从1起), 例如 2026-03-05; 空格子没有日号, 为 "2026-03-"
     */
    public String getDateString() {
        String d = name == null ? "" : name.trim();
        if (d.length() == 1) {
            d = "0" + d;
        }
        return String.format(java.util.Locale.ENGLISH, "%04d-%02d-", year, month + 1) + d;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public Entity.DictionaryObj[] getField() {
        return field;
    }

    public void setField(Entity.DictionaryObj[] field) {
        this.field = field;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
