/*
 * Picks the date range rule class (day, month or year) whose keyword appears in a given string,
 * and defaults to day for blank input.
 */
package com.ixrenix.quarora.rules.typeenum;

import com.ixrenix.quarora.rules.absrule.RangeRule;
import com.ixrenix.quarora.rules.filtersearch.daterange.DayRangeRuleImpl;
import com.ixrenix.quarora.rules.filtersearch.daterange.MonthRangeRuleImpl;
import com.ixrenix.quarora.rules.filtersearch.daterange.YearRangeRuleImpl;

import net.quarora.baseutils.StringUtil;

public enum NewDateRangeEnum {
    DAY("day", DayRangeRuleImpl.class),
    MONTH("month", MonthRangeRuleImpl.class),
    YEAR("year", YearRangeRuleImpl.class);

    private String str;
    private Class<? extends RangeRule> clazz;

    private NewDateRangeEnum(String str, Class<? extends RangeRule> clazz) {
        this.str = str;
        this.clazz = clazz;
    }

    private String getStr() {
        return str;
    }

    /**
     * Matching is by substring in declaration order, so "month_total" gives MONTH, and a string
     * holding both "day" and "year" gives DAY. Non-blank text with none of the keywords gives
     * null.
     */
    public static Class<? extends RangeRule> getMatchedClass(String str) {
        if(!StringUtil.isBlank(str)){
            for (NewDateRangeEnum dateRangeEnum : values()) {
                if (str.contains(dateRangeEnum.getStr())) {
                    return dateRangeEnum.clazz;
                }
            }
            return null;
        }else{
            return DAY.clazz;
        }

    }
}
