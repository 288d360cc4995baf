/*
 * Day-level unit rule keyed by "day": it formats dates as a four-digit year with two-digit month
 * and day, and accepts only strings of exactly that shape.
 */
package com.meldavel.filter.logic;

import com.meldavel.filter.util.DateUtil;
import com.meldavel.filter.util.StringUtil;

public class DayUnitRuleImpl extends BaseStringRule implements UnitRule {

	public DayUnitRuleImpl(){
		matchStr = "day";
	}
	
	@Override
	public String getChinesString() {
		return "日";
	}

	@Override
	public String getFormatPattern() {
		return "yyyy-MM-dd";
	}

	@Override
	public String getFormattedDateFromYMD(int year, int month, int day) {
		// Builds loose text such as 2020-3-5 and reformats it, giving 2020-03-05.
		return getFormattedDateString(year + "-" + month + "-" + day);
	}

	@Override
	public String getFormattedDateString(String dateString) {
		dateString = DateUtil.StringPattern(dateString, "y-M-d", getFormatPattern());
		return dateString;
	}

	@Override
	public String getValue() {
		return matchStr;
	}

	@Override
	public boolean isDateInUnitMode(String dataStr) {
		// Only a string whose detected shape is the day pattern passes; null, empty or 2020-03
		// give false.
		String pattern = DateUtil.getDatePattern(dataStr);
		pattern = StringUtil.isEquals(pattern, getFormatPattern()) ? pattern : "";
		return pattern.length() > 0;
	}

	@Override
	public boolean isMatch(String beMatchStr) {
		return matchStr(beMatchStr);
	}

}
