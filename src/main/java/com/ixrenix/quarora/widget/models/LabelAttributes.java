/*
 * Keeps six string attributes for a label and fills them from SAX attributes by case-insensitive
 * local name, with a getter and setter for each.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class LabelAttributes implements IAttributes {
	private String key;
	private String id;
	private String vi;
	private String rd;
	private String na;
	private String q;
	
	/**
	 * key and id start empty and the other four start at "0"; unmatched names leave them
	 * unchanged.
	 */
	public LabelAttributes(){
		key = "";
		id = "";
		vi = "0";
		rd = "0";
		na = "0";
		q = "0";
	}
	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
		String k, v;
		int attrs = attr.getLength();
		// A name repeated in another case, such as "Q" after "q", overwrites the earlier value.
		for (int i = 0; i < attrs; i++) {
			k = attr.getLocalName(i);
			v = attr.getValue(k);
			if (k.equalsIgnoreCase("i"))
			{
				this.id = v;
			}else if (k.equalsIgnoreCase("c") || k.equalsIgnoreCase("bi") || k.equalsIgnoreCase("s")||k.equalsIgnoreCase("bk"))
			{
			}
			else if (k.equalsIgnoreCase("k"))
			{
				this.key = v;
			}else if (k.equalsIgnoreCase("vi"))
			{
				this.vi = v;
			}else if (k.equalsIgnoreCase("rd"))
			{
				this.rd = v;
			}
			else if (k.equalsIgnoreCase("na"))
			{
				this.na = v;
			}else if (k.equalsIgnoreCase("q"))
			{
				this.q = v;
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
}
