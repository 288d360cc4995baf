/*
 * Copies three presenter values into a string map and writes them back later; call
 * backupAttributes first, because restoring from the still-empty map passes null to each setter.
 */
package com.ixrenix.quarora.widget.models;

import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.HashMap;

public class AttributesBackupUtil {
	HashMap<String, String> attributesMap;
	private static final String RD="rd";
	private static final String VI="vi";
	private static final String NA="na";
	public AttributesBackupUtil(){
		attributesMap=new HashMap<String,String>();
	}
	public void backupAttributes(IPresenter presenter){
		attributesMap.put(RD, presenter.getRd());
		attributesMap.put(VI, presenter.getVi());
		// Unlike rd and vi, this value is stored as its String.valueOf text.
		attributesMap.put(NA, String.valueOf(presenter.getNa()));
	}
	public void restoreAttributes(IPresenter presenter){
		presenter.setRd(attributesMap.get(RD));
		presenter.setVi(attributesMap.get(VI));
		presenter.setNa(attributesMap.get(NA));
	}
}
