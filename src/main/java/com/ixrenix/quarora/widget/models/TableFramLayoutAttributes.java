package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 表格框架控件(TableFramLayout)的属性：数据源ds、冻结fz、分组gn/gn2/gn3、中心列cen、搜索列sc
 */
public class TableFramLayoutAttributes implements IAttributes {
    private String id;
    private String key;
    private String ds;
    private String cen;
    private String sc;
    private String gn;
    private String gn2;
    private String gn3;
    private int fz_X;//冻结的行数
    private int fz_Y;//冻结的列数
    private boolean hasFz;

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
            } else if ("ds".equals(k)) {
                ds = v;
            } else if ("cen".equals(k)) {
                cen = v;
            } else if ("sc".equals(k)) {
                sc = v;
            } else if ("gn".equals(k)) {
                gn = v;
            } else if ("gn2".equals(k)) {
                gn2 = v;
            } else if ("gn3".equals(k)) {
                gn3 = v;
            }
            if ("fz".equals(k) && v != null && !"".equals(v.trim())) {
                //冻结：行数,列数
                String[] fz = v.split(",");
                fz_X = parseInt(fz[0]);
                fz_Y = fz.length > 1 ? parseInt(fz[1]) : 0;
                hasFz = true;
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

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getCen() {
        return cen;
    }

    public void setCen(String cen) {
        this.cen = cen;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getGn2() {
        return gn2;
    }

    public void setGn2(String gn2) {
        this.gn2 = gn2;
    }

    public String getGn3() {
        return gn3;
    }

    public void setGn3(String gn3) {
        this.gn3 = gn3;
    }

    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getFz_X() {
        return fz_X;
    }

    public int getFz_Y() {
        return fz_Y;
    }

    public boolean getHasFz() {
        return hasFz;
    }

}
