/*
 * Collects a location field's settings from a SAX attribute list into string fields, each with a
 * getter and setter. addAttributes matches each local name case-insensitively against ten names
 * and assigns the value to the matching field. Other names are ignored, and absent ones keep their
 * defaults. The rtx argument is not stored by parsing, and qvalue and cri_num are never set by it,
 * so those three change only through their setters or, for the public cri_num, direct assignment.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class LocationAttributes implements IAttributes {

	/**
	 * id, qvalue and key start as null, unlike the "0" defaults below, so a missing "i" or "k"
	 * attribute leaves null.
	 */
	private String id;
	private String qvalue;
	private String key;
	public int cri_num = 0;
	private Rtx rtx = null;
	private String value = "";
	/**
	 * Mode defaults to "1" here, while every other flag starts at "0".
	 */
	private String mode = "1";
	private String query = "0";
	private String nullable = "0";
	private String readonly = "0";
	private String visibility = "0";
	/**
	 * appKey stays null unless an "ak" attribute is present.
	 */
	private String appKey = null;
	private String category = "0";
	
	@Override
	public void addAttributes(Rtx rtx,Attributes attributes) {
		int nLen = attributes.getLength();
		for (int i = 0; i < nLen; i++) {
			String sName = attributes.getLocalName(i);
			// Each branch simply assigns, so a name that appears twice keeps the later value.
			String sValue = attributes.getValue(sName);
			
			if (sName.equalsIgnoreCase("i")) {
				id = sValue;
			} else if (sName.equalsIgnoreCase("v")) {
				value = sValue;	
			} else if (sName.equalsIgnoreCase("m")) {
				mode = sValue;	
			} else if (sName.equalsIgnoreCase("q")) {
				query = sValue;	
			} else if (sName.equalsIgnoreCase("k")) {
				key = sValue;	
			} else if (sName.equalsIgnoreCase("na")) {
				nullable = sValue;	
			} else if (sName.equalsIgnoreCase("rd")) {
				readonly = sValue;	
			} else if (sName.equalsIgnoreCase("vi")) {
				visibility = sValue;	
			} else if (sName.equalsIgnoreCase("ct")) {
				category = sValue;	
			} else if(sName.equalsIgnoreCase("ak")){
				appKey = sValue;
			}
		}
	}

	public int getCri_num() {
		return cri_num;
	}

	public void setCri_num(int cri_num) {
		this.cri_num = cri_num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQvalue() {
		return qvalue;
	}

	public void setQvalue(String qvalue) {
		this.qvalue = qvalue;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Rtx getRtx() {
		return rtx;
	}

	/**
	 * This setter is the only place the rtx field is assigned, because addAttributes does not keep
	 * its rtx argument.
	 */
	public void setRtx(Rtx rtx) {
		this.rtx = rtx;
	}

	public String getV() {
		return value;
	}

	public void setV(String value) {
		this.value = value;
	}

	public String getM() {
		return mode;
	}

	public void setM(String mode) {
		this.mode = mode;
	}

	public String getQ() {
		return query;
	}

	public void setQ(String query) {
		this.query = query;
	}

	public String getNa() {
		return nullable;
	}

	public void setNa(String nullable) {
		this.nullable = nullable;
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

	public String getAk() {
		return appKey;
	}

	public void setAk(String appKey) {
		this.appKey = appKey;
	}

	public String getCt() {
		return category;
	}

	public void setCt(String category) {
		this.category = category;
	}
	

}
