package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 统计控件(statistics)的属性：expression为计算公式，type为1时按表单上的值计算，为2时按数据源ds的远程数据计算
 */
public class StatisticsAttributes implements IAttributes {
    private String id;
    private String key;
    private String c;
    private String type;
    private String expression;
    private String priority;
    private String ds;
    private String tableName;
    private String q;
    private String vi;
    private String na;

    @Override
    public void addAttributes(Rtx rtx, Attributes attr) {
        int length = attr.getLength();
        for (int i = 0; i < length; i++) {
            String k = attr.getLocalName(i);
            String v = attr.getValue(k);
            if ("i".equals(k)) {
                id = v;
            } else if ("k".equals(k)) {
                key = v;
            } else if ("c".equals(k)) {
                c = v;
            } else if ("type".equals(k)) {
                type = v;
            } else if ("expression".equals(k)) {
                expression = v;
            } else if ("priority".equals(k)) {
                priority = v;
            } else if ("ds".equals(k)) {
                ds = v;
            } else if ("tablename".equals(k)) {
                tableName = v;
            } else if ("q".equals(k)) {
                q = v;
            } else if ("vi".equals(k)) {
                vi = v;
            } else if ("na".equals(k)) {
                na = v;
            }

        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getVi() {
        return vi;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }


}
