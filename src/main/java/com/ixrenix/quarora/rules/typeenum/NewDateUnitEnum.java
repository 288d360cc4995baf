/*
 * Picks the date unit rule class whose keyword exactly equals the given string, checking day,
 * month and year in that order.
 */
package com.ixrenix.quarora.rules.typeenum;

import com.ixrenix.quarora.rules.absrule.UnitRule;
import com.ixrenix.quarora.rules.filtersearch.dateunit.DayUnitRuleImpl;
import com.ixrenix.quarora.rules.filtersearch.dateunit.MonthUnitRuleImpl;
import com.ixrenix.quarora.rules.filtersearch.dateunit.YearUnitRuleImpl;

import net.quarora.baseutils.StringUtil;

public enum NewDateUnitEnum {

    DAY("day", DayUnitRuleImpl.class),
    MONTH("month", MonthUnitRuleImpl.class),
    YEAR("year", YearUnitRuleImpl.class);

    private String str;
    private Class<? extends UnitRule> clazz;

    private NewDateUnitEnum(String str, Class<? extends UnitRule> clazz) {
        this.str = str;
        this.clazz = clazz;
    }

    private String getStr() {
        return str;
    }

    /**
     * Unlike the range lookup, this needs a whole-string match through StringUtil.isEquals, so
     * "months" gives null, and no default class is returned when nothing matches.
     */
    public static Class<? extends UnitRule> getMatchedClass(String str) {
        for (NewDateUnitEnum dateUnitEnum : values()) {
            if (StringUtil.isEquals(dateUnitEnum.getStr(), str)) {
                return dateUnitEnum.clazz;
            }
        }
        return null;
    }
}
