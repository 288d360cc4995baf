/*
 * Reads a SAX element's attributes into string fields for a link label and exposes each through a
 * getter and setter. addAttributes walks the attribute list once and compares each local name
 * case-insensitively against a fixed set of names. A recognised name overwrites its field, and any
 * other name is skipped, so absent attributes keep their initial defaults such as "0" or "".
 * Parsing never touches the int copy and timestamp fields, mode, linkUtil or rtx; those change
 * only through setters or direct assignment.
 */
package com.ixrenix.quarora.widget.models;

import com.ixrenix.quarora.util.ConditionUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class LinkLabelAttributes implements IFieldAttributes {
	private String id = "";
	private String key = "";
	private String mode = "0";
	/**
	 * Unlike most fields here, operation starts as null, so getOp returns null when no "op"
	 * attribute was given.
	 */
	private String operation = null;
	/**
	 * This is separate from copyCountStr. Parsing fills only the string, so this stays 0 until
	 * setCp is called.
	 */
	private int copyCount = 0;
	private int timestamp = 0;
	public ConditionUtil linkUtil = null;
	public Rtx rtx = null;
	private String height ="";
	private String caption = "";
	/**
	 * Holds the raw "cp" text exactly as given, with no parsing to int.
	 */
	private String copyCountStr = "0";
	private String timestampStr = "0";
	private String query = "0";
	private String visibility = "0";
	private String readonly = "0";
	private String nullable = "0";
	/**
	 * Stays null when the element has no onclick attribute, so callers of getOnClick must allow
	 * for null.
	 */
	private String onclick = null;

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		// Each index is visited once, and every branch simply assigns, so if a name repeats the
		// later value wins.
		int nLen = attributes.getLength();
		for (int i = 0; i < nLen; i++) {
			String sName = attributes.getLocalName(i);
			String sValue = attributes.getValue(sName);
			// Matching ignores case, so "I" and "i" both set id. The names "v" and "ec" hit empty
			// branches and are discarded.
			if ("i".equalsIgnoreCase(sName)) {
				id = sValue;
			}else if("h".equalsIgnoreCase(sName)){
				height = sValue;
			}else if ("c".equalsIgnoreCase(sName)) {
				caption = sValue;
			}else if ("cp".equalsIgnoreCase(sName)) {
				copyCountStr = sValue;
			}else if ("op".equalsIgnoreCase(sName)) {
				operation = sValue;
			}else if ("ts".equalsIgnoreCase(sName)) {
				timestampStr = sValue; 
			}else if ("k".equalsIgnoreCase(sName)) {
				key = sValue;
			}else if("v".equalsIgnoreCase(sName)){
				// ignored
			}else if ("q".equalsIgnoreCase(sName)) {
				query = sValue;
			}else if ("vi".equalsIgnoreCase(sName)) {
				visibility = sValue;
			}else if ("rd".equalsIgnoreCase(sName)) {
				readonly = sValue;
			}else if ("ec".equalsIgnoreCase(sName)) {
				// ignored
			}else if ("na".equalsIgnoreCase(sName)) {
				nullable = sValue;
			}else if(sName.equalsIgnoreCase("onclick")){
				onclick = sValue;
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

	public String getM() {
		return mode;
	}

	public void setM(String mode) {
		this.mode = mode;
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

	public String getOp() {
		return operation;
	}

	public void setOp(String operation) {
		this.operation = operation;
	}

	/**
	 * Returns the int field, not the "cp" text read by addAttributes; getCpStr returns that text.
	 */
	public int getCp() {
		return copyCount;
	}

	public void setCp(int copyCount) {
		this.copyCount = copyCount;
	}

	/**
	 * Returns the int field, which parsing leaves at 0; getTsStr returns the "ts" text.
	 */
	public int getTs() {
		return timestamp;
	}

	public void setTS(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getH() {
		return height;
	}

	public void setH(String height) {
		this.height = height;
	}

	public String getCpStr() {
		return copyCountStr;
	}

	public void setCpStr(String copyCountStr) {
		this.copyCountStr = copyCountStr;
	}

	public String getTsStr() {
		return timestampStr;
	}

	public void setTsStr(String timestampStr) {
		this.timestampStr = timestampStr;
	}

	public String getOnClick() {
		return onclick;
	}

	public void setOnClick(String onclick) {
		this.onclick = onclick;
	}
	
	
}
