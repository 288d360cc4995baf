package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import java.util.ArrayList;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Parsed attribute values for an AI photo element, plus its child lists: the "hp" entries
 * (request parameters such as picType and storeGuid, each a key and a value expression) and the
 * "item" entries (the recognition rows shown under each photo, each a caption and a result key).
 */
public class CpAIPhotoAttributes implements IAttributes {
	private String id = "";
	private String c = "";
	private String k = "";
	private String m = "";
	private String tm = "1";
	private String sp = "0";
	private String na = "0";
	private String rd = "0";
	private String q = "0";
	private String vi = "0";

	private ArrayList<hpsItem> hpsItems = new ArrayList<hpsItem>();
	private ArrayList<recogItem> recogItems = new ArrayList<recogItem>();

	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
		addAttributes(rtx, attr, false);
	}

	public void addAttributes(Rtx rtx, Attributes attr, boolean insertID) {
		String name, v;
		int attrs = attr.getLength();
		for (int i = 0; i < attrs; i++) {
			name = attr.getLocalName(i);
			v = attr.getValue(i);
			if (name.equalsIgnoreCase("i")) {
				this.id = v;
			} else if (name.equalsIgnoreCase("c")) {
				this.c = v;
			} else if (name.equalsIgnoreCase("k")) {
				this.k = v;
			} else if (name.equalsIgnoreCase("m")) {
				this.m = v;
			} else if (name.equalsIgnoreCase("tm")) {
				this.tm = v;
			} else if (name.equalsIgnoreCase("sp")) {
				this.sp = v;
			} else if (name.equalsIgnoreCase("na")) {
				this.na = v;
			} else if (name.equalsIgnoreCase("rd")) {
				this.rd = v;
			} else if (name.equalsIgnoreCase("q")) {
				this.q = v;
			} else if (name.equalsIgnoreCase("vi")) {
				this.vi = v;
			}
		}
	}

	/** One "hp" child: k is the parameter name, v its value (an expression). */
	public void setHpsValue(Attributes attr) {
		hpsItem item = new hpsItem();
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if (name.equalsIgnoreCase("k") || name.equalsIgnoreCase("key")) {
				item.key = attr.getValue(i);
			} else if (name.equalsIgnoreCase("v") || name.equalsIgnoreCase("value")) {
				item.value = attr.getValue(i);
			}
		}
		hpsItems.add(item);
	}

	/** One "item" child: c is the caption shown, v the key of the result it shows. */
	public void setItemsValue(Attributes attr) {
		recogItem item = new recogItem();
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if (name.equalsIgnoreCase("c") || name.equalsIgnoreCase("n") || name.equalsIgnoreCase("name")) {
				item.name = attr.getValue(i);
			} else if (name.equalsIgnoreCase("v") || name.equalsIgnoreCase("k") || name.equalsIgnoreCase("value")) {
				item.value = attr.getValue(i);
			}
		}
		recogItems.add(item);
	}

	public ArrayList<hpsItem> getHpsItems() {
		return hpsItems;
	}

	public ArrayList<recogItem> getRecogItems() {
		return recogItems;
	}

	public String getId() {
		return id;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getK() {
		return k;
	}

	public String getM() {
		return m;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getSp() {
		return sp;
	}

	public String getNa() {
		return na;
	}

	public void setNa(String na) {
		this.na = na;
	}

	public String getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = rd;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getVi() {
		return vi;
	}

	public void setVi(String vi) {
		this.vi = vi;
	}

	public static class hpsItem {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	public static class recogItem {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
