package com.meldavel.filter.bean.value;

/**
 * One filter entry: the field key and the chosen value. Each subclass decides in isMatch how a
 * row's (key, value) is compared with it.
 */
public abstract class FilterValueMap {

    protected String key;
    protected String value;

    public FilterValueMap(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public abstract boolean isMatch(String key, String value);
}
