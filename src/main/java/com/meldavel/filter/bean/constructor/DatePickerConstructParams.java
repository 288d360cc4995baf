/*
 * Bundles the settings for a date picker filter: the key the chosen value is matched to, a default
 * date region, the allowed range region, a units string, and whether several keys apply. Each
 * field is set once in the constructor and is read only through getters.
 */
package com.meldavel.filter.bean.constructor;

import android.content.Context;

public class DatePickerConstructParams extends BaseConstructParams {

    private String matchKey;
    private boolean isMultiKey;
    /**
     * Both regions are kept by reference, so later changes to either DateRegion object are seen
     * through these getters.
     */
    private DateRegion defDateRegion;
    private DateRegion rangeDateRegion;
    private String units;

    /**
     * 构造函数
     *
     * @param context          上下文
     * @param matchKey         数据对应的参数Key
     * @param defDateRegion    默认时间区间
     * @param rangeDateRegion  时间区间范围
     * @param units            日期单位
     * @param isMultiKey       是否多个Key对应
     */
    public DatePickerConstructParams(Context context, String matchKey, DateRegion defDateRegion, DateRegion rangeDateRegion, String units, boolean isMultiKey) {
        super(context);
        this.matchKey = matchKey;
        this.defDateRegion = defDateRegion;
        this.rangeDateRegion = rangeDateRegion;
        this.units = units;
        this.isMultiKey = isMultiKey;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public DateRegion getDefDateRegion() {
        return defDateRegion;
    }

    public DateRegion getRangeDateRegion() {
        return rangeDateRegion;
    }

    public String getUnits() {
        return units;
    }

    public boolean isMultiKey() {
        return isMultiKey;
    }
}
