/*
 * Year-level unit rule keyed by "year": it reduces any date to its year and accepts only bare
 * four-digit strings.
 */
package com.meldavel.filter.logic;

import com.meldavel.filter.util.DateUtil;
import com.meldavel.filter.util.StringUtil;

/**
 * Description :年份单位实现类
 */
public class YearUnitRuleImpl extends BaseStringRule implements UnitRule {

	public YearUnitRuleImpl(){
		matchStr = "year";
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
		// A string like 2020 passes; 2020-03 does not.
		String pattern = DateUtil.getDatePattern(dataStr);
		pattern = StringUtil.isEquals(pattern, getFormatPattern()) ? pattern : "";
		return pattern.length() > 0;
	}

	@Override
	public String getChinesString() {
		return "年";
	}

	@Override
	public String getFormatPattern() {
		return "yyyy";
	}

	@Override
	public String getFormattedDateFromYMD(int year, int month, int day) {
		// Month and day are ignored and the year is not padded, so 2020 gives 2020 and 999 gives
		// 999.
		return year + "";
	}

	@Override
	public String getFormattedDateString(String dateString) {
		return DateUtil.StringPattern(dateString, "y-M-d", getFormatPattern());
	}

}
