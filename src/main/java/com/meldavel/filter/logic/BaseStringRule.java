/*
 * Holds a match string, empty by default, and compares input against it with null-tolerant
 * equality; the unit rules extend it.
 */
package com.meldavel.filter.logic;

import com.meldavel.filter.util.StringUtil;

/**
 * Description : 基本的字符串规则
 */
public class BaseStringRule {

	/**
	 * 用于匹配的字符串，默认为空字符串
	 */
	public String matchStr = "";
	
	public BaseStringRule(){}
	
	/**
	 * 匹配字符串，如果两个字符串均为空或者发生内容相等，均认为相等
	 * @param beMatchStr
	 * @return
	 */
	public boolean matchStr(String beMatchStr){
		return StringUtil.isEquals(matchStr, beMatchStr);
	}
	
}
