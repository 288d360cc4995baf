package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 筛选栏(filter)的属性：type为筛选类型，local指定本地或网络筛选
 */
public class FilterAttributes implements IAttributes {
    private String id;
    private String key;
    private String type;
    private Boolean isLocalFilter;//null：未指定，由筛选方式决定
    private boolean searchFromCache;//未指定local时，是否在已缓存的数据中搜索

    @Override
    public void addAttributes(Rtx rtx, Attributes attr) {
        int length = attr.getLength();
        for (int i = 0; i < length; i++) {
            String k = attr.getLocalName(i);
            String v = attr.getValue(k);
            if ("i".equals(k)) {
                id = v;
            } else if ("k".equals(k)) {
                key = v;
            } else if ("type".equals(k)) {
                type = v;
            }
            if ("local".equals(k) && v != null && !"".equals(v)) {
                isLocalFilter = "1".equals(v) || "true".equalsIgnoreCase(v);
            } else if ("cache".equals(k)) {
                searchFromCache = "1".equals(v) || "true".equalsIgnoreCase(v);
            }
        }
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean isLocalFilter() {
        return isLocalFilter;
    }

    public boolean isSearchFromCache() {
        return searchFromCache;
    }

    /**
     * 是否向服务器搜索：指定了local时由它决定，否则不在缓存中搜索即向服务器搜索
     */
    public boolean isSearchFromServer() {
        return isLocalFilter != null ? !isLocalFilter : !searchFromCache;
    }

    public void setIsLocalFilter(Boolean isLocalFilter) {
        this.isLocalFilter = isLocalFilter;
    }

}
