/*
 * Keeps grid list settings parsed from SAX attributes in string fields plus an int page size, with
 * getters and setters around them. addAttributes runs a nested if chain over each local name,
 * matched case-insensitively, and some names are recognised only to be skipped. An ec of "1" also
 * bumps counters on the Rtx passed in, so parsing several grid elements against one Rtx
 * accumulates state there.
 */
package com.ixrenix.quarora.widget.models;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class GridListAttributes implements IAttributes {
    private String id;
    private String key;
    private String m;
    private String h;
    private String ds;
    public String listId;
    private String ti;
    private String ec;
    private String foucestr;
    private String statstr;
    /**
     * Zero until a non-blank ps attribute or setPageSize provides a value.
     */
    private int pageSize;
    private String st;

    private String gn;
    private String gnstat;
    private String gs;
    private String cen;
    private String pic;
    private String sc;


    /**
     * gn, gnstat, gs, cen, pic and sc get no assignment here and start as null. ec defaults to
     * "1", but this default alone does not update the Rtx.
     */
    public GridListAttributes() {
        this.id = null;
        this.key = null;
        this.m = "0";
        this.h = null;
        this.ds = null;
        this.listId = null;
        this.ti = null;
        this.ec = "1";
        this.foucestr = null;
        this.statstr = null;
        this.st = null;
    }

    public void addAttributes(Rtx rtx, Attributes attr) {
        String k, v;
        int attrs = attr.getLength();
        for (int i = 0; i < attrs; i++) {
            k = attr.getLocalName(i);
            // The value is read back by the same local name. Because matching ignores case, "K"
            // and "k" both reach setKey.
            v = attr.getValue(k);
            // i fills id, whereas the longer name id fills listId.
            if ("i".equalsIgnoreCase(k)) {
                this.id = v;
            } else if ("k".equalsIgnoreCase(k)) {
                this.setKey(v);
            } else if ("m".equalsIgnoreCase(k)) {
                this.m = v;
            } else if ("h".equalsIgnoreCase(k)) {
                this.h = v;
            } else if ("ds".equalsIgnoreCase(k)) {
                this.ds = v;
            } else if ("op".equalsIgnoreCase(k) || "ts".equalsIgnoreCase(k)) {
            } else if ("ti".equalsIgnoreCase(k)) {
                this.ti = v;
            } else if ("id".equalsIgnoreCase(k)) {
                this.listId = v;
            } else if (!"v".equalsIgnoreCase(k)) {
                if ("ec".equalsIgnoreCase(k)) {
                    this.ec = v;
                    // This requires exactly "1": firstmonopolize is incremented, monopolize is set
                    // true, and monopolizeFirst becomes 1 only when the increment lands on 1. For
                    // example, the counter goes from 0 to 1 for the first such grid; a later grid
                    // taking it to 2 leaves monopolizeFirst as it was. A value like "0" only
                    // stores ec.
                    if ("1".equals(v)) {
                        rtx.firstmonopolize++;
                        rtx.monopolize = true;
                        if (rtx.firstmonopolize == 1) {
                            rtx.monopolizeFirst = 1;
                        }
                    }
                } else if (!"na".equalsIgnoreCase(k)) {
                    // The focus name fills foucestr here.
                    if ("focus".equalsIgnoreCase(k)) {
                        this.foucestr = v;
                    } else if ("stat".equalsIgnoreCase(k)) {
                        this.statstr = v;
                    } else if (!"edit".equalsIgnoreCase(k)) {
                        if ("gn".equalsIgnoreCase(k)) {
                            this.gn = v;
                        } else if ("gnstat".equalsIgnoreCase(k)) {
                            this.gnstat = v;
                        } else if ("pic".equalsIgnoreCase(k)) {
                            this.pic = v;
                        } else if (!"sm".equalsIgnoreCase(k)) {
                            if ("sc".equalsIgnoreCase(k)) {
                                this.sc = v;
                            } else if ("gs".equalsIgnoreCase(k)) {
                                this.gs = v;
                            } else if ("cen".equalsIgnoreCase(k)) {
                                this.cen = v;
                            } else if ("ps".equalsIgnoreCase(k)) {
                                // A blank value keeps the earlier pageSize, and "15" sets 15. "15
                                // " or "abc" throws NumberFormatException out of the method and
                                // stops the remaining attributes from being read.
                                if (StringUtil.isNotBlank(v)) {
                                    this.pageSize = Integer.parseInt(v);
                                }
                            } else if ("st".equalsIgnoreCase(k)) {
                                this.st = v;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The accessors return or replace fields directly with no checks. Setters can therefore store
     * null or any text, and setPageSize accepts any int.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPageSize() {
        return pageSize;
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

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public String getFoucestr() {
        return foucestr;
    }

    public void setFoucestr(String foucestr) {
        this.foucestr = foucestr;
    }

    public String getStatstr() {
        return statstr;
    }

    public void setStatstr(String statstr) {
        this.statstr = statstr;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getCen() {
        return cen;
    }

    public void setCen(String cen) {
        this.cen = cen;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getGs() {
        return gs;
    }

    public void setGs(String gs) {
        this.gs = gs;
    }

    public String getGnstat() {
        return gnstat;
    }

    public void setGnstat(String gnstat) {
        this.gnstat = gnstat;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getKey() {
        return key;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getSt() {
        return st;
    }

}
