/*
 * Holds one contact row's state: the wrapped Entity.ContactObj, id, name, phone number and count
 * strings, and two flags for whether the entry is shown and whether its checkbox is ticked.
 */
package com.ixrenix.quarora.data;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ContactInfo {
	private String id;
	private String name;
	private String phoneNum, Ecount;
	/**
	 * New entries start visible and unticked.
	 */
	private boolean isShow = true;
	private boolean isCheck = false;
	/**
	 * ContactAdapter reads its username and contactnumber for display; it stays null until
	 * setContact is called.
	 */
	private Entity.ContactObj contact;
	public Entity.ContactObj getContact() {
		return contact;
	}
	public void setContact(Entity.ContactObj contact) {
		this.contact = contact;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public String getEcount() {
		return Ecount;
	}
	public void setEcount(String Ecount) {
		this.Ecount = Ecount;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public boolean getIsShow() { // 该条目是否显示
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean getIsCheck() { // 该条目对应CheckBox是否被选中
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
