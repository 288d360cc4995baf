package com.ixrenix.quarora.dms.bean;

/**
 * One option of a single-choice item on the order preview, with its place in the list.
 */
public class OrderPreviewSingleBean {
    private String dicKey;
    private String dicValue;
    private int position;

    public String getDicKey() {
        return dicKey;
    }

    public void setDicKey(String dicKey) {
        this.dicKey = dicKey;
    }

    public String getDicValue() {
        return dicValue;
    }

    public void setDicValue(String dicValue) {
        this.dicValue = dicValue;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
