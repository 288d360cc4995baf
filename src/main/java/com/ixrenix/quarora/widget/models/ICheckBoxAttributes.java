package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 复选框(c)属性: i 标识符, c 标题, ch 是否选中("1" 选中), g 所属组; groupId 为解析时所在组的标识.
 */
public class ICheckBoxAttributes implements IAttributes {
	private String id = "";// 标识符
	private String caption = "";// 标题
	private String checked = "0";// 选中状态
	private String group = "";// 组
	private String groupId = "";// 所在组标识

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attributes.getLocalName(i);
			String value = attributes.getValue(qn);
			if (qn.equalsIgnoreCase("i")) {
				this.id = value;
			} else if (qn.equalsIgnoreCase("c")) {
				this.caption = value;
			} else if (qn.equalsIgnoreCase("ch")) {
				this.checked = value;
			} else if (qn.equalsIgnoreCase("g")) {
				this.group = value;
			}
		}
	}

	/**
	 * 由数据源生成选项时直接设置
	 */
	public void setAttributes(String groupId, String id, String caption, String checked) {
		this.groupId = groupId;
		this.id = id;
		this.caption = caption;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 标识符作为视图 id; 不是数字时为 View.NO_ID(-1)
	 */
	public int getTrueId() {
		try {
			return Integer.parseInt(id.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public String getC() {
		return caption;
	}

	public void setC(String caption) {
		this.caption = caption;
	}

	public String getCh() {
		return checked;
	}

	public void setCh(String checked) {
		this.checked = checked;
	}

	public String getG() {
		return group;
	}

	public void setG(String group) {
		this.group = group;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
