/*
 * Holds which top-bar controls to show: a barcode entry, a search box and up to three filters,
 * fixed at construction. It also holds the option lists for the three filters. Those lists stay
 * null until their setters are called, and the view reads them back through the getters.
 */
package com.ixrenix.quarora.sheet.dataset;

import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

import java.util.List;

/**
 * 用于判断显示怎样的上筛选
 */
public class TopBarStyle {
    private boolean barCode;
    private boolean search;
    private boolean filter;
    private boolean filter2;
    private boolean filter3;

    /**
     * The first filter's options are key–value pairs, while the other two filters use plain
     * strings.
     */
    private List<KeyValuePair> filterDataList;
    private List<String> filter2DataList;
    private List<String> filter3DataList;

    public TopBarStyle(boolean barCode, boolean search, boolean filter, boolean filter2, boolean filter3) {
        super();
        this.barCode = barCode;
        this.search = search;
        this.filter = filter;
        this.filter2 = filter2;
        this.filter3 = filter3;
    }

    public boolean isNoStyle() {
        // True only when all five flags are false, meaning no top bar control is requested.
        return !(barCode || search || filter || filter2 || filter3);
    }

    public boolean isBarCode() {
        return barCode;
    }

    public boolean isSearch() {
        return search;
    }

    public boolean isFilter() {
        return filter;
    }

    public boolean isFilter2() {
        return filter2;
    }

    public boolean isFilter3() {
        return filter3;
    }

    public void setFilterDataList(List<KeyValuePair> filter) {
        this.filterDataList = filter;
    }

    public void setFilter2DataList(List<String> filter2) {
        this.filter2DataList = filter2;
    }

    public void setFilter3DataList(List<String> filter3) {
        this.filter3DataList = filter3;
    }

    public List<KeyValuePair> getFilterDataList() {
        return filterDataList;
    }

    public List<String> getFilter2DataList() {
        return filter2DataList;
    }

    public List<String> getFilter3DataList() {
        return filter3DataList;
    }
}
