package com.ixrenix.quarora.dms.bean;

/**
 * A pay type offered for a product.
 */
public class ProductPayTypeBean {
    private String rowId;
    private String dicKey;
    private String dicValue;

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

}
