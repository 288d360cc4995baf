package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Parsed attribute values for a signature element: title, key, and what the signing screen draws
 * (logo and its position, background image, watermark text, position and colour, pen colour).
 */
public class SignAttributes implements IAttributes {
	private String id = "";
	private String c = "";
	private String key = "";
	private String logoImage = "";
	private String logoPos = "";
	private String bgimage = "";
	private String wmValue = "";
	private String wmPos = "";
	private String wmColor = "";
	private String penColor = "";

	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
		int attrs = attr.getLength();
		for (int i = 0; i < attrs; i++) {
			String k = attr.getLocalName(i);
			String v = attr.getValue(i);
			if (k.equalsIgnoreCase("i")) {
				id = v;
			} else if (k.equalsIgnoreCase("c")) {
				c = v;
			} else if (k.equalsIgnoreCase("k")) {
				key = v;
			} else if (k.equalsIgnoreCase("logoimage")) {
				logoImage = v;
			} else if (k.equalsIgnoreCase("logopos")) {
				logoPos = v;
			} else if (k.equalsIgnoreCase("bgimage")) {
				bgimage = v;
			} else if (k.equalsIgnoreCase("wmv")) {
				wmValue = v;
			} else if (k.equalsIgnoreCase("wmpos")) {
				wmPos = v;
			} else if (k.equalsIgnoreCase("wmcolor")) {
				wmColor = v;
			} else if (k.equalsIgnoreCase("pencolor")) {
				penColor = v;
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getC() {
		return c;
	}

	public String getKey() {
		return key;
	}

	public String getLogoImage() {
		return logoImage;
	}

	public String getLogoPos() {
		return logoPos;
	}

	public String getBgimage() {
		return bgimage;
	}

	public String getWmValue() {
		return wmValue;
	}

	public String getWmPos() {
		return wmPos;
	}

	public String getWmColor() {
		return wmColor;
	}

	public String getPenColor() {
		return penColor;
	}
}
