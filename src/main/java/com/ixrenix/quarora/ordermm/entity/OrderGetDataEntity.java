/*
 * Holds the pieces of one data request as plain mutable state: an Rtx, two DictionaryObj arrays
 * (queryQic and queryQicLcoalSelect), two Strings (netSelectDs and localSelectDs) and a map from
 * String keys to RowObj arrays. No setter checks or copies its argument, and every field except
 * dsDic starts null.
 */
package com.ixrenix.quarora.ordermm.entity;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.HashMap;
import java.util.Map;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class OrderGetDataEntity {

    private Rtx rtx;
    private Entity.DictionaryObj[] queryQic;
    private Entity.DictionaryObj[] queryQicLcoalSelect;
    /**
     * Starts as an empty HashMap so entries can be put without calling setDsDic first; the getter
     * returns this same map, so changes made through it show here.
     */
    private Map<String, Entity.RowObj[]> dsDic = new HashMap<String, Entity.RowObj[]>();
    private String netSelectDs;
    private String localSelectDs;

    public Entity.DictionaryObj[] getQueryQicLcoalSelect() {
	return queryQicLcoalSelect;
    }

    public void setQueryQicLcoalSelect(Entity.DictionaryObj[] queryQicLcoalSelect) {
	this.queryQicLcoalSelect = queryQicLcoalSelect;
    }

    public String getNetSelectDs() {
	return netSelectDs;
    }

    public void setNetSelectDs(String netSelectDs) {
	this.netSelectDs = netSelectDs;
    }

    public String getLocalSelectDs() {
	return localSelectDs;
    }

    public void setLocalSelectDs(String localSelectDs) {
	this.localSelectDs = localSelectDs;
    }

    public Entity.DictionaryObj[] getQueryQic() {
	return queryQic;
    }

    public void setQueryQic(Entity.DictionaryObj[] queryQic) {
	this.queryQic = queryQic;
    }

    public Rtx getRtx() {
	return rtx;
    }

    public void setRtx(Rtx rtx) {
	this.rtx = rtx;
    }

    public Map<String, Entity.RowObj[]> getDsDic() {
	return dsDic;
    }

    public void setDsDic(Map<String, Entity.RowObj[]> dsDic) {
	this.dsDic = dsDic;
    }

}
