/*
 * Describes the month date unit: it is matched by the key "month", labelled with a Chinese
 * character, and formats dates as yyyy-MM. Date strings are checked and reformatted through
 * DateUtil against that pattern, which has no day field.
 */
package com.ixrenix.quarora.rules.filtersearch.dateunit;

import com.ixrenix.quarora.rules.absrule.UnitRule;
import com.ixrenix.quarora.rules.baserule.BaseStringRule;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

public class MonthUnitRuleImpl extends BaseStringRule implements UnitRule {

	public MonthUnitRuleImpl(){
		this.matchStr = "month";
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
		String datePattern = DateUtil.getDatePattern(dateStr);
		return StringUtil.isEquals(datePattern, getFormatPattern());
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
	public String getFormattedDateFromYMD(int y, int m, int d) {
		// d is ignored; only year and month are joined, giving for example "-3" for m 3, and read
		// with the y-M pattern.
		return DateUtil.StringPattern(y + "-" + m, "y-M", getFormatPattern());
	}

	@Override
	public String getFormattedDateString(String dateString) {
		// The input must still be a full y-M-d date string, even though the output pattern keeps
		// only year and month.
		return DateUtil.StringPattern(dateString, "y-M-d", getFormatPattern());
	}

}
