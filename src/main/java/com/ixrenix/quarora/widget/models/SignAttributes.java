package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 签名控件(sign)属性: 水印文字/位置/颜色, 标志图片及位置, 背景图, 画笔颜色
 */
public class SignAttributes implements IAttributes {
	private String id = "";// 标识符
	private String key = "";// key
	private String c = "";// 标题
	private String wmValue = null;// 水印文字
	private String wmPos = null;// 水印位置
	private String wmColor = null;// 水印颜色
	private String logoImage = null;// 标志图片
	private String logoPos = null;// 标志位置
	private String bgimage = null;// 背景图片
	private String penColor = null;// 画笔颜色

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
			} else if (qn.equalsIgnoreCase("c")) {
				this.c = value;
			} else if (qn.equalsIgnoreCase("wm") || qn.equalsIgnoreCase("wmvalue")) {
				this.wmValue = value;
			} else if (qn.equalsIgnoreCase("wmpos")) {
				this.wmPos = value;
			} else if (qn.equalsIgnoreCase("wmcolor")) {
				this.wmColor = value;
			} else if (qn.equalsIgnoreCase("logoimage")) {
				this.logoImage = value;
			} else if (qn.equalsIgnoreCase("logopos")) {
				this.logoPos = value;
			} else if (qn.equalsIgnoreCase("bgimage")) {
				this.bgimage = value;
			} else if (qn.equalsIgnoreCase("pencolor")) {
				this.penColor = value;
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

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getWmValue() {
		return wmValue;
	}

	public void setWmValue(String wmValue) {
		this.wmValue = wmValue;
	}

	public String getWmPos() {
		return wmPos;
	}

	public void setWmPos(String wmPos) {
		this.wmPos = wmPos;
	}

	public String getWmColor() {
		return wmColor;
	}

	public void setWmColor(String wmColor) {
		this.wmColor = wmColor;
	}

	public String getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public String getLogoPos() {
		return logoPos;
	}

	public void setLogoPos(String logoPos) {
		this.logoPos = logoPos;
	}

	public String getBgimage() {
		return bgimage;
	}

	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}

	public String getPenColor() {
		return penColor;
	}

	public void setPenColor(String penColor) {
		this.penColor = penColor;
	}
}
