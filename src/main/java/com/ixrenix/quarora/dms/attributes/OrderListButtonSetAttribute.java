package com.ixrenix.quarora.dms.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * An orderlistbutton element of the order list page: button type (1 buy again, 2 modify, 3 receive confirm,
 * 4 custom), its text and colour, the linked workflow ("xw-affairs://&lt;uuid&gt;") and the upload
 * fields, written "code:param;code:param", that map row fields to the linked form's parameters.
 */
public class OrderListButtonSetAttribute {
    private String type;
    private String text;
    private String color;
    private String link;
    private Map<String, String> uploadFields = new LinkedHashMap<String, String>();

    /** Copies the type, text, color, link and upload attributes; others are ignored. */
    public void addAttributes(Attributes attr) {
        for (int i = 0, len = attr.getLength(); i < len; i++) {
            String key = attr.getLocalName(i);
            String value = attr.getValue(i);
            switch (key) {
                case "type":
                    type = value;
                    break;
                case "text":
                    text = value;
                    break;
                case "color":
                    color = value;
                    break;
                case "link":
                    link = value;
                    break;
                case "upload":
                    for (String pair : value.split(";")) {
                        int colon = pair.indexOf(':');
                        if (colon > 0) {
                            uploadFields.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
                        }
                    }
                    break;
            }
        }
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getLink() {
        return link;
    }

    public Map<String, String> getUploadFields() {
        return uploadFields;
    }
}
