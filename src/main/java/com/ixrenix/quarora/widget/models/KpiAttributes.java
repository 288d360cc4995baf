/*
 * Holds the attributes of one KPI widget element as raw strings. addAttributes walks the SAX
 * attribute list once and copies each recognised name into its matching field, and the getters
 * hand those strings back unchanged. Nothing is parsed or checked, so every field stays null until
 * a matching attribute is seen, and addAttributes has to run before any getter returns a value.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class KpiAttributes implements IAttributes {
    /**
     * Holds the value of the attribute named exactly "k"; like every other field here it stays
     * null when that attribute is absent.
     */
    private String k;
    private String dsid;
    private String title;
    private String icontype;
    private String achievementtitle;
    private String achievementtextkey;
    private String targettitle;
    private String targettextkey;
    private String progresstitle;
    private String progresstextkey;
    private String progressvaluekey;
    private String ranktitle;
    private String ranktextkey;
    private String link;
    private String progresstype;
    private String watermarkkey;

    public String getK() {
        return k;
    }

    public String getDsid() {
        return dsid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcontype() {
        return icontype;
    }

    /**
     * Returns the achievementtitle field, whatever the spelling of the method name.
     */
    public String getAchievementtitlte() {
        return achievementtitle;
    }

    public String getAchievementtextkey() {
        return achievementtextkey;
    }

    public String getTargettitle() {
        return targettitle;
    }

    public String getTargettextkey() {
        return targettextkey;
    }

    public String getProgresstitle() {
        return progresstitle;
    }

    public String getProgresstextkey() {
        return progresstextkey;
    }

    public String getProgressvaluekey() {
        return progressvaluekey;
    }

    /**
     * Returns the field filled from the "ranktitle" attribute.
     */
    public String getRanktexttitle() {
        return ranktitle;
    }

    public String getLink() {
        return link;
    }

    public String getProgresstype() {
        return progresstype;
    }

    public String getWatermarkkey() {
        return watermarkkey;
    }

    /**
     * Returns the field filled from the "ranktextkey" attribute.
     */
    public String getRanktexttextkey() {
        return ranktextkey;
    }

    @Override
    public void addAttributes(Rtx rtx, Attributes attr) {
        int length = attr.getLength();
        int i = 0;
        String key = "";
        String value = "";
        // Each pass takes the attribute's local name and looks up its value by that same name. A
        // later call on the same object overwrites only the fields whose attributes it carries and
        // leaves the rest as they were.
        for (; i < length; i++) {
            key = attr.getLocalName(i);
            value = attr.getValue(key);
            // The string switch compares names case-sensitively, so "Title" or "DSID" match no
            // case and are dropped, as is any name not listed, since there is no default branch.
            switch (key) {
                case "k":
                    k = value;
                    break;
                case "dsid":
                    dsid = value;
                    break;
                case "title":
                    title = value;
                    break;
                case "icontype":
                    icontype = value;
                    break;
                case "achievementtitle":
                    achievementtitle = value;
                    break;
                case "achievementtextkey":
                    achievementtextkey = value;
                    break;
                case "targettitle":
                    targettitle = value;
                    break;
                case "targettextkey":
                    targettextkey = value;
                    break;
                case "progresstitle":
                    progresstitle = value;
                    break;
                case "progresstextkey":
                    progresstextkey = value;
                    break;
                case "progressvaluekey":
                    progressvaluekey = value;
                    break;
                case "ranktitle":
                    ranktitle = value;
                    break;
                case "ranktextkey":
                    ranktextkey = value;
                    break;
                case "link":
                    link = value;
                    break;
                case "progresstype":
                    progresstype = value;
                    break;
                case "watermarkkey":
                    watermarkkey = value;
                    break;
            }
        }

    }
}
