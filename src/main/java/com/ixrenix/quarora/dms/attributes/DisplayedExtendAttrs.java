package com.ixrenix.quarora.dms.attributes;

/**
 * A def element of a DMS page: an extension field (key) shown under a display name.
 */
public class DisplayedExtendAttrs {
    private String id;
    private String key;
    private String displayName;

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
