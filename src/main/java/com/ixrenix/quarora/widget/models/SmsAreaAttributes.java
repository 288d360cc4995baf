/*
 * Holds the attribute values of an SMS-area control as strings. addAttributes fills them from a
 * SAX element's attributes, and the getters and setters read or replace them afterwards. Each
 * attribute's local name is matched case-insensitively against short codes, and the raw value is
 * stored without parsing, so flag fields keep string forms such as "0". A field whose attribute is
 * absent keeps its default.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 控件sms属性实体类
 */
public class SmsAreaAttributes implements IAttributes {
	private String id = "";// 控件id
	private String key = "";// 内容
	private String caption = "";// 描述
	private String mode = "0";
	private String visible = "0";// 可视性
	private String readonly = "0";// 只读属性
	private String required = "0";// 必填属性
	private String enabled = "0";// 有效属性（不活动控件，变成灰色）
	/**
	 * title and the fields below start as null, not "", so a caller that reads them before a
	 * matching attribute arrives gets null.
	 */
	private String title = null;// title显示文本
	private String description = null;// 快照描述
	private String controlType = null;
	private String bindData = null;
	private String bindDataSecondary = null;
	private String bookmark;// 快照字段
	private String selectState = "0";// 快照选择项字段

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attributes.getLocalName(i);
			// getValue takes a qualified name, so passing the local name finds the attribute only
			// where the two names coincide, as for unprefixed attributes. When nothing matches,
			// the value is null.
			String value = attributes.getValue(qn);
			// equalsIgnoreCase makes "I" and "i" both set id.
			if (qn.equalsIgnoreCase("i"))// 标识符
				this.id = value;
			else if (qn.equalsIgnoreCase("c"))// 描述
				this.caption = value;
			else if (qn.equalsIgnoreCase("vi"))// 可视性
				this.visible = value;
			else if (qn.equalsIgnoreCase("rd"))// 只读属性
				this.readonly = value;
			else if (qn.equalsIgnoreCase("q"))// 必填属性
				this.required = value;
			else if (qn.equalsIgnoreCase("k"))// content内容
				this.key = value;
			else if (qn.equalsIgnoreCase("na"))// 有效属性（不活动控件，变成灰色）
				this.enabled = value;
			else if (qn.equalsIgnoreCase("tl"))// title显示文本
				this.title = value;
			else if ("ds".equalsIgnoreCase(qn)) {
				this.description = value;
			} else if ("ct".equalsIgnoreCase(qn)) {
				this.controlType = value;
			} else if ("bd".equalsIgnoreCase(qn)) {
				this.bindData = value;
			} else if ("bd2".equalsIgnoreCase(qn)) {
				// equalsIgnoreCase compares whole strings, so "bd2" never falls into the "bd"
				// branch above and the two bind values stay separate.
				this.bindDataSecondary = value;
			} else if ("bk".equalsIgnoreCase(qn)) {
				this.bookmark = value;
			} else if ("ss".equalsIgnoreCase(qn)) {
				// When no ss attribute is present, selectState keeps its "0" default.
				this.selectState = value;
			}
		}
	}

	/**
	 * 获取控件ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置控件ID
	 * 
	 * @param id
	 *            控件id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取控件内容
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 设置控件内容
	 * 
	 * @param key
	 *            控件内容
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 获取必填性
	 * 
	 * @return 必填性
	 */
	public String getQ() {
		// Getter and setter names follow the attribute codes rather than the field names, so getQ
		// returns whatever the q attribute supplied for required.
		return required;
	}

	/**
	 * 设置必填性
	 * 
	 * @param required
	 *            必填性
	 */
	public void setQ(String required) {
		this.required = required;
	}

	/**
	 * 获取只读属性
	 * 
	 * @return 只读属性
	 */
	public String getRd() {
		return readonly;
	}

	/**
	 * 设置只读属性
	 */
	public void setRd(String readonly) {
		this.readonly = readonly;
	}

	/**
	 * 获取可视性
	 * 
	 * @return 可视性
	 */
	public String getVi() {
		return visible;
	}

	/**
	 * 设置可视性
	 * 
	 * @param visible
	 *            可视性
	 */
	public void setVi(String visible) {
		this.visible = visible;
	}

	/**
	 * 获取m属性
	 * 
	 * @return m属性
	 */
	public String getM() {
		return mode;
	}

	/**
	 * 设置mode属性
	 * 
	 * @param mode
	 *            mode属性
	 */
	public void setM(String mode) {
		this.mode = mode;
	}

	/**
	 * 获取有效属性
	 * 
	 * @return 有效属性
	 */
	public String getNa() {
		return enabled;
	}

	/**
	 * 设置有效属性
	 * 
	 * @param enabled
	 *            有效属性
	 */
	public void setNa(String enabled) {
		this.enabled = enabled;
	}

	/**
	 * 获取显示文本
	 * 
	 * @return 显示文本
	 */
	public String getTl() {
		return title;
	}

	/**
	 * 设置显示文本
	 * 
	 * @param title
	 *            显示文本
	 */
	public void setTl(String title) {
		this.title = title;
	}

	/**
	 * 获取描述属性
	 * 
	 * @return 描述属性
	 */
	public String getC() {
		return caption;
	}

	/**
	 * 设置描述属性
	 * 
	 * @param caption
	 *            描述属性
	 */
	public void setC(String caption) {
		this.caption = caption;
	}

	/**
	 * 获取描述属性
	 * 
	 * @return 描述属性
	 */
	public String getDs() {
		return description;
	}

	/**
	 * 设置描述属性
	 * 
	 * @param description
	 *            描述属性
	 */
	public void setDs(String description) {
		this.description = description;
	}

	public String getCt() {
		return controlType;
	}

	public void setCt(String controlType) {
		this.controlType = controlType;
	}

	public String getBd() {
		return bindData;
	}

	public void setBd(String bindData) {
		this.bindData = bindData;
	}

	public String getBd2() {
		return this.bindDataSecondary;
	}

	public void setBd2(String bindDataSecondary) {
		this.bindDataSecondary = bindDataSecondary;
	}

	public String getBk() {
		return bookmark;
	}

	public void setBK(String bookmark) {
		this.bookmark = bookmark;
	}

	public String getSs() {
		return selectState;
	}

	public void setSs(String selectState) {
		this.selectState = selectState;
	}

}
