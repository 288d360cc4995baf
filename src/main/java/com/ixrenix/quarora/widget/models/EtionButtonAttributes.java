/*
 * Keeps ten string attributes for a button element and fills them from SAX attributes by matching
 * local names case-insensitively against a fixed chain of literals. Each recognised name
 * overwrites its field with the raw value, and unmatched names change nothing.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class EtionButtonAttributes implements IAttributes{
	private String id;
	private String key;
	private String op;
	private String c;
	private String q;
	private String vi;
	private String rd;
	private String na;
	
	private String pos;
	
	private String onclick;
	
	/**
	 * op, pos and onclick default to null and the rest to "" or "0", so those three need null
	 * checks until they are set.
	 */
	public EtionButtonAttributes() {
		this.id = "";
		this.key = "";
		this.op = null;
		this.c = "";
		this.q = "0";
		this.vi = "0";
		this.rd = "0";
		this.na = "0";
		
		this.pos = null;
		
		this.onclick = null;
	}
	
	public void addAttributes(Rtx rtx,Attributes attr) {
		String k, v;
		int attrs = attr.getLength();
		for (int i = 0; i < attrs; i++) {
			k = attr.getLocalName(i);
			v = attr.getValue(k);
			// With the literal as receiver, a null local name matches nothing instead of throwing.
			// A name repeated in another case, such as "C" after "c", overwrites the earlier
			// value.
			if ("i".equalsIgnoreCase(k)) {
				this.id = v;
			} else if ("c".equalsIgnoreCase(k)) {
				this.c = v;
			} else if ("pos".equalsIgnoreCase(k)) {
				this.pos = v;
			} else if ("op".equalsIgnoreCase(k)) {
				this.op = v;
			} else if ("k".equalsIgnoreCase(k)) {
				this.key = v;
			} else if ("v".equalsIgnoreCase(k)) {
			} else if ("q".equalsIgnoreCase(k)) {
				this.q = v;
			} else if ("vi".equalsIgnoreCase(k)) {
				this.vi = v;
			} else if ("rd".equalsIgnoreCase(k)) {
				this.rd = v;
			} else if ("ec".equalsIgnoreCase(k)) {

			} else if ("na".equalsIgnoreCase(k)) {
				this.na = v;
			} else {
				// onclick is tested last, after every other name has failed to match.
				if (k.equalsIgnoreCase("onclick")) {
					this.onclick = v;
				}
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

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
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

	public String getOnClick() {
		return onclick;
	}

	public void setOnClick(String onclick) {
		this.onclick = onclick;
	}
	
	
}
