package com.meldavel.filter.logic;

/**
 * Description : 字符串规则
 */
public interface StringRule {

	/**
	 * 判断字符串是否与规则相匹配
	 * @param beMatchStr
	 * @return
	 */
	boolean isMatch(String beMatchStr);
	
}
