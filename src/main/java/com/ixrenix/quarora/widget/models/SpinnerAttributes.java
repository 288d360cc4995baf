/*
 * Holds the settings of a drop-down list control. addAttributes copies a SAX element's attributes
 * into string fields, splits the tv attribute into three integer parameters and fills a three-slot
 * event array. The selected index, context and item vector are set only through setters. Codes are
 * matched case-insensitively by local name. Unknown codes, and the listed bi, s, bn and w codes,
 * leave every field unchanged.
 */
package com.ixrenix.quarora.widget.models;

import android.content.Context;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 下拉列表控件
 */
public class SpinnerAttributes implements IFieldAttributes {

	private String id = "";// 标识符
	/**
	 * The initial index is kept as text, with "-1" as its default, and is not parsed in this
	 * class.
	 */
	private String initialIndex = "-1";// 初始值
	private String caption = "";// 描述属性
	private String required = "0";// 必填状态
	private String readonly = "0";// 只读状态
	private String enabled = "0";// 有效状态
	private String visible = "0";// 可视状态
	private String description = null;// 快照描述
	private String bookmark = null;// 使用快照功能后的bookmark值
	/**
	 * key has no initializer, unlike the other string fields that start at "" or "0". It stays
	 * null until a k attribute or setKey supplies one.
	 */
	private String key; // 下拉列表的值
	private String keyName = null;// 快照值
	/**
	 * Stays at -1 until setOnchangeSelected is called, because addAttributes never writes it.
	 */
	private int onchangeSelected = -1;// 改变后选中的项
	/**
	 * addAttributes fixes the slots: 0 is onfocus, 1 is onchange and 2 is onblur. A handler
	 * missing from the element leaves its slot null.
	 */
	private String[] events = new String[3];// 事件
	/**
	 * paramA, paramB and paramC default to 0 and are filled only from the A, B and C entries of
	 * the tv attribute.
	 */
	private int paramA = 0;
	private int paramB = 0;
	private int paramC = 0;
	private Context context = null;
	private Vector<Object> item = null;

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attributes.getLocalName(i);
			String value = attributes.getValue(qn);
			if (qn.equalsIgnoreCase("i"))// 标识符
				this.id = value;
			else if (qn.equalsIgnoreCase("in"))// 初始值
				this.initialIndex = value;
			else if (qn.equalsIgnoreCase("c"))// 描述属性
				this.caption = value;
			else if (qn.equalsIgnoreCase("bi") || qn.equalsIgnoreCase("s") || qn.equalsIgnoreCase("bn")) {
				// 这些属性不处理
			} else if (qn.equalsIgnoreCase("q")) {// 必填属性
				this.required = value;
			} else if (qn.equalsIgnoreCase("w")) {
				// 宽度属性不处理
			} else if (qn.equalsIgnoreCase("k")) {// key
				// Goes through setKey rather than the field, so any subclass override of setKey
				// also sees values that come from parsing.
				setKey(value);
			} else if (qn.equalsIgnoreCase("vi"))// 可视属性
				this.visible = value;
			else if (qn.equalsIgnoreCase("rd"))// 只读属性
				this.readonly = value;
			else if (qn.equalsIgnoreCase("na"))// 有效属性
				this.enabled = value;
			else if ("ds".equalsIgnoreCase(qn)) {
				this.description = value;
			} else if ("bk".equalsIgnoreCase(qn)) {
				this.bookmark = value;
			} else if ("kn".equalsIgnoreCase(qn)) {
				this.keyName = value;
			} else if ("tv".equalsIgnoreCase(qn)) {
				// A present tv value is split on ';'. Each piece's first letter picks the
				// parameter, and substring(2) drops that letter plus one separator character. For
				// example, "A:5;B:10" sets paramA to 5 and paramB to 10 and leaves paramC
				// unchanged.
				if (value != null) {
					String[] v = value.split(";");
					int length = v.length;
					for (int j = 0; j < length; j++) {
						String txt = v[j];
						if (txt.startsWith("A")) {
							try {
								// A piece that is too short, such as "A", or has non-numeric text
								// after the separator throws. The catch prints the trace, and the
								// parameter keeps its earlier value. startsWith is case-sensitive,
								// so a piece starting with lowercase a is skipped.
								int paramA = Integer.parseInt(txt.substring(2));
								this.setParamA(paramA);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (txt.startsWith("B")) {
							try {
								int paramB = Integer.parseInt(txt.substring(2));
								this.setParamB(paramB);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (txt.startsWith("C")) {
							try {
								int paramC = Integer.parseInt(txt.substring(2));
								this.setParamC(paramC);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}
			} else if (qn.equalsIgnoreCase("onfocus")) {
				this.events[0] = value;
			} else if (qn.equalsIgnoreCase("onchange")) {
				this.events[1] = value;
			} else if (qn.equalsIgnoreCase("onblur")) {
				this.events[2] = value;
			}
		}
	}

	/**
	 * 获取控件的值
	 * 
	 * @return 控件的值
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 设置控件的值
	 * 
	 * @param key
	 *            控件值
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 获取初始值
	 * 
	 * @return 初始值
	 */
	public String getIn() {
		return initialIndex;
	}

	/**
	 * 设置初始值
	 * 
	 * @param initialIndex
	 *            初始值
	 */
	public void setIn(String initialIndex) {
		this.initialIndex = initialIndex;
	}

	/**
	 * 获取描述
	 * 
	 * @return 描述
	 */
	public String getC() {
		return caption;
	}

	/**
	 * 设置描述
	 * 
	 * @param caption
	 *            描述
	 */
	public void setC(String caption) {
		this.caption = caption;
	}

	/**
	 * 获取必填状态
	 * 
	 * @return 必填状态
	 */
	public String getQ() {
		return required;
	}

	/**
	 * 设置必填状态
	 * 
	 * @param required
	 *            必填状态
	 */
	public void setQ(String required) {
		this.required = required;
	}

	/**
	 * 获取只读状态
	 * 
	 * @return 只读状态
	 */
	public String getRd() {
		return readonly;
	}

	/**
	 * 设置只读状态
	 * 
	 * @param readonly
	 *            只读状态
	 */
	public void setRd(String readonly) {
		this.readonly = readonly;
	}

	/**
	 * 获取有效状态
	 * 
	 * @return 有效状态
	 */
	public String getNa() {
		return enabled;
	}

	/**
	 * 设置有效状态
	 * 
	 * @param enabled
	 *            有效状态
	 */
	public void setNa(String enabled) {
		this.enabled = enabled;
	}

	/**
	 * 获取可视状态
	 * 
	 * @return 可视状态
	 */
	public String getVi() {
		return visible;
	}

	/**
	 * 设置可视状态
	 * 
	 * @param visible
	 *            可视状态
	 */
	public void setVi(String visible) {
		this.visible = visible;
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

	/**
	 * 获取书签值
	 * 
	 * @return 书签值
	 */
	public String getBk() {
		return bookmark;
	}

	/**
	 * 设置书签值
	 * 
	 * @param bookmark
	 *            书签值
	 */
	public void setBk(String bookmark) {
		this.bookmark = bookmark;
	}

	/**
	 * 获取快照值
	 * 
	 * @return 快照值
	 */
	public String getKn() {
		return keyName;
	}

	/**
	 * 设置快照值
	 * 
	 * @param keyName
	 *            快照值
	 */
	public void setKn(String keyName) {
		this.keyName = keyName;
	}

	/**
	 * 获取选中的下拉列表
	 * 
	 * @return 选中的项
	 */
	public int getOnchangeSelected() {
		return onchangeSelected;
	}

	/**
	 * 设置选中的下拉列表
	 * 
	 * @param onchangeSelected
	 *            选中的项
	 */
	public void setOnchangeSelected(int onchangeSelected) {

		this.onchangeSelected = onchangeSelected;
	}

	/**
	 * Returns the held array itself, so writes into it change this object's handlers.
	 * addAttributes writes indexes 0 to 2, so an array passed to setEvents needs at least three
	 * slots.
	 */
	public String[] getEvents() {
		return events;
	}

	public void setEvents(String[] events) {
		this.events = events;
	}

	public int getParamA() {
		return paramA;
	}

	public void setParamA(int paramA) {
		this.paramA = paramA;
	}

	public int getParamB() {
		return paramB;
	}

	public void setParamB(int paramB) {
		this.paramB = paramB;
	}

	public int getParamC() {
		return paramC;
	}

	public void setParamC(int paramC) {
		this.paramC = paramC;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * item stays null until setItem is called, because nothing in this class fills it.
	 */
	public Vector<Object> getItem() {
		return item;
	}

	public void setItem(Vector<Object> item) {
		this.item = item;
	}

	/**
	 * 获取ID
	 * 
	 * @return ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置ID
	 * 
	 * @param id
	 *            id
	 */
	public void setId(String id) {
		this.id = id;
	}

}
