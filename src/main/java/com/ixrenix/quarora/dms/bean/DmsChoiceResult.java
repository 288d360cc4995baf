package com.ixrenix.quarora.dms.bean;

/**
 * One choice row of a DMS data source: row id, the field name, and its key/value pair.
 */
public class DmsChoiceResult {
    private String rowId;
    private String name;
    private String dicKey;
    private String dicValue;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
