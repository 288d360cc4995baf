/*
 * Holds the display settings of one cell as parsed from SAX attributes: which key and value key it
 * shows, and its text size, color, bold flag and visibility. All are kept as raw strings for the
 * caller to interpret.
 */
package com.ixrenix.quarora.widget;

import org.xml.sax.Attributes;

public class PstCellAttributes {

    private String key;
    private String valueKey;
    private String textSize;
    private String textColor;
    private String textBold;
    private String textVisibility;

    /**
     * Names are matched with case ignored: key, value→valueKey, size, color, bold,
     * vi→textVisibility. Others are skipped, and a field stays null when its attribute is absent,
     * so getters can return null.
     */
    public void addAttributes(Attributes attributes){
        int count = attributes.getLength();
        for (int i = 0; i < count; i++) {
            String name = attributes.getLocalName(i);
            String value = attributes.getValue(name);
            if (name.equalsIgnoreCase("key")) {
                key = value;
            } else if (name.equalsIgnoreCase("value")) {
                valueKey = value;
            } else if (name.equalsIgnoreCase("size")) {
                textSize = value;
            } else if (name.equalsIgnoreCase("color")) {
                textColor = value;
            } else if (name.equalsIgnoreCase("bold")) {
                textBold = value;
            } else if (name.equalsIgnoreCase("vi")) {
                textVisibility = value;
            }
        }
    }


    public String getKey() {
        return key;
    }

    public String getValueKey() {
        return valueKey;
    }

    public String getTextSize() {
        return textSize;
    }


    public String getTextColor() {
        return textColor;
    }


    public String getTextBold() {
        return textBold;
    }


    public String getTextVisibility() {
        return textVisibility;
    }
}
