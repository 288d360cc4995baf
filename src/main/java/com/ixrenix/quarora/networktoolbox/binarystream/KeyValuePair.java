package com.ixrenix.quarora.networktoolbox.binarystream;

/** A key and the value shown for it, as a choice list holds them. */
public class KeyValuePair {

    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
