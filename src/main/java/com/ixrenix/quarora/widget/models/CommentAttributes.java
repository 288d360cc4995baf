/*
 * Holds a comment control's id, value, caption, key and read-only flag parsed from SAX attributes.
 * The constructor supplies the defaults, and the getters and setters are named after the attribute
 * codes.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class CommentAttributes implements IAttributes {
    private String id;
    private String value;
    private String caption;
    private String key;
    private String readonly;

    /**
     * Values used when an attribute is absent: empty strings, a fixed caption, and readonly "0".
     */
    public CommentAttributes(){
        this.id = "";
        this.value = "";
        this.caption = "评论控件";
        this.key = "";
        this.readonly = "0";
    }

    @Override
    public void addAttributes(Rtx rtx, Attributes attributes) {
        int counti = 0;
        int length = attributes.getLength();
        String name, value;
        for (; counti < length; counti++) {
            name = attributes.getLocalName(counti);
            value = attributes.getValue(name);
            // Names are lowercased first, so "I" and "i" both set the id. Other names are ignored,
            // and a present attribute replaces its default even when empty.
            switch (name.toLowerCase()) {
                case "i": this.id = value; break;
                case "c": this.caption = value; break;
                case "k": this.key = value; break;
                case "rd": this.readonly = value; break;
                case "v": this.value = value; break;
            }
        }
    }

    public String getI() {
        return id;
    }

    public void setI(String id) {
        this.id = id;
    }

    public String getV() {
        return value;
    }

    public void setV(String value) {
        this.value = value;
    }

    public String getC() {
        return caption;
    }

    public void setC(String caption) {
        this.caption = caption;
    }

    public String getK() {
        return key;
    }

    public void setK(String key) {
        this.key = key;
    }

    public String getRd() {
        return readonly;
    }

    public void setRd(String readonly) {
        this.readonly = readonly;
    }

}
