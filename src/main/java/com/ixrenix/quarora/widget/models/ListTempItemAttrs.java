/*
 * Copies an item element's tkey, skey and fc attributes into titleKey, valueKey and colorCode,
 * matching names without regard to case. Any other attribute is ignored, and an absent one leaves
 * its field null.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ListTempItemAttrs implements IAttributes {

	private String titleKey; // tkey
	private String valueKey; // skey
	private String colorCode; // fc

	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
		int len = attr.getLength();
		String key = "";
		String value = "";
		for (int i = 0; i < len; i++) {
			key = attr.getLocalName(i);
			value = attr.getValue(key);
			if (key.equalsIgnoreCase("tkey")) {
				this.titleKey = value;
			} else if (key.equalsIgnoreCase("skey")) {
				this.valueKey = value;
			} else if (key.equalsIgnoreCase("fc")) {
				this.colorCode = value; 
			}
		}
	}

	public String getTitleKey() {
		return titleKey;
	}

	public String getValueKey() {
		return valueKey;
	}

	public String getColorCode() {
		return colorCode;
	}

}
