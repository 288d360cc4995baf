/*
 * Decides whether a record's date value falls within the date or date range picked in a filter,
 * with DateUtil turning each side into start and end times and testing containment. The stored
 * value holds either one date or two dates joined by a comma.
 */
package com.meldavel.filter.bean.value;

import android.text.TextUtils;

import com.meldavel.filter.util.DateUtil;
import com.meldavel.filter.util.StringUtil;

public class FilterDateValueMap extends FilterValueMap {

    public FilterDateValueMap(String key, String value) {
        super(key, value);
    }

    @Override
    public boolean isMatch(String key, String value) {
        // A blank or different key never matches, so this filter only judges values stored under
        // its own key.
        if (StringUtil.isBlank(key) || !this.key.equals(key)) {
            return false;
        }
        // No date chosen on either side: everything matches
        if (StringUtil.isBlank(value) && this.value.equals("请选择时间")) {
            return true;
        }

        boolean isInTimeInterval = true;
        String[] nowDateArray = this.value.split(",");
        // With one picked date, only the candidate's first time is tested against that date's own
        // start and end times.
        if (!this.value.contains(",")) {
            String time1 = DateUtil.getDurationTimes(value)[0];
            String[] timeArr = DateUtil.getDurationTimes(this.value);
            isInTimeInterval =DateUtil.isInTimeInterval(time1, timeArr[0],timeArr[1]);
        } else {
            String time1 = DateUtil.getDurationTimes(value)[0];
            String time2 = DateUtil.getDurationTimes(value)[1];

            // Range case: the interval runs from the first picked date's start to the second one's
            // end, so for "a,b" it is a's start to b's end. Both ends of the candidate must fall
            // inside it, and an empty bound rejects.
            String nowTime1 = DateUtil.getDurationTimes(nowDateArray[0])[0];
            String nowTime2 = DateUtil.getDurationTimes(nowDateArray[1])[1];

            if (TextUtils.isEmpty(nowTime1) || TextUtils.isEmpty(nowTime2)) {
                isInTimeInterval = false;
            } else if (!DateUtil.isInTimeInterval(time1, nowTime1, nowTime2)) {
                isInTimeInterval = false;
            } else if (!DateUtil.isInTimeInterval(time2, nowTime1, nowTime2)) {
                isInTimeInterval = false;
            }
        }

        return isInTimeInterval;
    }
}
