package com.ixrenix.quarora.dms.bean;

/**
 * The distributor (store) a group of cart products belongs to.
 */
public class StoreBean {
    private String name;
    private String guid;
    private boolean isFactory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isFactory() {
        return isFactory;
    }

    public void setIsFactory(boolean isFactory) {
        this.isFactory = isFactory;
    }

}
