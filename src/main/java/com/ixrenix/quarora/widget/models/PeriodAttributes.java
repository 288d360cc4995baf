/*
 * Holds the attributes of one SAX-parsed period element as strings, most of them with defaults
 * that remain when the attribute is absent. addAttributes matches attribute names without regard
 * to case and reads each value by index, and unlike the order model it does not touch the Rtx. The
 * two date-difference getters turn an unset or empty value into "-1", so readers always receive a
 * string.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class PeriodAttributes implements IAttributes {
    private String id;
    /**
     * Defaults apply whenever the element omits the attribute: empty strings for v, l and range,
     * day for mode, "0" for vi, rd, na and m, and "1" for ec.
     */
    private String v="";
    private String key;
    private String mode="day";
    private String l="";
    private String title=null; // 字段c
    private String q=null;
    private String vi="0";
    private String rd="0";
    private String ec="1";
    private String na="0";
    private String m = "0";
    private String range = "";
    private String mindate;
    private String maxdate;
    private String mindatediff;
    private String maxdatediff;


    public PeriodAttributes() {

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getV() {
        return v;
    }

    public String getL() {
        return l;
    }

    public String getKey() {
        return key;
    }


    public String getTitle() {
        return title;
    }

    public String getQ() {
        return q;
    }

    public String getVi() {
        return vi;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getMode() {
        return mode;
    }

    public String getMindate() {
        return mindate;
    }

    public String getMaxdate() {
        return maxdate;
    }

    /**
     * Returns "-1" for null or empty, so an absent attribute and mindatediff="" both give "-1",
     * while "3" comes back as "3".
     */
    public String getMindatediff() {
        return mindatediff == null || mindatediff.isEmpty() ? "-1" : mindatediff;
    }

    public String getMaxdatediff() {
        return maxdatediff == null || maxdatediff.isEmpty() ? "-1" : maxdatediff;
    }

    /**
     * Names are compared with equalsIgnoreCase, so MODE and mode both set mode. If an element
     * carries both V and v, the one at the later index wins. Names matching no branch are ignored,
     * and fields not named keep their defaults.
     */
    @Override
    public void addAttributes(Rtx rtx, Attributes attributes) {
        int len = attributes.getLength();
        for(int i=0;i<len;i++){
            String localname = attributes.getLocalName(i);
            String value = attributes.getValue(i);
            if("i".equalsIgnoreCase(localname)){
                this.id=value;
            }else if("v".equalsIgnoreCase(localname)){
                this.v=value;
            }else if ("mode".equalsIgnoreCase(localname)){
                this.mode=value;
            }else if("l".equalsIgnoreCase(localname)){
                this.l=value;
            }else if("k".equalsIgnoreCase(localname)){
                this.key=value;
            }else if("c".equalsIgnoreCase(localname)){
                this.title=value;
            }else if("q".equalsIgnoreCase(localname)){
                this.q=value;
            }else if("vi".equalsIgnoreCase(localname)){
                this.vi=value;
            }else if("rd".equalsIgnoreCase(localname)){
                this.rd=value;
            }else if("ec".equalsIgnoreCase(localname)){
                this.ec=value;
            }else if("na".equalsIgnoreCase(localname)){
                this.na=value;
            }else if("m".equalsIgnoreCase(localname)){
                this.m=value;
            }else if ("mindate".equalsIgnoreCase(localname)){
                this.mindate=value;
            }else if("maxdate".equalsIgnoreCase(localname)){
                this.maxdate=value;
            }else if ("mindatediff".equalsIgnoreCase(localname)){
                this.mindatediff=value;
            }else if ("maxdatediff".equalsIgnoreCase(localname)){
                this.maxdatediff=value;
            }

        }

    }
}
