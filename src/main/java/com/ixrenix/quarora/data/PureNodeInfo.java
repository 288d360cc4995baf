package com.ixrenix.quarora.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件树中一个节点的精简信息: 自身key(UUID), 类型, 名称, 父节点key 及子节点key列表
 */
public class PureNodeInfo {

    private String key;
    private String type;
    private String name;
    private String parentKey;
    private List<String> childKeyList = new ArrayList<String>();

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public List<String> getChildKeyList() {
        return childKeyList;
    }

    public void setChildKeyList(List<String> childKeyList) {
        this.childKeyList = childKeyList;
    }
}
