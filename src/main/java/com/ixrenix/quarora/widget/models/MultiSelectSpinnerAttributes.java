/*
 * Reads a multi-select spinner's settings from SAX attributes into string fields, each with a
 * getter and setter. addAttributes loops once over the attributes. The names i, c, q, k, vi, rd,
 * na, ds and tv are compared ignoring case, while id, pid, v, ti, lm, sm, cm and ar need an
 * exact-case match. The names bi, s, bn and w are recognised and dropped, and unknown names are
 * ignored. Absent attributes keep their defaults: "0" for the flags and modes, "" for id and key,
 * and null for the rest.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class MultiSelectSpinnerAttributes implements IAttributes {

	private String id = "";
	private String key = "";
	private String caption = null;
	private String textValue = null;
	private String visibility = "0";
	private String readonly = "0";
	private String query = "0";
	private String nullable = "0";
	private String dataSource = null;
	private String parentid = null;
	private String title = null;
	private String appointid = null;
	private String nodeId = null;
	/**
	 * selectMode, checkMode and listMode default to "0" and take the raw "sm", "cm" and "lm" text
	 * without any validation.
	 */
	private String selectMode = "0";
	private String checkMode = "0";
	private String listMode = "0";
	private String adapterRef;
	
	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int nLen = attributes.getLength();
		for (int i = 0; i < nLen; i++) {
			String sName = attributes.getLocalName(i);
			// Every branch simply assigns, so when a name repeats, the later occurrence wins.
			String sValue = attributes.getValue(sName);
			// Case handling differs between branches. For example, "Q" sets query, but "V" matches
			// no branch and is skipped, because "v" below uses exact equals.
			if (sName.equalsIgnoreCase("i")) {
				id = sValue;
			} else if (sName.equalsIgnoreCase("c")) {
				caption = sValue;
			} else if (sName.equalsIgnoreCase("bi") || sName.equalsIgnoreCase("s")
					|| sName.equalsIgnoreCase("bn")) {
				//不处理
			} else if (sName.equalsIgnoreCase("q")) {
				query = sValue;
			} else if (sName.equalsIgnoreCase("w")) {
				//不处理
			} else if (sName.equalsIgnoreCase("k")) {
				key = sValue;
			} else if (sName.equalsIgnoreCase("vi")) {
				visibility = sValue;
			} else if (sName.equalsIgnoreCase("rd")) {
				readonly = sValue;
			} else if (sName.equalsIgnoreCase("na")) {
				nullable = sValue;
			} else if ("ds".equalsIgnoreCase(sName)) {
				dataSource = sValue;
			} else if (sName.equals("id")) {
				nodeId = sValue;
			} else if (sName.equals("pid")) {
				parentid = sValue;
			} else if (sName.equals("v")) {
				// The "v" value goes to appointid, not to textValue; textValue comes only from
				// "tv".
				appointid = sValue;
			} else if (sName.equals("ti")) {
				title = sValue;
			} else if (sName.equals("lm")) {
				listMode = sValue;
			} else if (sName.equals("sm")) {
				selectMode = sValue;
			} else if (sName.equals("cm")) {
				checkMode = sValue;
			}else if("tv".equalsIgnoreCase(sName)){
				textValue = sValue;
			}else if (sName.equals("ar")) {
				// "ar" must match exactly, and adapterRef stays null when it is absent.
				adapterRef = sValue;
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

	public String getDs() {
		return dataSource;
	}

	public void setDs(String dataSource) {
		this.dataSource = dataSource;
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

	public String getTv() {
		return textValue;
	}

	/**
	 * setV writes textValue, the same field that "tv" fills and getTv returns; it does not touch
	 * appointid.
	 */
	public void setV(String textValue) {
		this.textValue = textValue;
	}

	public String getAr() {
		return adapterRef;
	}

	public void setAr(String adapterRef) {
		this.adapterRef = adapterRef;
	}

	public String getLm() {
		return listMode;
	}

	public void setLm(String listMode) {
		this.listMode = listMode;
	}

	public String getSm() {
		return selectMode;
	}

	public void setSm(String selectMode) {
		this.selectMode = selectMode;
	}

	public String getCm() {
		return checkMode;
	}

	public void setCm(String checkMode) {
		this.checkMode = checkMode;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getTi() {
		return title;
	}

	public void setTi(String title) {
		this.title = title;
	}

	public String getAppointid() {
		return appointid;
	}

	public void setAppointid(String appointid) {
		this.appointid = appointid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	
	
}
