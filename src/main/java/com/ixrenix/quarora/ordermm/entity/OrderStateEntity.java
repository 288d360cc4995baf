/*
 * Bundles an Rtx, a DictionaryObj array of query entries and a ds String as one value object; each
 * field starts null and changes only through its setter, which neither checks nor copies.
 */
package com.ixrenix.quarora.ordermm.entity;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class OrderStateEntity {

    private Rtx rtx;
    private Entity.DictionaryObj[] queryQic;
    private String ds;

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

    public String getDs() {
	return ds;
    }

    public void setDs(String ds) {
	this.ds = ds;
    }

}
