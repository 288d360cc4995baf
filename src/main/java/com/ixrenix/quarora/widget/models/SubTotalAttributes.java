package com.ixrenix.quarora.widget.models;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 小计控件(subtotal)的属性：ds1取统计视图数据，ds2取详细视图数据
 */
public class SubTotalAttributes implements IAttributes {
    private String id;
    private String key;
    private String c;
    private String ds1;
    private String ds2;
    private String q;
    private String vi;
    private String na;
    private String rd;
    private ArrayList<StatsItem> statsItems = new ArrayList<StatsItem>();//统计视图的条目
    private ArrayList<DetailItem> detailItems = new ArrayList<DetailItem>();//详细视图每行数据的条目模板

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
            } else if ("ds1".equals(k)) {
                ds1 = v;
            } else if ("ds2".equals(k)) {
                ds2 = v;
            } else if ("q".equals(k)) {
                q = v;
            } else if ("vi".equals(k)) {
                vi = v;
            } else if ("na".equals(k)) {
                na = v;
            } else if ("rd".equals(k)) {
                rd = v;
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

    public String getDs1() {
        return ds1;
    }

    public void setDs1(String ds1) {
        this.ds1 = ds1;
    }

    public String getDs2() {
        return ds2;
    }

    public void setDs2(String ds2) {
        this.ds2 = ds2;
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

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    /** 解析统计视图的一个item标签 */
    public void addStatsItemDescription(Attributes attr) {
        StatsItem item = new StatsItem();
        item.addAttributes(attr);
        statsItems.add(item);
    }

    /** 解析详细视图的一个item标签 */
    public void addDetailItemDescription(Attributes attr) {
        DetailItem item = new DetailItem();
        item.addAttributes(attr);
        detailItems.add(item);
    }

    public ArrayList<StatsItem> getStatsItems() {
        return statsItems;
    }

    public void setStatsItems(ArrayList<StatsItem> statsItems) {
        this.statsItems = statsItems;
    }

    public ArrayList<DetailItem> getDetailItems() {
        return detailItems;
    }

    /**
     * 统计项：标题title(颜色tcolor)，值value(颜色vcolor)和单位unit，值和单位可写成$字段#
     */
    public class StatsItem {
        private String title;
        private String tcolor;
        private String value;
        private String vcolor;
        private String unit;

        void addAttributes(Attributes attr) {
            int length = attr.getLength();
            for (int i = 0; i < length; i++) {
                String k = attr.getLocalName(i);
                String v = attr.getValue(k);
                if ("title".equalsIgnoreCase(k)) {
                    title = v;
                } else if ("tcolor".equalsIgnoreCase(k)) {
                    tcolor = v;
                } else if ("value".equalsIgnoreCase(k)) {
                    value = v;
                } else if ("vcolor".equalsIgnoreCase(k)) {
                    vcolor = v;
                } else if ("unit".equalsIgnoreCase(k)) {
                    unit = v;
                }
            }
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTcolor() {
            return tcolor;
        }

        public void setTcolor(String tcolor) {
            this.tcolor = tcolor;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getVcolor() {
            return vcolor;
        }

        public void setVcolor(String vcolor) {
            this.vcolor = vcolor;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * 详细项：显示内容key(可含$字段#)，颜色color，所在行row，行内权重weight
     */
    public class DetailItem {
        private String key;
        private String color;
        private String row;
        private String weight;

        void addAttributes(Attributes attr) {
            int length = attr.getLength();
            for (int i = 0; i < length; i++) {
                String k = attr.getLocalName(i);
                String v = attr.getValue(k);
                if ("key".equalsIgnoreCase(k)) {
                    key = v;
                } else if ("color".equalsIgnoreCase(k)) {
                    color = v;
                } else if ("row".equalsIgnoreCase(k)) {
                    row = v;
                } else if ("weight".equalsIgnoreCase(k)) {
                    weight = v;
                }
            }
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getRow() {
            return row;
        }

        public void setRow(String row) {
            this.row = row;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }

}
