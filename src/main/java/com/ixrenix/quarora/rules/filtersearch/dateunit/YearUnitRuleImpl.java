/*
 * Describes the year date unit: it is matched by the key "year", labelled with a Chinese
 * character, and formats dates as yyyy. Date strings are tested and reformatted through DateUtil
 * against that pattern.
 */
package com.ixrenix.quarora.rules.filtersearch.dateunit;

import com.ixrenix.quarora.rules.absrule.UnitRule;
import com.ixrenix.quarora.rules.baserule.BaseStringRule;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

public class YearUnitRuleImpl extends BaseStringRule implements UnitRule {

	public YearUnitRuleImpl(){
		this.matchStr = "year";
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
		return "年";
	}

	@Override
	public String getFormatPattern() {
		return "yyyy";
	}

	@Override
	public String getFormattedDateFromYMD(int y, int m, int d) {
		// Builds the string straight from y without calling DateUtil; m and d are ignored and no
		// zero padding is applied.
		return y + "";
	}

	@Override
	public String getFormattedDateString(String dateString) {
		// Takes a full y-M-d string and writes it with the year-only pattern.
		return DateUtil.StringPattern(dateString, "y-M-d", getFormatPattern());
	}

}
