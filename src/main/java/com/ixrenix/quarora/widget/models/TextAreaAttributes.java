package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 文本域控件kv属性
 */
public class TextAreaAttributes implements IAttributes {
	private String id = "";// 控件id
	private String key = "";// 获取内容
	private String caption = "";// 获取描述属性
	private String mode = "0";// 获取mode属性
	private String visible = "0";// 获取可视属性
	private String readonly = "0";// 获取只读属性
	private String required = "0";// 获取必填属性
	private String enabled = "0";// 获取有效属性
	/**
	 * This field is only set through setOnchangeText; addAttributes never writes it.
	 */
	private String onchangeText = null;// 改变后text
	private String text = "";// 文本内容
	/**
	 * Slots: 0 is onfocus, 1 is onchange, 2 is onblur; unset slots stay null.
	 */
	private String[] events = new String[3];// 事件

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			// Names are compared case-insensitively, and a repeated attribute overwrites the
			// earlier value.
			String qn = attributes.getLocalName(i);
			// The value is looked up by the local name used as a qualified name, so a prefixed
			// attribute yields null here.
			String value = attributes.getValue(qn);
			if (qn.equalsIgnoreCase("i"))// 标识符
				this.id = value;
			else if (qn.equalsIgnoreCase("v"))// text属性
				this.text = value;
			else if (qn.equalsIgnoreCase("c"))// 描述
				this.caption = value;
			else if (qn.equalsIgnoreCase("m"))// mode属性
				this.mode = value;
			else if (qn.equalsIgnoreCase("k"))// content
				this.key = value;
			else if (qn.equalsIgnoreCase("vi"))// 可视属性
				this.visible = value;
			else if (qn.equalsIgnoreCase("rd"))// 只读属性
				this.readonly = value;
			else if (qn.equalsIgnoreCase("q"))// 必填属性
				this.required = value;
			else if (qn.equalsIgnoreCase("na"))// 有效属性
				this.enabled = value;
			else if (qn.equalsIgnoreCase("onfocus")) {
				this.events[0] = value;
			} else if (qn.equalsIgnoreCase("onchange")) {
				this.events[1] = value;
			} else if (qn.equalsIgnoreCase("onblur")) {
				this.events[2] = value;
			}
		}
	}

	/**
	 * 获取控件ID
	 * 
	 * @return 控件id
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
	 * 获取content内容
	 * 
	 * @return 内容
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
	 * 获取必填属性
	 * 
	 * @return 必填属性
	 */
	public String getQ() {
		return required;
	}

	/**
	 * 设置控必填性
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
	 * 
	 * @param readonly
	 *            只读属性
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
	 * 设置m属性
	 * 
	 * @param mode
	 *            m属性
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
	 * 获取描述的属性
	 * 
	 * @return 描述的属性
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
	 * 获取改变后的内容
	 * 
	 * @return 改变后的内容
	 */
	public String getOnchangeText() {
		return onchangeText;
	}

	/**
	 * 设置改变后的内容
	 * 
	 * @param onchangeText
	 *            改变后的内容
	 */
	public void setOnchangeText(String onchangeText) {

		this.onchangeText = onchangeText;
	}

	/**
	 * The array itself is returned, so writes by the caller change this object's events.
	 */
	public String[] getEvents() {
		return events;
	}

	public void setEvents(String[] events) {
		this.events = events;
	}

	/**
	 * 获取文本内容
	 * 
	 * @return 文本内容
	 */
	public String getV() {
		return text;
	}

	/**
	 * 设置文本内容
	 * 
	 * @param text
	 *            内容
	 */
	public void setV(String text) {
		this.text = text;
	}

}
