/*
 * Contract for a two-pane organization view: a caller refills the left list, the right list or
 * both, and sets the selected row.
 */
package com.ixrenix.quarora.ui.contact.views;

import com.ixrenix.quarora.ui.bean.ContactBean;

import java.util.List;

public interface IOrganstructView {

	public void updateAllData(List<ContactBean> lList, List<ContactBean> rList, int position);
	
	public void updateLeftData(List<ContactBean> tList, int top);
	
	public void updateRightData(List<ContactBean> pList, int top);
	
	public void setSelectPostion(int top, int position);
}
