package com.ixrenix.quarora.sheet.dataset;

import java.util.HashMap;

/**
 * 表格一列的描述：dc(普通列)或st(统计列)标签上的全部属性，属性名小写存放
 */
public class ColumnDescription {

    private boolean isStatColumn;//是否为统计列(st标签)
    private HashMap<String, String> mAttributes = new HashMap<String, String>();

    public ColumnDescription(boolean isStatColumn) {
        this.isStatColumn = isStatColumn;
    }

    public boolean isStatColumn() {
        return isStatColumn;
    }

    public void addAttributeToColumnDes(String key, String value) {
        if (key == null) {
            return;
        }
        mAttributes.put(key.toLowerCase(), value);
    }

    /**
     * 取列的属性值，没有该属性时返回空串
     */
    public String getAttributeOfColumnDes(String key) {
        String value = key == null ? null : mAttributes.get(key.toLowerCase());
        return value == null ? "" : value;
    }
}
