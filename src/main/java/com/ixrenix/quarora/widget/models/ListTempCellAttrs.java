/*
 * Copies six display attributes of a cell element into string fields, matching names without
 * regard to case. No value is parsed, so size, color, bold and vi stay exactly as written, and an
 * absent attribute leaves its field null.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 解析listtemp下的cell标签
 */
public class ListTempCellAttrs implements IAttributes {
	private String key; //cell标签key
	private String valueKey; //cell标签value
	private String textSize; //text字体大小
	private String textColor; //text颜色
	private String textBold; //粗体
	private String textVisibility; //显示/隐藏
	

	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
		int len = attr.getLength();
		// This local key shadows the field of the same name, which is why the first assignment
		// below has to write this.key to reach the field.
		String key = "";
		String value = "";
		for (int i = 0; i < len; i++) {
			key = attr.getLocalName(i);
			value = attr.getValue(key);
			if(key.equalsIgnoreCase("key")){
				this.key = value;
			}else if(key.equalsIgnoreCase("value")){
				this.valueKey = value;
			}else if(key.equalsIgnoreCase("size")){
				this.textSize = value;
			}else if(key.equalsIgnoreCase("color")){
				this.textColor = value;
			}else if(key.equalsIgnoreCase("bold")){
				this.textBold = value;
			}else if(key.equalsIgnoreCase("vi")){
				this.textVisibility = value;
			}
		}
	}
	
	public String getKey() {
		return key;
	}

	public String getValueKey() {
		return valueKey;
	}

	public String getTextSize() {
		return textSize;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getTextBold() {
		return textBold;
	}

	public String getTextVisibility() {
		return textVisibility;
	}
	
}
