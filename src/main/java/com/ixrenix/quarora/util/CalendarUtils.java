/*
 * Calendar arithmetic and month-grid building for a calendar screen. getDaysInMonth gives the
 * length of a month. getFlowMonthDays and currentMonthRemainDays call it after reading the current
 * time in a fixed GMT+08:00 zone. getDaysOfMonth lays a month out as a Sunday-first list of Day
 * cells. getMonthView then inflates a titled grid over that list, and getMonthOfYear picks out the
 * Month views of one year.
 */
package com.ixrenix.quarora.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.CalendarGridViewMonthAdapter;
import com.ixrenix.quarora.widget.Day;
import com.ixrenix.quarora.widget.Month;
import com.ixrenix.quarora.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtils {
    /**
     * Reassigned from the given context on each getMonthView call; only that method reads it.
     */
    private static LayoutInflater mInflater;

    // year - year of month to be determined
    // month - month that you desire to determine how many days in month
    public static int getDaysInMonth(int month, int year) {
        int days;
        // Months use Calendar's zero-based constants, so 1 means February; any value outside 0 to
        // 11 falls to the default and throws.
        switch (month) {
        case Calendar.JANUARY:
        case Calendar.MARCH:
        case Calendar.MAY:
        case Calendar.JULY:
        case Calendar.AUGUST:
        case Calendar.OCTOBER:
        case Calendar.DECEMBER:
            days = 31;
            break;
        case Calendar.FEBRUARY:
            // Determine if year is a leap year
            if (year % 4 == 0)
                days = 29;
            else
                days = 28;
            break;
        case Calendar.APRIL:
        case Calendar.JUNE:
        case Calendar.SEPTEMBER:
        case Calendar.NOVEMBER:
            days = 30;
            break;
        default:
            throw new IllegalArgumentException("Invalid Month");
        }
        return days;
    }

    /**
     * 
     * @param flowMonth
     *            多少月之内
     */
    public static int getFlowMonthDays(int flowMonth) {
        // Sums the lengths of the flowMonth months that follow the current one, leaving the
        // current month out; with flowMonth 2 and today in January the result is February plus
        // March, and a zero or negative flowMonth returns 0.
        int total = 0;
        int day = 0;
        int month = 0;
        int year = 0;
        Calendar c = null;
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        for (int i = 0; i < flowMonth; i++) {
            // A fresh calendar on each pass is moved i + 1 months from now, so each iteration
            // lands on the next month without the adds piling up.
            c = Calendar.getInstance(t);
            c.setTimeInMillis(TimeUtil.getCurrtenTime());
            c.add(Calendar.MONTH, 0 + i + 1);
            month = c.get(Calendar.MONTH);
            year = c.get(Calendar.YEAR);
            int dayNum = CalendarUtils.getDaysInMonth(month, year);
            day = dayNum;
            total += day;
        }
        return total;
    }

    /**
     * Counts the days left in the current GMT+08:00 month, today included: in a 30-day month on
     * day 10 this returns 30 - 10 + 1 = 21.
     */
    public static int currentMonthRemainDays() {
        int day = 0;
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar c = Calendar.getInstance(t);
        c.setTimeInMillis(TimeUtil.getCurrtenTime());
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int dayNum = CalendarUtils.getDaysInMonth(month, year);
        day = dayNum - c.get(Calendar.DAY_OF_MONTH) + 1;
        return day;
    }

    /*
     * 从指定开始日期计算 若干天是 跨年的第几年
     */
    public static int throughYear(Calendar calendar, int passDays) {
        // Cloned so the add below does not move the caller's calendar.
        Calendar c = (Calendar) calendar.clone();
        int curYear = c.get(Calendar.YEAR);
        // passDays - 1 because the start date is day one; the result counts calendar years
        // touched, so starting on a year's last day with passDays 2 ends in the next year and
        // returns 2.
        c.add(Calendar.DAY_OF_MONTH, passDays - 1);
        int yearCount = c.get(Calendar.YEAR) - curYear + 1;
        return yearCount;
    }

    /*
     * 从指定开始日期计算 若干天是 跨月的第几个月
     */
    public static int throughMonth(Calendar calendar, int passDays) {
        Calendar c = (Calendar) calendar.clone();
        int curMonth = c.get(Calendar.MONTH);
        int curYear = c.get(Calendar.YEAR);
        c.add(Calendar.DAY_OF_MONTH, passDays - 1);
        // This is a difference, not a count as in throughYear: an end date in the start month
        // gives 0, and starting on a month's last day with passDays 2 gives 1.
        int monthCount = ((c.get(Calendar.YEAR) - curYear) * 12) + (c.get(Calendar.MONTH) - curMonth);
        return monthCount;
    }

    /**
     * Builds a Sunday-first grid of leading NOT_ENABLE blank cells followed by one cell per day
     * labelled from 1; currentTime, read in GMT+08:00, is used only to mark today.
     */
    public static ArrayList<Day> getDaysOfMonth(Calendar calendar, long currentTime) {
    	Calendar c = null;
    	TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        c = Calendar.getInstance(t);
        c.setTimeInMillis(currentTime);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int monthOfYear = c.get(Calendar.MONTH);
        int curYear = c.get(Calendar.YEAR);
        
        boolean isOrdered = false;
        Calendar month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // determine how many days are in the month
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // determine which column of grid the month starts on
        int firstDay = month.get(Calendar.DAY_OF_WEEK);
        ArrayList<Day> days = new ArrayList<Day>();
        int size;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so firstDay - 1 blanks come before day 1; a
        // 30-day month starting on Wednesday (4) gets 30 + 4 - 1 = 33 cells.
        if (firstDay == Calendar.SUNDAY) {
            size = lastDay + 0;
        } else {
            size = lastDay + firstDay - 1;
        }
        for (int i = 0; i < size; i++) {
            days.add(new Day("", Day.DayType.NOT_ENABLE, isOrdered, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH)));
        }
        // fill in days of month
        int i;
        if (firstDay > Calendar.SUNDAY) {
            // Leaves i at firstDay, so the numbering below starts at index firstDay - 1 and
            // overwrites the last blank written here; in the Wednesday example, day 1 lands at
            // index 3.
            for (i = 0; i < 0 + firstDay; i++) {
                days.set(i, new Day("", Day.DayType.NOT_ENABLE, isOrdered, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)));
            }
        } else {
            for (i = 0; i < 0; i++) {
                days.set(i, new Day("", Day.DayType.NOT_ENABLE, isOrdered, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)));
            }
            // A Sunday start needs no blanks, and i = 1 makes the numbering begin at index 0.
            i = 1;
        }
        int dayNumber = 1;
        for (int index = i - 1; index < days.size(); index++) {
        	Day.DayType type = Day.DayType.ENABLE;
        	// Only a month that matches the current year and month gets a TODAY cell; every other
        	// numbered cell stays ENABLE.
        	if(month.get(Calendar.YEAR) == curYear && month.get(Calendar.MONTH) == monthOfYear ) {
        		type = Day.DayType.ENABLE;
        		if(dayNumber == dayOfMonth) {
        			type = Day.DayType.TODAY;
        		}
        	}
        	 days.set(index,
                    new Day(dayNumber + "", type, isOrdered, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
            dayNumber++;
        }
        return days;
    }

    public static Month getMonthView(ArrayList<Day> days, Calendar c, Context context) {
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.calendar_month, null, false);
        TextView yearAndMonth = (TextView) view.findViewById(R.id.tv_year_month);
        NoScrollGridView calendarGrid = (NoScrollGridView) view.findViewById(R.id.gv_calendar_layout);
        // The title is the year, the year string, the one-based month (Calendar.MONTH + 1) and the
        // month string.
        yearAndMonth.setText(c.get(Calendar.YEAR) + context.getString(R.string.year) + (c.get(Calendar.MONTH) + 1) + context.getString(R.string.month));

        CalendarGridViewMonthAdapter cAdapter = new CalendarGridViewMonthAdapter(context, days);
        calendarGrid.setAdapter(cAdapter);
        // The Month keeps the inflated view together with its year, which getMonthOfYear filters
        // on.
        return new Month(view, c.get(Calendar.YEAR));
    }

    /**
     * Returns a new list of the months whose year equals c's year, in input order; if none match,
     * the list is empty.
     */
    public static ArrayList<Month> getMonthOfYear(ArrayList<Month> views, Calendar c) {
        ArrayList<Month> MonthView = new ArrayList<Month>();
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).getYear() == c.get(Calendar.YEAR)) {
                MonthView.add(views.get(i));
            }
        }
        return MonthView;
    }
}
