/*
 * Contract for one date granularity such as year, month or day: each implementation supplies its
 * key, label, output pattern, formatting from numbers or text, and a shape check for date strings.
 */
package com.meldavel.filter.logic;

/**
 * Description : 时间模式规则对象
 */
public interface UnitRule extends StringRule {

	/**
	 * 获取单位名称的中文描述
	 */
	String getChinesString();
	
	/**
	 * 获取模式下的SimpleDataFormat所可用识别的年月日格式的字符串
	 */
	String getFormatPattern();
	
	/**
	 * 通过传递年月日的int值，获取正确的时间格式
	 */
	String getFormattedDateFromYMD(int year, int month, int day);
	
	/**
	 * 获取当前单位下标准的日期格式，即yyyy-MM-dd、yyyy-MM、yyyy等
	 */
	String getFormattedDateString(String dateString);
	
	/**
	 * 获取字符串
	 */
	String getValue();
	
	/**
	 * 判断字符串是否与当前规则相匹配
	 * @param dataStr
	 * @return
	 */
	boolean isDateInUnitMode(String dataStr);

	@Override
	boolean isMatch(String beMatchStr);
	
}
