/*
 * Reads a legend element's attendance status code and display flag from SAX attributes, matching
 * attribute names without regard to case.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * legend标签的属性
 */
public class LegendAttributes implements IAttributes {
	private String attendanceStatusCode; // 考勤状态值, 取自xwattendancestatus属性
	private String display;

	public LegendAttributes() {
		display = "0"; // 默认0
	}

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		String key = "";
		String value = "";
		for (int i = 0; i < len; i++) {
			key = attributes.getLocalName(i);
			value = attributes.getValue(key);
			if ("xwattendancestatus".equalsIgnoreCase(key)) {
				// 形如 $key# 时去掉首尾符号
				if(value.matches("^\\$\\w*#")){
					attendanceStatusCode = value.substring(1, value.length()-1); 
				}else{
					attendanceStatusCode = value; 
				}
				
			} else if ("display".equalsIgnoreCase(key)) {
				display = value; 
			}
		}
	}

	public String getAttendanceStatusCode() {
		return attendanceStatusCode;
	}

	public String getDisplay() {
		return display;
	}

}
