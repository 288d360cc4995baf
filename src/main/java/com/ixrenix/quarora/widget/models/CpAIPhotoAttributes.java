package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import java.util.ArrayList;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * AI拍照识别控件(cpr)属性. 子节点 hps 下的 hp 为识别请求参数(k 参数名, v 取值表达式),
 * items 下的 item 为要显示的识别项(n 名称, v 结果中的key).
 * tm 为拍照方式: 1 相机, 2 相册, 3 相机或相册; sp 为 "1" 时提交后把照片存到相册.
 */
public class CpAIPhotoAttributes implements IAttributes {
	private String id = "";// 标识符
	private String c = "";// 标题
	private String k = "";// key
	private String m = null;// 图片尺寸设置 "尺寸|..."
	private String tm = "3";// 拍照方式
	private String sp = "0";// 保存到相册
	private String q = "0";// 必填
	private String rd = "0";// 只读
	private String vi = "0";// 可视
	private String na = "0";// 有效

	private ArrayList<HpsItem> hpsItems = new ArrayList<HpsItem>();
	private ArrayList<recogItem> recogItems = new ArrayList<recogItem>();

	/**
	 * 识别请求参数
	 */
	public static class HpsItem {
		private String key;
		private String value;

		public HpsItem(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * 显示的识别项: name 为显示名称, value 为识别结果中的key
	 */
	public static class recogItem {
		private String name;
		private String value;

		public recogItem(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
		addAttributes(rtx, attr, false);
	}

	public void addAttributes(Rtx rtx, Attributes attr, boolean isSpecical) {
		int len = attr.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attr.getLocalName(i);
			String value = attr.getValue(qn);
			if (qn.equalsIgnoreCase("i")) {
				this.id = value;
			} else if (qn.equalsIgnoreCase("c")) {
				this.c = value;
			} else if (qn.equalsIgnoreCase("k")) {
				this.k = value;
			} else if (qn.equalsIgnoreCase("m")) {
				this.m = value;
			} else if (qn.equalsIgnoreCase("tm")) {
				this.tm = value;
			} else if (qn.equalsIgnoreCase("sp")) {
				this.sp = value;
			} else if (qn.equalsIgnoreCase("q")) {
				this.q = value;
			} else if (qn.equalsIgnoreCase("rd")) {
				this.rd = value;
			} else if (qn.equalsIgnoreCase("vi")) {
				this.vi = value;
			} else if (qn.equalsIgnoreCase("na")) {
				this.na = value;
			}
		}
	}

	/**
	 * 一个 hp 节点: k 参数名, v 取值
	 */
	public void setHpsValue(Attributes attr) {
		String key = null;
		String value = null;
		int len = attr.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attr.getLocalName(i);
			if (qn.equalsIgnoreCase("k")) {
				key = attr.getValue(qn);
			} else if (qn.equalsIgnoreCase("v")) {
				value = attr.getValue(qn);
			}
		}
		if (key != null) {
			hpsItems.add(new HpsItem(key, value));
		}
	}

	/**
	 * 一个 item 节点: n 名称, v 识别结果中的key
	 */
	public void setItemsValue(Attributes attr) {
		String name = null;
		String value = null;
		int len = attr.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attr.getLocalName(i);
			if (qn.equalsIgnoreCase("n")) {
				name = attr.getValue(qn);
			} else if (qn.equalsIgnoreCase("v")) {
				value = attr.getValue(qn);
			}
		}
		recogItems.add(new recogItem(name, value));
	}

	public ArrayList<HpsItem> getHpsItems() {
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
