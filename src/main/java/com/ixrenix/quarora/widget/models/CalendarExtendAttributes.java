package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;


/**
 * 日历扩展(extend)属性: type 为扩展类型(1 考勤), ds 为扩展数据源
 */
public class CalendarExtendAttributes implements IAttributes {
	private String id = "";// 标识符
	private String type = "";// 扩展类型
	private String ds = null;// 数据源

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attributes.getLocalName(i);
			String value = attributes.getValue(qn);
			if (qn.equalsIgnoreCase("i")) {
				this.id = value;
			} else if (qn.equalsIgnoreCase("type") || qn.equalsIgnoreCase("t")) {
				this.type = value;
			} else if (qn.equalsIgnoreCase("ds")) {
				this.ds = value;
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDs() {
		return ds;
	}

	public void setDs(String ds) {
		this.ds = ds;
	}
}
