package com.ixrenix.quarora.dms.bean;

/**
 * One chosen value (pay type, spec ...) the cart/order commit sends for a product.
 */
public class CommitChoiceBean {
    private String key;
    private String value;

    public CommitChoiceBean(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
