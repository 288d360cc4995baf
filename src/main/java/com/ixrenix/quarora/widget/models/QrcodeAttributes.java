/*
 * Reads a QR code field's settings from SAX attributes into strings, each with a getter and
 * setter. Names are matched case-insensitively. "v" sets textv and "onl" sets onl; "ct" and "ec"
 * are recognised but discarded, and other names are ignored. Absent attributes leave the defaults:
 * "" for id, key, caption and onl, "0" for the flags, and null for textv.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class QrcodeAttributes implements IFieldAttributes {
	
	private String id = "";
	private String key = "";
	private String caption = "";
	private String visibility = "0";
	private String readonly = "0";
	private String query = "0";
	private String nullable = "0";
	/**
	 * onl defaults to "" rather than null, so an absent "onl" yields an empty string, while an
	 * absent "v" leaves textv null.
	 */
	private String onl = "";
	private String textv = null;

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int nLen = attributes.getLength();
		for (int i = 0; i < nLen; i++) {
			String sName = attributes.getLocalName(i);
			// Each branch simply assigns, so if the same name appears twice, the later value is
			// kept.
			String sValue = attributes.getValue(sName);

			if (sName.equalsIgnoreCase("i")) {
				id = sValue;
			} else if (sName.equalsIgnoreCase("v")) {
				textv=sValue;
			} else if (sName.equalsIgnoreCase("c")) {
				caption = sValue;
			} else if (sName.equalsIgnoreCase("k")) {
				key = sValue;
			} else if (sName.equalsIgnoreCase("vi")) {
				visibility = sValue;
			} else if (sName.equalsIgnoreCase("rd")) {
				readonly = sValue;
			} else if (sName.equalsIgnoreCase("q")) {
				query = sValue;
			} else if (sName.equalsIgnoreCase("na")) {
				nullable = sValue;
			} else if (sName.equalsIgnoreCase("ct")) {
				//	不处理
			} else if (sName.equalsIgnoreCase("ec")) {
				//	不处理
			}else if (sName.equalsIgnoreCase("onl")) {
				onl = sValue;	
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


	public String getOnl() {
		return onl;
	}


	public void setOnl(String onl) {
		this.onl = onl;
	}


	/**
	 * Returns the text stored from the "v" attribute, or null if none was given and setTextv was
	 * not called.
	 */
	public String getTextv() {
		return textv;
	}


	public void setTextv(String textv) {
		this.textv = textv;
	}
	
	
	
}
