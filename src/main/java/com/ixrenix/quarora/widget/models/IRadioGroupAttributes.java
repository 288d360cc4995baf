/*
 * Keeps radio group settings and fills them from SAX attributes, matching local names
 * case-insensitively. The c name feeds title, and three event names write into a fixed three-slot
 * array. Two derived checks read ms and col as flags for multiple selection and multiple columns.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class IRadioGroupAttributes implements IAttributes{
	private String id;
	private String key;
	private String vi;
	private String rd;
	private String q;
	private String na;
	private String col;
	private String title;
	private String onchangeText=null;
	private String ds = "";// 数据源
	private String bk;// 数据源中作选项编号的列
	private String kn;// 数据源中作选项名称的列
	private String vk;// 数据源中作选中状态的列
	private String ms = "0";// 多选("1")时选项为复选框
	/**
	 * Slot 0 holds onfocus, slot 1 onchange and slot 2 onblur; unset slots stay null.
	 */
	private String[] events=new String[3];
	/**
	 * ds and ms keep their field initialisers ("" and "0"), while bk, kn, vk and onchangeText
	 * start null.
	 */
	public IRadioGroupAttributes(){
		id="";
		key = "";
		vi = "0";
		rd = "0";
		q = "0";
		na = "0";
		col = "";
		title = "";
	}
	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
		String k, v;
		int attrs = attr.getLength();
		for (int i = 0; i < attrs; i++) {
			k = attr.getLocalName(i);
			v = attr.getValue(k);
			if (k.equalsIgnoreCase("i")) {
				this.id = v;
			}else if (k.equalsIgnoreCase("c")) {
				this.title = v;
			}else if (k.equalsIgnoreCase("vi")) {
				this.vi = v;
			}else if (k.equalsIgnoreCase("rd")) {
				this.rd = v;
			}else if (k.equalsIgnoreCase("q")) {
				this.q = v;
			}else if (k.equalsIgnoreCase("k")) {
				this.key = v;
			}else if (k.equalsIgnoreCase("na")) {
				this.na = v;
			}else if(k.equalsIgnoreCase("onfocus")){
				// These writes go straight into the current array, so an array passed to setEvents
				// needs at least three slots or they throw ArrayIndexOutOfBoundsException.
				this.events[0]=v;
			}else if(k.equalsIgnoreCase("onchange")){
				this.events[1]=v;
			}else if(k.equalsIgnoreCase("onblur")){
				this.events[2]=v;
			}else if (k.equalsIgnoreCase("col")) {
				col=v;
			}else if (k.equalsIgnoreCase("ds")) {
				ds=v;
			}else if (k.equalsIgnoreCase("bk")) {
				bk=v;
			}else if (k.equalsIgnoreCase("kn")) {
				kn=v;
			}else if (k.equalsIgnoreCase("vk")) {
				vk=v;
			}else if (k.equalsIgnoreCase("ms")) {
				ms=v;
			}
		}
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getQ() {
		return q;
	}
	public void setQ(String q) {
		this.q = q;
	}
	public String getRd() {
		return rd;
	}
	public void setRd(String rd) {
		this.rd = rd;
	}
	public String getCol() {
		return col;
	}
	public void setCol(String col) {
		this.col = col;
	}
	public String getVi() {
		return vi;
	}
	public void setVi(String vi) {
		this.vi = vi;
	}
	public String getNa() {
		return na;
	}
	public void setNa(String na) {
		this.na = na;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOnchangeText() {
		return onchangeText;
	}
	public void setOnchangeText(String onchangeText) {
		this.onchangeText = onchangeText;
	}
	/**
	 * Returns the live array, not a copy, so changes the caller makes show up here.
	 */
	public String[] getEvents() {
		return events;
	}
	public void setEvents(String[] events) {
		this.events = events;
	}
	public String getDs() {
		return ds;
	}
	public String getBk() {
		return bk;
	}
	public String getKn() {
		return kn;
	}
	public String getVk() {
		return vk;
	}
	/** ms 为 "1" 时多选 */
	public boolean isMultiSelection() {
		// The literal is the receiver, so a null ms gives false instead of throwing; " 1" with a
		// space also gives false.
		return "1".equals(ms);
	}
	/** col 大于1时按多列排列 */
	public boolean isMultiColumn() {
		try {
			// Any failure returns false, including the default empty col, text like "two" or a
			// null col. "3" returns true and "1" returns false.
			return Integer.parseInt(col.trim()) > 1;
		} catch (Exception e) {
			return false;
		}
	}
}
