/*
 * Reads one legend entry's name, color and value from SAX attributes, matching names without
 * regard to case and rewriting the color into a #-prefixed form.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class LegendParamAttributes implements IAttributes {
	private String name; // 显示属性的名称
	private String color; // 值颜色值
	private String valueCode; // 属性值

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		String key = "";
		String value = "";
		for (int i = 0; i < len; i++) {
			key = attributes.getLocalName(i);
			value = attributes.getValue(key);
			if ("name".equalsIgnoreCase(key)) {
				name = value;
			} else if ("color".equalsIgnoreCase(key)) {
				// 去掉0x/0X前缀, 并保证以#开头
				if(value.startsWith("0x") || value.startsWith("0X")){
					value = value.substring(2);
				}
				// The test is contains rather than startsWith: "0xFF0000" becomes "#FF0000",
				// "#FF0000" stays as it is, and "0x#12" becomes "#12" without a second #.
				if(!value.contains("#")){
					value = "#"+value;
				}
				color = value;
			} else if ("value".equalsIgnoreCase(key)) {
				valueCode = value;
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public String getValueCode() {
		return valueCode;
	}

}
