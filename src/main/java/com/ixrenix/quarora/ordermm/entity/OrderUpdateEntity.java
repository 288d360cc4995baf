/*
 * Bundles an Rtx, the DictionaryObj array queryQicLocalSelect, the localSelectDs String and a map
 * of DictionaryObj arrays keyed by String, all reached through plain getters and setters.
 */
package com.ixrenix.quarora.ordermm.entity;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.HashMap;
import java.util.Map;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class OrderUpdateEntity {

    private Rtx rtx;
    private Entity.DictionaryObj[] queryQicLocalSelect;
    /**
     * Unlike the map in OrderGetDataEntity, the values here are DictionaryObj arrays rather than
     * RowObj arrays; the map starts empty and the getter returns it without copying.
     */
    private Map<String, Entity.DictionaryObj[]> dsDic = new HashMap<String, Entity.DictionaryObj[]>();
    private String localSelectDs;

    public Entity.DictionaryObj[] getQueryQicLocalSelect() {
	return queryQicLocalSelect;
    }

    public void setQueryQicLocalSelect(Entity.DictionaryObj[] queryQicLocalSelect) {
	this.queryQicLocalSelect = queryQicLocalSelect;
    }

    public String getLocalSelectDs() {
	return localSelectDs;
    }

    public void setLocalSelectDs(String localSelectDs) {
	this.localSelectDs = localSelectDs;
    }

    public Rtx getRtx() {
	return rtx;
    }

    public void setRtx(Rtx rtx) {
	this.rtx = rtx;
    }

    public Map<String, Entity.DictionaryObj[]> getDsDic() {
	return dsDic;
    }

    public void setDsDic(Map<String, Entity.DictionaryObj[]> dsDic) {
	this.dsDic = dsDic;
    }

}
