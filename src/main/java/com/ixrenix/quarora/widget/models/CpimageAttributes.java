/*
 * Keeps eighteen string attributes for one element, each starting at a fixed default, and fills
 * all but w from a SAX attribute list in the three-argument addAttributes overload. Matching is
 * case-insensitive on the local name, and unmatched names are skipped. Every field has a plain
 * getter and setter.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class CpimageAttributes implements IAttributes {
	private String c ;
	private String key;
	private String m;
	private String t;
	
	
	private String  ae ;
	private String num ;
	private String v ;
	private String wm;
	private String onl;
	
	private String id;
	/**
	 * No parsed name matches w, so it keeps "0" unless setW is called.
	 */
	private String w;
	private String ct;
	private String cg;
	private String onf;
	
	private String na;
	private String rd;
	private String q;
	private String vi;
	
	/**
	 * Defaults mix empty strings, "0" and null. v, onl and onf start null, so callers that read
	 * them before parsing must expect null.
	 */
	public CpimageAttributes(){
		this.id ="";
		this.key = "";
		this.q = "0";
		this.rd = "0";
		this.vi = "0";
		this.w = "0";
		this.m = "";
		this.na = "0";
		this.c = "";
		this.t = "0";
		
		this.onl = null;
		this.wm = "";
		this.onf = null;
		this.cg = "0";
		this.ae = "0";
		this.num = "";
		this.v = null;
		
		this.ct = "0";
		}
	

	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
	}
	public void addAttributes(Rtx rtx, Attributes attr, boolean isSpecical) {
		String k, v;
		int attrs = attr.getLength();
		// Walks the attributes by index. For each one, the local name picks the field, and the
		// value is fetched by that same name.
		for (int i = 0; i < attrs; i++) {
			k = attr.getLocalName(i);
			v = attr.getValue(k);
			// Because equalsIgnoreCase is used, "I" and "i" both set id; if both appear, the later
			// index wins. Names outside this chain, such as w, leave every field untouched.
			if (k.equalsIgnoreCase("i")) {
				this.id = v;
			}else if (k.equalsIgnoreCase("c")) {
				this.c = v;
			}else if (k.equalsIgnoreCase("v")) {
				this.v = v;
			}else if (k.equalsIgnoreCase("t")) {
				this.t = v;
			}else if (k.equalsIgnoreCase("m")) {
				this.m = v;
			}else if (k.equalsIgnoreCase("vi")) {
				this.vi = v;
			}else if (k.equalsIgnoreCase("rd")) {
				this.rd = v;
			}else if (k.equalsIgnoreCase("q")) {
				this.q = v;
			}else if (k.equalsIgnoreCase("k")) {
				this.setKey(v);
			}else if (k.equalsIgnoreCase("na")) {
				this.na = v;	
			}else if (k.equalsIgnoreCase("onl")) {
				this.onl = v;
			}else if (k.equalsIgnoreCase("wm")) {
				this.wm = v;
			}else if (k.equalsIgnoreCase("onf")) {
				this.onf = v;
			}else if (k.equalsIgnoreCase("cg")) {
				this.cg = v;
			}else if (k.equalsIgnoreCase("ae")) {
				this.ae = v;
			}else if (k.equalsIgnoreCase("num")) {
				this.num = v;
			}else if (k.equalsIgnoreCase("ct")) {
				this.ct = v;
			}
		}
	}


	/**
	 * Each getter returns the current field, which is the constructor default until a matching
	 * attribute or a setter replaces it.
	 */
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getCt() {
		return ct;
	}


	public void setCt(String ct) {
		this.ct = ct;
	}


	public String getV() {
		return v;
	}


	public void setV(String v) {
		this.v = v;
	}


	public String getNum() {
		return num;
	}


	public void setNum(String num) {
		this.num = num;
	}


	public String getAe() {
		return ae;
	}


	public void setAe(String ae) {
		this.ae = ae;
	}


	public String getCg() {
		return cg;
	}


	public void setCg(String cg) {
		this.cg = cg;
	}


	public String getOnf() {
		return onf;
	}


	public void setOnf(String onf) {
		this.onf = onf;
	}


	public String getWm() {
		return wm;
	}


	public void setWm(String wm) {
		this.wm = wm;
	}


	public String getOnl() {
		return onl;
	}


	public void setOnl(String onl) {
		this.onl = onl;
	}


	public String getT() {
		return t;
	}


	public void setT(String t) {
		this.t = t;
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


	public String getW() {
		return w;
	}


	public void setW(String w) {
		this.w = w;
	}


	public String getM() {
		return m;
	}


	public void setM(String m) {
		this.m = m;
	}


	public String getNa() {
		return na;
	}


	public void setNa(String na) {
		this.na = na;
	}


	public String getC() {
		return c;
	}


	public void setC(String c) {
		this.c = c;
	}

}
