/*
 * Models a date range picked in the filter: start and end Dates kept within optional min and max
 * bounds, plus the label shown for the selection. The string constructors parse each day through
 * DateUtil.getDurationTimes, using element 0 for the start and element 1 for the end, and build
 * the label "start 至 end". The Date constructor stores the dates as given. isEmpty and hasEmpty
 * report whether both, or either, bound is unset.
 */
package com.meldavel.filter.bean.constructor;

import com.meldavel.filter.util.DateUtil;
import com.meldavel.filter.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期区间
 */
public class DateRegion {

    private Date startDate;
    private Date endDate;
    /**
     * DateUtil supplies default bounds; the string constructors overwrite them with their
     * arguments, and null turns clamping off.
     */
    private Date minDate = DateUtil.getMinDate();
    private Date maxDate = DateUtil.getMaxDate();
    private String showStartDay;
    private String showEndDay;
    /**
     * Default prompt shown while no day is chosen.
     */
    private String showString = "请选择时间";
    private SimpleDateFormat dateFormat;

    public DateRegion() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Order matters: min and max are set before the setters so clamping sees them, and
     * setShowString runs last to replace the label those setters build step by step.
     */
    private DateRegion(Date minDate, Date maxDate, String startDay, String endDay, String format) {
        dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        this.minDate = minDate;
        this.maxDate = maxDate;
        setStartDateAndShow(startDay);
        setEndDateAndShow(endDay);
        setShowString(startDay, endDay);
    }

    /**
     * Stores the dates without clamping and leaves the show strings null, so getShowString returns
     * the default prompt.
     */
    public DateRegion(Date minDate, Date maxDate, Date startDate, Date endDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.startDate = startDate;
        this.endDate = endDate;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public DateRegion(String showStartDay, String showEndDay) {
        // Passes null bounds, so neither date is clamped.
        this(null, null, showStartDay, showEndDay, "yyyy-MM-dd");
    }

    /**
     * @param minDate      日期区间最小值
     * @param maxDate      日期区间最大值
     * @param showStartDay showStartDay
     * @param showEndDay   showEndDay
     */
    public DateRegion(Date minDate, Date maxDate, String showStartDay, String showEndDay) {
        this(minDate, maxDate, showStartDay, showEndDay, "yyyy-MM-dd");
    }


    public boolean isEmpty() {
        return startDate == null && endDate == null;
    }

    public boolean hasEmpty() {
        return startDate == null || endDate == null;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getStartDateStr() {
        // A null date cannot be formatted; hasEmpty tells whether either bound is unset.
        return dateFormat.format(startDate);
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getEndDateStr() {
        return dateFormat.format(endDate);
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setStartDateAndShow(String startDay) {
        showStartDay = startDay;
        // Resets the label to the start day alone, and setEndDateAndShow then appends the end.
        showString = startDay;
        // Only element 0 of getDurationTimes becomes the start, parsed as yyyy-MM-dd whatever
        // pattern dateFormat uses.
        setStartDate(DateUtil.String2Date(DateUtil.getDurationTimes(startDay)[0], "yyyy-MM-dd"));
    }

    public void setEndDateAndShow(String endDay) {
        // A blank end day clears endDate and showStartDay and leaves the label unchanged.
        if (StringUtil.isBlank(endDay)) {
            showStartDay = null;
            endDate = null;
        } else {
            showEndDay = endDay;
            showString += " 至 " + endDay;

            setEndDate(DateUtil.String2Date(DateUtil.getDurationTimes(endDay)[1], "yyyy-MM-dd"));
        }
    }

    public void setStartDate(Date startDate) {
        // 开始时间和结束时间都是优先判定是否超出区间，如果都在区间内则根据startDate,endDate判定
        if (minDate != null && startDate.before(minDate)) {
            this.startDate = minDate;
        } else {
            this.startDate = startDate;
        }
    }

    public void setEndDate(Date endDate) {
        // Null clears the end; otherwise an end after maxDate is replaced by maxDate, and the end
        // is not checked against minDate or startDate.
        if (endDate == null) {
            this.endDate = null;
        } else if (maxDate != null && endDate.after(maxDate)) {
            this.endDate = maxDate;
        } else {
            this.endDate = endDate;
        }
    }

    public String getShowEndDay() {
        return showEndDay;
    }

    public String getShowStartDay() {
        return showStartDay;
    }

    public void setShowString(String showStartDay, String showEndDay) {
        this.showStartDay = showStartDay;
        this.showEndDay = showEndDay;
        // Example: ("2021-01-01", null) gives "2021-01-01", (null, null) gives the default prompt,
        // and (null, "2021-02-01") gives null because the last branch uses only the start.
        if (showStartDay == null && showEndDay == null) {
            showString = "请选择时间";
        } else if (showStartDay != null && showEndDay != null) {
            showString = showStartDay + " 至 " + showEndDay;
        } else {
            showString = showStartDay;
        }
    }

    public String getShowString() {
        return showString;
    }

    @Override
    public String toString() {
        return showString;
    }
}
