/*
 * Holds the settings of a person-select element as parsed from SAX attributes. addAttributes maps
 * short attribute names to string fields and ignores case; unknown names are skipped and absent
 * ones keep their defaults. Values stay strings except the mc count, which is clamped and checked
 * while parsing and turned into an int by getMaxCount. The psitem list is filled only through
 * setPsitem or getPsitem, and getDetailItemAttributes searches it by type.
 */
package com.ixrenix.quarora.widget;

import com.ixrenix.quarora.widget.models.IAttributes;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class PersonSelectAttributes implements IAttributes {
    private final static String TAG = "TextFieldAttributes";

    /**
     * These defaults stay in place when the element omits the matching attribute: vi "1", rd "0",
     * required "1", pickModle "0", maxCount "2", tab "contact", and empty text for the rest.
     */
    private String id = "";
    private String title = "";
    private String key = "";
    private String vi = "1";
    private String rd = "0";
    private String required = "1";
    private String ds = "";
    private String pid = "";
    private String cId = "";
    private String pickModle = "0";
    private String maxCount = "2";
    private String send = "";
    private String rp = "";
    private String tab = "contact";// 默认标签为contact
    private String psTitle = "";// personSelect标题
    private String hint = "";// 占位符
    /**
     * addAttributes never touches this list; callers fill it through setPsitem or by adding to the
     * list that getPsitem returns.
     */
    private List<PstItemAttributes> psitem = new ArrayList<PstItemAttributes>();


    /**
     * Mapping, with case ignored: i→id, c→title, k→key, vi, rd, na→required, ds, cm→pickModle,
     * tab, pid, cid→cId, mc→maxCount, send, rp, t→psTitle, pl→hint. Attributes that repeat a name
     * overwrite earlier values in order.
     */
    @Override
    public void addAttributes(Rtx rtx, Attributes attributes) {

        int count = attributes.getLength();
        for (int i = 0; i < count; i++) {
            String name = attributes.getLocalName(i);
            // The value is looked up again by the local name rather than by index i.
            String value = attributes.getValue(name);
            if (name.equalsIgnoreCase("i")) {
                id = value;
            } else if (name.equalsIgnoreCase("c")) {
                title = value;
            } else if (name.equalsIgnoreCase("k")) {
                key = value;
            } else if (name.equalsIgnoreCase("vi")) {
                vi = value;
            } else if (name.equalsIgnoreCase("rd")) {
                rd = value;
            } else if (name.equalsIgnoreCase("na")) {
                required = value;
            } else if (name.equalsIgnoreCase("ds")) {
                ds = value;
            } else if (name.equalsIgnoreCase("cm")){
                pickModle = value;
            } else if (name.equalsIgnoreCase("tab")){
                tab = value;
            } else if (name.equalsIgnoreCase("pid")){
                pid = value;
            } else if (name.equalsIgnoreCase("cid")){
                cId = value;
            }else if (name.equalsIgnoreCase("mc")){
                // Numbers of 50 or more become "50" ("120" stores "50"). Smaller numbers keep
                // their original text ("8" stays "8", "-3" stays "-3"). Text that does not parse,
                // such as "abc", stores "-1".
                try{
                    int mc = Integer.valueOf(value);
                    if (mc >= 50){
                        value = "50";
                    }
                    this.maxCount = value;
                }catch (Exception e){
                    this.maxCount = "-1";
                }
            }else if (name.equalsIgnoreCase("send")){
                this.send = value;
            } else if (name.equalsIgnoreCase("rp")){
                this.rp = value;
            } else if (name.equalsIgnoreCase("t")){
                this.psTitle = value;
            } else if (name.equalsIgnoreCase("pl")){
                this.hint = value;
            }
        }
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public static String getTAG() {
        return TAG;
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

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    public String getVi() {
        return vi;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    /**
     * Returns the pid field; the matching setter is setPid.
     */
    public String getParentId() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPickModle() {
        return pickModle;
    }

    public void setPickModle(String pickModle) {
        this.pickModle = pickModle;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public List<PstItemAttributes> getPsitem() {
        return psitem;
    }

    public void setPsitem(List<PstItemAttributes> psitem) {
        this.psitem = psitem;
    }

    /**
     * Parses on every call. Text stored through setMaxCount is not checked, so getMaxCount throws
     * NumberFormatException if that text is not numeric.
     */
    public int getMaxCount() {
        return Integer.valueOf(maxCount) ;
    }

    public void setMaxCount(String maxCount) {
        this.maxCount = maxCount;
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public String getRp() {
        return rp;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public String getPsTitle() {
        return psTitle;
    }

    /**
     * Returns the first item whose type equals tabType exactly, with case counting, or null when
     * none matches or the list is empty.
     */
    public PstItemAttributes getDetailItemAttributes(String tabType){
        PstItemAttributes attr = null;
        for (PstItemAttributes pstAttr : psitem){
            if (pstAttr.getType().equals(tabType)){
                attr = pstAttr;
                break;
            }
        }
        return attr;
    }

    public String getHint() {
        return hint;
    }
}
