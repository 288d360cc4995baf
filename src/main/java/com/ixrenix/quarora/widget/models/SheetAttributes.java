package com.ixrenix.quarora.widget.models;

import com.ixrenix.quarora.sheet.dataset.ColumnDescription;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 表格(sheet)控件的属性：tb标签本身的属性，以及解析时加入的pc(主键列)、dc(普通列)、st(统计列)
 * 和每列的描述ColumnDescription
 */
public class SheetAttributes implements IAttributes {
    private String id;
    private String key;
    private String ds;
    private String readOnlyDs;
    private String ec;
    private String cen;
    private String sc;
    private String gn;
    private String gn2;
    private String gn3;
    private boolean hasFreeze;
    private int fzHorizontal;//顶部冻结的行数
    private int fzVertical;//左侧冻结的列数

    private Pc pc;
    private List<Dc> dcList = new ArrayList<Dc>();
    private List<St> stList = new ArrayList<St>();
    private ArrayList<ColumnDescription> columnDescriptionList = new ArrayList<ColumnDescription>();

    public SheetAttributes() {
        this.ec = "1";
        this.sc = "0";
    }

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
            } else if ("rds".equals(k)) {//只读模式下的数据源
                readOnlyDs = v;
            } else if ("ec".equals(k)) {
                ec = v;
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
            } else if ("fz".equals(k)) {
                //冻结：行数,列数
                if (v != null && !"".equals(v.trim())) {
                    String[] fz = v.split(",");
                    fzHorizontal = parseInt(fz[0]);
                    fzVertical = fz.length > 1 ? parseInt(fz[1]) : 0;
                    hasFreeze = true;
                }
            }
        }
        // 独占的表格(ec="1"，未设置时默认独占)和独占列表一样计入独占控件，表单布局(Rtx.getView)让它占满余下的高度
        if ("1".equals(ec)) {
            rtx.firstmonopolize++;
            rtx.monopolize = true;
            if (rtx.firstmonopolize == 1) {
                rtx.monopolizeFirst = 1;
            }
        }
    }

    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getDs() {
        return ds;
    }

    public String getReadOnlyDs() {
        return readOnlyDs;
    }

    public String getEc() {
        return ec;
    }

    public String getCen() {
        return cen;
    }

    public String getSc() {
        return sc;
    }

    public String getGn() {
        return gn;
    }

    public String getGn2() {
        return gn2;
    }

    public String getGn3() {
        return gn3;
    }

    public boolean isHasFreeze() {
        return hasFreeze;
    }

    public int getFzHorizontal() {
        return fzHorizontal;
    }

    public int getFzVertical() {
        return fzVertical;
    }

    public Pc getPc() {
        return pc;
    }

    public void setPc(Pc pc) {
        this.pc = pc;
    }

    public List<Dc> getDcList() {
        return dcList;
    }

    public List<St> getStList() {
        return stList;
    }

    public ArrayList<ColumnDescription> getColumnDescriptionList() {
        return columnDescriptionList;
    }

    public void addColumnDescription(ColumnDescription columnDescription) {
        columnDescriptionList.add(columnDescription);
    }

    /**
     * 主键列(pc标签)
     */
    public static class Pc {
        private String ci;
        private String m;
        private String value;

        public String getCi() {
            return ci;
        }

        public void setCi(String ci) {
            this.ci = ci;
        }

        public String getM() {
            return m;
        }

        public void setM(String m) {
            this.m = m;
        }

        /**
         * 主键列的编码：标签文本，没有文本时为ci
         */
        public String getValue() {
            return value != null ? value : ci;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 普通列(dc标签)
     */
    public static class Dc {
        private String ci;
        private String m;
        private String h;
        private String focus;
        private String na;
        private String tf;
        private String onchange;
        private String stat;
        private String l;
        private String value;

        public String getCi() {
            return ci;
        }

        public void setCi(String ci) {
            this.ci = ci;
        }

        public String getM() {
            return m;
        }

        public void setM(String m) {
            this.m = m;
        }

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }

        public String getFocus() {
            return focus;
        }

        public void setFocus(String focus) {
            this.focus = focus;
        }

        public String getNa() {
            return na;
        }

        public void setNa(String na) {
            this.na = na;
        }

        public String getTf() {
            return tf;
        }

        public void setTf(String tf) {
            this.tf = tf;
        }

        public String getOnchange() {
            return onchange;
        }

        public void setOnchange(String onchange) {
            this.onchange = onchange;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getL() {
            return l;
        }

        public void setL(String l) {
            this.l = l;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 统计列(st标签)
     */
    public static class St {
        private String ci;
        private String m;
        private String h;
        private String focus;
        private String stat;
        private String v;
        private String value;

        public String getCi() {
            return ci;
        }

        public void setCi(String ci) {
            this.ci = ci;
        }

        public String getM() {
            return m;
        }

        public void setM(String m) {
            this.m = m;
        }

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }

        public String getFocus() {
            return focus;
        }

        public void setFocus(String focus) {
            this.focus = focus;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
