/*
 * Reads a recording field's settings from SAX attributes into strings. Each local name is matched
 * case-insensitively against i, c, vi, rd, q, k, na and tl and copied into its field. Anything
 * else is ignored, and missing names keep their defaults: "" for id, key and caption, "0" for the
 * flags, and null for tl.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class RecordingAttributes implements IAttributes {
	
	private String id = "";
	private String key = "";
	private String caption = "";
	/**
	 * tl alone defaults to null, so getTl returns null when no "tl" attribute was given.
	 */
	private String tl = null;
	private String visibility = "0";
	private String readonly = "0";
	private String query = "0";
	private String nullable = "0";
	
	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int nLen = attributes.getLength();
		for (int i = 0; i < nLen; i++) {
			String sName = attributes.getLocalName(i);
			String sValue = attributes.getValue(sName);
			// A repeated name overwrites the earlier value, because each branch simply assigns.
			if (sName.equalsIgnoreCase("i")) {
				id = sValue;
			} else if (sName.equalsIgnoreCase("c")) {
				caption = sValue;
			} else if (sName.equalsIgnoreCase("vi")) {
				visibility = sValue;
			} else if (sName.equalsIgnoreCase("rd")) {
				readonly = sValue;
			} else if (sName.equalsIgnoreCase("q")) {
				query = sValue;
			} else if (sName.equalsIgnoreCase("k")) {
				key = sValue;
			} else if (sName.equalsIgnoreCase("na")) {
				nullable = sValue;
			}else if(sName.equalsIgnoreCase("tl")){
				tl = sValue;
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
		return query;
	}
	public void setQ(String query) {
		this.query = query;
	}
	public String getRd() {
		return readonly;
	}
	public void setRd(String readonly) {
		this.readonly = readonly;
	}
	public String getVi() {
		return visibility;
	}
	public void setVi(String visibility) {
		this.visibility = visibility;
	}
	
	public String getTl() {
		return tl;
	}
	public void setTl(String tl) {
		this.tl = tl;
	}
	public String getNa() {
		return nullable;
	}
	public void setNa(String nullable) {
		this.nullable = nullable;
	}
	public String getC() {
		return caption;
	}
	public void setC(String caption) {
		this.caption = caption;
	}
	
}
