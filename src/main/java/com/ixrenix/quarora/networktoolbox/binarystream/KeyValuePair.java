package com.ixrenix.quarora.networktoolbox.binarystream;

/** A key and the value shown for it, as a choice list holds them. */
public class KeyValuePair {

    public String Key;
    public String Value;

    public KeyValuePair(String key, String value) {
        this.Key = key;
        this.Value = value;
    }

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }
}
