package com.ixrenix.quarora.dms.bean;

/**
 * A pay type offered for an order, with its place in the list.
 */
public class OrderPayTypeBean {
    private String rowId;
    private String dicKey;
    private String dicValue;
    private int position;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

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
