package com.ixrenix.quarora.dms.attributes;

import org.xml.sax.Attributes;

/**
 * An orderListfield element of the order list page: which row field (id 1 code, 2 status, 3 brand,
 * 4 total) shows with which label text, its content expression, and whether it is visible (vi "0"
 * hides it).
 */
public class DmsOrderListContentAttribute {
    private String id;
    private String text;
    private String content;
    private String vi;

    /** Copies the id, text, content and vi attributes; others are ignored. */
    public void addAttributes(Attributes attr) {
        for (int i = 0, len = attr.getLength(); i < len; i++) {
            String key = attr.getLocalName(i);
            String value = attr.getValue(i);
            switch (key) {
                case "id":
                    id = value;
                    break;
                case "text":
                    text = value;
                    break;
                case "content":
                    content = value;
                    break;
                case "vi":
                    vi = value;
                    break;
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getVi() {
        return vi;
    }
}
