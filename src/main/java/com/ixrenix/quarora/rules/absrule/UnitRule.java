/*
 * Contract for a date unit such as day, month or year. It supplies its label, value and format
 * pattern, checks strings against itself, and formats date strings or year, month and day values.
 */
package com.ixrenix.quarora.rules.absrule;

public interface UnitRule extends BaseStringRules {
	public abstract String getChinesString();
	public abstract String getValue();
	public abstract String getFormatPattern();
	/**
	 * 判断给定的字符串是否满足了当前Rule中的定义<br>
	 * 任何子类的定义都必须重写此方法<br>
	 */
	public abstract boolean isMatch(String str);
	/**
	 * 判断给定的字符串是否在本模式内<br>
	 * 任何子类的定义都必须重写此方法<br>
	 */
	public abstract boolean isDateInUnitMode(String formattedDate);

	
	public abstract String getFormattedDateString(String formattedDate);
	public abstract String getFormattedDateFromYMD(int year, int month, int day);

}
