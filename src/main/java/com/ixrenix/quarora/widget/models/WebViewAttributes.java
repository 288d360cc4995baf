/*
 * Holds the string attributes of a web-view widget: addAttributes reads them from a SAX element,
 * and the getters and setters then read or replace them. Each recognised attribute goes into its
 * own field as a raw string, with no conversion or checking.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class WebViewAttributes implements IAttributes {

    /**
     * Every field stays null until addAttributes sees a matching attribute or a setter is called.
     */
    private String url;
    private String caption;
    private String key;
    private String id;
    private String value;
    private String zIndex;
    private String smode;
    private String type;


    @Override
    public void addAttributes(Rtx rtx, Attributes attributes) {
        // Names are compared case-insensitively, so "URL" and "url" both fill url. Names not in
        // the chain are ignored, and a repeated name overwrites the earlier value.
        int count = attributes.getLength();
        for (int i = 0; i < count; ++i) {
            String attrname = attributes.getLocalName(i);
            String attrValue = attributes.getValue(i);
            if (attrname.equalsIgnoreCase("i")) {
                id = attrValue;
            } else if (attrname.equalsIgnoreCase("url")) {
                url = attrValue;
            } else if (attrname.equalsIgnoreCase("k")) {
                key = attrValue;
            } else if (attrname.equalsIgnoreCase("c")) {
                caption = attrValue;
            } else if (attrname.equalsIgnoreCase("v")) {
                value = attrValue;
            } else if (attrname.equalsIgnoreCase("z")) {
                zIndex = attrValue;
            } else if (attrname.equalsIgnoreCase("smode")) {
                smode = attrValue;
            } else if (attrname.equalsIgnoreCase("type")) {
                type = attrValue;
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getC and setC work on the caption field, which addAttributes fills from the "c" attribute.
     */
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

    public String getSmode() {
        return smode;
    }

    public void setSmode(String smode) {
        this.smode = smode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
