/*
 * Describes the day date unit: it is matched by the key "day", labelled with a single Chinese
 * character, and formats dates as yyyy-MM-dd. Every check and conversion goes through DateUtil
 * using the pattern returned by getFormatPattern.
 */
package com.ixrenix.quarora.rules.filtersearch.dateunit;

import com.ixrenix.quarora.rules.absrule.UnitRule;
import com.ixrenix.quarora.rules.baserule.BaseStringRule;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

public class DayUnitRuleImpl extends BaseStringRule implements UnitRule {

	public DayUnitRuleImpl(){
		this.matchStr = "day";
	}
	
	@Override
	public String getValue() {
		return matchStr;
	}

	@Override
	public boolean isMatch(String value) {
		return matchStr(value);
	}

	@Override
	public boolean isDateInUnitMode(String dateStr) {
		// A date string counts as this unit only when DateUtil reports exactly the yyyy-MM-dd
		// pattern for it.
		String datePattern = DateUtil.getDatePattern(dateStr);
		return StringUtil.isEquals(datePattern, getFormatPattern());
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
	public String getFormattedDateFromYMD(int y, int m, int d) {
		// The parts are joined without padding, so m 3 and d 5 give "-3-5". The result is then
		// read with input pattern y-M-d and written with yyyy-MM-dd.
		return getFormattedDateString(y + "-" + m + "-" + d);
	}

	@Override
	public String getFormattedDateString(String dateString) {
		return DateUtil.StringPattern(dateString, "y-M-d", getFormatPattern());
	}

}
