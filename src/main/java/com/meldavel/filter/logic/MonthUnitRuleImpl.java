/*
 * Month-level unit rule keyed by "month": it renders dates as a year with a two-digit month and
 * recognises only strings of that exact shape.
 */
package com.meldavel.filter.logic;

import com.meldavel.filter.util.DateUtil;
import com.meldavel.filter.util.StringUtil;

/**
 * Description : 月份规则
 */
public class MonthUnitRuleImpl extends BaseStringRule implements UnitRule {

	public MonthUnitRuleImpl(){
		matchStr = "month";
	}
	
	@Override
	public String getValue() {
		return matchStr;
	}

	@Override
	public boolean isMatch(String beMatchStr) {
		return matchStr(beMatchStr);
	}

	@Override
	public boolean isDateInUnitMode(String dataStr) {
		String pattern = DateUtil.getDatePattern(dataStr);
		pattern = StringUtil.isEquals(pattern, getFormatPattern()) ? pattern : "";
		return pattern.length() > 0;
	}

	@Override
	public String getChinesString() {
		return "月";
	}

	@Override
	public String getFormatPattern() {
		return "yyyy-MM";
	}

	@Override
	public String getFormattedDateFromYMD(int year, int month, int day) {
		// The day is ignored, so year 2020 and month 3 give 2020-03.
		return DateUtil.StringPattern(year + "-" + month, "y-M", getFormatPattern());
	}

	@Override
	public String getFormattedDateString(String dateString) {
		// Expects full y-M-d input, so 2020-3-15 becomes 2020-03; text that fails to parse gives
		// an empty string.
		return DateUtil.StringPattern(dateString, "y-M-d", getFormatPattern());
	}

}
