/*
 * Collects what one page element of the configuration declares: its filter conditions and
 * displayed extra fields in document order, and a map from data set id to link.
 */
package com.ixrenix.quarora.dms;

import com.ixrenix.quarora.dms.attributes.DisplayedExtendAttrs;
import com.ixrenix.quarora.widget.models.ConditionAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DmsPageAttributes {
    List<ConditionAttributes> filterConditionAttributes = new ArrayList<ConditionAttributes>();
    List<DisplayedExtendAttrs> displayedExtendAttrsList = new ArrayList<DisplayedExtendAttrs>();
    /**
     * Maps data set id to link; a repeated id replaces the earlier link.
     */
    Map<String, String> dsSet = new HashMap<String, String>();
    /**
     * Defaults to 0; the handler sets it only from a non-empty index attribute.
     */
    int pageIndex;
    public DmsPageAttributes(){}

    public void addFilterCondition(ConditionAttributes attributes){
        filterConditionAttributes.add(attributes);
    }
    public void setPageIndex(int pageIndex){
        this.pageIndex = pageIndex;
    }

    public Map<String, String> getDsSet() {
        return dsSet;
    }

    public void addDsSet(String key,String value) {
        this.dsSet.put(key,value);
    }

    /**
     * Returns the live list, so the handler's endElement can set text on the condition added last.
     */
    public List<ConditionAttributes> getFilterConditionAttributes() {
        return filterConditionAttributes;
    }

    public void addDisplayedExtendAttrs(DisplayedExtendAttrs displayedExtendAttrs) {
        this.displayedExtendAttrsList.add(displayedExtendAttrs);
    }

    public List<DisplayedExtendAttrs> getDisplayedExtendAttrsList() {
        return displayedExtendAttrsList;
    }


}
