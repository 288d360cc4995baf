package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 文本行控件kv属性
 */
public class TextFieldAttributes implements IFieldAttributes {
	private String id = "";// 标识符
	private String key = "";// 获取key
	private String required = "0";// 获取必填属性
	private String readonly = "0";// 获取只读属性
	private String visible = "0";// 获取可视属性
	private String width = "0";// 获取宽度
	/**
	 * Unlike the other widgets, mode defaults to "" here rather than "0".
	 */
	private String mode = "";// 获取m属性
	private String enabled = "0";// 获取有效属性

	private String textv = null;// 值
	private String caption = "";
	private String onchangeText = null;// 改变后输入框的内容
	/**
	 * Four slots: 0 is onfocus, 1 is onchange, 2 is onblur, 3 is onvaluechange; unset slots stay
	 * null.
	 */
	private String[] events = new String[4];// 事件
	/**
	 * The input type is null unless an "l" attribute is present.
	 */
	private String inputType;// 类型
	private String hightFocus = "0";// 初始聚焦

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attributes.getLocalName(i);
			// The value is looked up by the local name used as a qualified name, so a prefixed
			// attribute yields null here.
			String value = attributes.getValue(qn);
			// Names are compared case-insensitively, and a repeated attribute overwrites the
			// earlier value.
			if (qn.equalsIgnoreCase("i"))// 标识符
				this.id = value;
			else if (qn.equalsIgnoreCase("v"))// 值
				this.textv = value;
			else if (qn.equalsIgnoreCase("c"))// 描述
				this.caption = value;
			else if (qn.equalsIgnoreCase("m"))// m属性
				this.mode = value;
			else if (qn.equalsIgnoreCase("bi") || qn.equalsIgnoreCase("s") || qn.equalsIgnoreCase("bk")
					|| qn.equalsIgnoreCase("rc")) {
				// 这些属性不处理
			} else if (qn.equalsIgnoreCase("l")) {
				this.inputType = value;
			} else if (qn.equalsIgnoreCase("k"))// key属性
				this.key = value;
			else if (qn.equalsIgnoreCase("w"))// 宽度属性
				this.width = value;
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
			} else if (qn.equalsIgnoreCase("focus")) {
				// "focus" is a plain value and not an event, so it goes to hightFocus and does not
				// use an events slot.
				this.hightFocus = value;
			} else if (qn.equalsIgnoreCase("onvaluechange")) {
				this.events[3] = value;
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
	 * 获取key属性
	 * 
	 * @return key属性
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 设置key属性
	 * 
	 * @param key
	 *            key属性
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
	 * 设置必填属性
	 * 
	 * @param required
	 *            必填属性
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
	 * 获取可视属性
	 * 
	 * @return 可视属性
	 */
	public String getVi() {
		return visible;
	}

	/**
	 * 设置可视属性
	 * 
	 * @param visible
	 *            可视属性
	 */
	public void setVi(String visible) {
		this.visible = visible;
	}

	/**
	 * 获取w属性
	 * 
	 * @return 宽度属性
	 */
	public String getW() {
		return width;
	}

	/**
	 * 设置宽度
	 * 
	 * @param width
	 *            宽度属性
	 */
	public void setW(String width) {
		this.width = width;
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
	 * 获取value的内容
	 * 
	 * @return value的内容
	 */
	public String getTextv() {
		return textv;
	}

	/**
	 * 设置value的内容
	 * 
	 * @param textv
	 *            内容
	 */
	public void setTextv(String textv) {
		this.textv = textv;
	}

	/**
	 * 获取类型
	 * 
	 * @return 类型
	 */
	public String getInputType() {
		return inputType;
	}

	/**
	 * 设置类型
	 * 
	 * @param inputType
	 *            类型
	 */
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getHightFocus() {
		return hightFocus;
	}

	public void setHightFocus(String hightFocus) {
		this.hightFocus = hightFocus;
	}

}
