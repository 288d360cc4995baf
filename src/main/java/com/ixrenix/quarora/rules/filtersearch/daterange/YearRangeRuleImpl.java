/*
 * Year range rule: turns a from-to string into a list of int arrays by delegating entirely to
 * DateUtil.parseYearIntArrays.
 */
package com.ixrenix.quarora.rules.filtersearch.daterange;

import com.ixrenix.quarora.rules.absrule.RangeRule;

import java.util.List;

import net.quarora.baseutils.DateUtil;

public class YearRangeRuleImpl implements RangeRule {

	@Override
	public List<int[]> getRangeIntArrays(String from_to) {
		return DateUtil.parseYearIntArrays(from_to);
	}

}
