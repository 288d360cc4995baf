package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;


/**
 * 日历控件(cld)属性
 */
public class CalendarAttributes implements IAttributes {
	private String id = "";// 标识符
	private String key = "";// key
	private String m = "0";// 模式: 2 考勤, 3 点击日期跳转表单
	private String v = null;// 值
	private String vi = "1";// 可视
	private String q = "0";// 必填
	private String na = "0";// 有效
	private String rd = "0";// 只读
	private String ds = null;// 数据源
	private String ec = null;// 数据行编号列
	private String datekey = null;// 日期列
	private String stat = null;// 当天显示的统计列
	private String h = null;// 点击日期跳转的表单
	private String listId = null;// 跳转时传递行编号的key
	private String ts = "0";// 跳转参数ts

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attributes.getLocalName(i);
			String value = attributes.getValue(qn);
			if (qn.equalsIgnoreCase("i")) {
				this.id = value;
			} else if (qn.equalsIgnoreCase("k")) {
				this.key = value;
			} else if (qn.equalsIgnoreCase("m")) {
				this.m = value;
			} else if (qn.equalsIgnoreCase("v")) {
				this.v = value;
			} else if (qn.equalsIgnoreCase("vi")) {
				this.vi = value;
			} else if (qn.equalsIgnoreCase("q")) {
				this.q = value;
			} else if (qn.equalsIgnoreCase("na")) {
				this.na = value;
			} else if (qn.equalsIgnoreCase("rd")) {
				this.rd = value;
			} else if (qn.equalsIgnoreCase("ds")) {
				this.ds = value;
			} else if (qn.equalsIgnoreCase("ec")) {
				this.ec = value;
			} else if (qn.equalsIgnoreCase("datekey") || qn.equalsIgnoreCase("dk")) {
				this.datekey = value;
			} else if (qn.equalsIgnoreCase("stat")) {
				this.stat = value;
			} else if (qn.equalsIgnoreCase("h")) {
				this.h = value;
			} else if (qn.equalsIgnoreCase("listid") || qn.equalsIgnoreCase("lid")) {
				this.listId = value;
			} else if (qn.equalsIgnoreCase("ts")) {
				this.ts = value;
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

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getVi() {
		return vi;
	}

	public void setVi(String vi) {
		this.vi = vi;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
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

	public String getDs() {
		return ds;
	}

	public void setDs(String ds) {
		this.ds = ds;
	}

	public String getEc() {
		return ec;
	}

	public void setEc(String ec) {
		this.ec = ec;
	}

	public String getDatekey() {
		return datekey;
	}

	public void setDatekey(String datekey) {
		this.datekey = datekey;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
