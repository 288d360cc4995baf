/*
 * Date helpers built on SimpleDateFormat and Calendar. They read today's year, month and day in
 * the fixed GMT+08:00 zone, convert and reshape date strings, classify a string as year, month or
 * day shaped, expand a month or year into its first and last day, and test whether a day lies in
 * an inclusive range. Parse failures are caught inside these methods and become null, an empty
 * string or false. A new formatter is built on each call, so no formatter state is shared between
 * calls.
 */
package com.meldavel.filter.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 获得当前年份
     * @return
     */
    public static int getYear() {
        // The zone is fixed at GMT+08:00 rather than the device zone, so near midnight the year
        // can differ from the local one.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获得当前月份
     * @return
     */
    public static int getMonth() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        // Calendar months count from 0, so 1 is added to make January 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获得当前日子
     * @return
     */
    public static int getDay() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获得日历可表示的最大日期
     *
     * @return
     */
    public static Date getMaxDate() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(Long.MAX_VALUE);
        // The day is read in the device zone, which String2Date also parses in.
        calendar.setTimeZone(TimeZone.getDefault());
        int maxYear = calendar.get(Calendar.YEAR);
        int maxMonth = calendar.get(Calendar.MONTH) + 1;
        int maxDay = calendar.get(Calendar.DATE);
        // The fields of the latest instant are combined as text and parsed back, so the result
        // is limited to what the yyyy-MM-dd pattern can hold.
        return String2Date(StringPattern(maxYear + "-" + maxMonth + "-" + maxDay,
                "y-M-d", DATE_FORMAT), DATE_FORMAT);
    }

    /**
     * 获得日历可表示的最小日期
     *
     * @return
     */
    public static Date getMinDate() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        // For a Gregorian calendar these minimums are year 1, month 0 (plus 1) and day 1, which
        // are reformatted to 0001-01-01 and parsed back.
        int minYear = calendar.getMinimum(Calendar.YEAR);
        int minMonth = calendar.getMinimum(Calendar.MONTH) + 1;
        int minDay = calendar.getMinimum(Calendar.DATE);
        return String2Date(StringPattern(minYear + "-" + minMonth + "-" + minDay,
                "y-M-d", DATE_FORMAT), DATE_FORMAT);
    }

    /**
     * 将字符串转换为时间
     *
     * @param pTime
     * @param format
     * @return
     */
    public static Date String2Date(String pTime, String format) {
        // Null is returned when the pattern is invalid or the text, including null text, cannot be
        // parsed.
        Date format_date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            format_date = sdf.parse(pTime);
        } catch (Exception e) {
            format_date = null;
        }
        return format_date;
    }

    /**
     * 将字符串时间格式重新进行转换
     *
     * @param oldStr            字符串时间
     * @param oldPattern        原来的格式
     * @param newPattern        新格式
     * @return
     */
    public static String StringPattern(String oldStr, String oldPattern, String newPattern) {
    	return StringPattern(oldStr, oldPattern, newPattern, Locale.getDefault(), Locale.getDefault());
    }
    
    /**
     * 将字符串时间格式重新进行转换
     *
     * @param oldStr            字符串时间
     * @param oldPattern        原来的格式
     * @param newPattern        新格式
     * @param oldLocale			原来的区域设置
     * @param newLocale			新的区域设置
     * @return
     */
    public static String StringPattern(String oldStr, String oldPattern,
    		String newPattern, Locale oldLocale,
			Locale newLocale){
    	String output = "";
    	// If any argument is null, parsing is skipped and the empty string is returned.
    	if (oldStr != null && oldPattern != null && newPattern != null
    			&& oldLocale != null && newLocale != null) {
    		// For example, 2020-3-5 parsed with y-M-d and formatted with yyyy-MM-dd gives
    		// 2020-03-05.
    		SimpleDateFormat sdf1 = new SimpleDateFormat(oldPattern, oldLocale);
    		SimpleDateFormat sdf2 = new SimpleDateFormat(newPattern, newLocale);
    		Date d = null;
    		try {
    			d = sdf1.parse(oldStr);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// If the parse failed, d is still null and the result stays an empty string.
    		if (d != null) {
    			output = sdf2.format(d);
    		}
    	}
    	return output;
    }

    /**
     * 通过参数格式，获取字符串的时间模式（即SimpleDataFormat格式）
     * @param dataStr
     * @return
     */
    public static String getDatePattern(String dataStr){
    	String pattern = "";
    	// Null or empty input gives the empty string; String.matches needs the whole string to
    	// match, so 2020-3 or 2020-03-05x also give the empty string.
    	if(!TextUtils.isEmpty(dataStr)){
    		if(dataStr.matches("\\d{4}\\-\\d{2}-\\d{2}$"))
    			pattern = "yyyy-MM-dd";
    		else if(dataStr.matches("\\d{4}\\-\\d{2}$"))
    			pattern = "yyyy-MM";
    		else if(dataStr.matches("\\d{4}$"))
    			pattern = "yyyy";
    		else
    			pattern = "";
    	}
    	return pattern;
    }

    /**
     * 根据时间字符串的单位模式，获取其对应的起止日期
     * @param timeStr 时间区间，字符形式
     * @return 区间第一个和第二个对应的日期
     */
    public static String[] getDurationTimes(String timeStr){
    	// Both entries start as the input, so a day string or unrecognised text comes back as a
    	// one-day range of itself.
    	String[] timeArray = new String[]{timeStr, timeStr};
    	if(timeStr.matches("\\d{4}\\-\\d{2}$")){    //模式为月
    		// For 2020-02 the start is 2020-02-01 and the last-day lookup makes the end
    		// 2020-02-29.
    		timeArray[0] = timeStr + "-" + "01";
    		int[] ymd = DateUtil.getDateFromText(timeStr);
    		int lastDay = DateUtil.getLastDayOfMonth(ymd[0], ymd[1]);
    		timeArray[1] = timeStr + "-" + lastDay;
    	}else if(timeStr.matches("\\d{4}$")){
    		// A year expands to its first and last day, so 2020 gives 2020-01-01 and 2020-12-31.
    		timeArray[0] = timeStr + "-" +"01-01";
    		timeArray[1] = timeStr + "-" + "12-31";
    	}
    	return timeArray;
    }

	/**
	 * 将表示日期的文字转成整型数组
	 * @param dateText
     * @return
     */
	public static int[] getDateFromText(String dateText) {
		// Splits on the first and last hyphen: 2020 gives {2020}, 2020-03 gives {2020, 3},
		// 2020-03-05 gives {2020, 3, 5}; a non-numeric piece throws NumberFormatException.
		int[] dateArray = null;
		if(!dateText.contains("-")){
			//如果只有年份一部分
			dateArray = new int[]{Integer.valueOf(dateText.substring(0, dateText.length()))};
		}else if(dateText.contains("-") && dateText.indexOf("-") != dateText.lastIndexOf("-")){
			//如果包含有年月日三部分
			dateArray = new int[]{Integer.valueOf(dateText.substring(0, dateText.indexOf("-"))),
                    Integer.valueOf(dateText.substring(dateText.indexOf("-") + 1, dateText.lastIndexOf("-"))),
                    Integer.valueOf(dateText.substring(dateText.lastIndexOf("-") + 1, dateText.length()))};
		}else if(dateText.contains("-")){
			//如果只有年和月两部分
			dateArray = new int[]{Integer.valueOf(dateText.substring(0, dateText.indexOf("-"))),
                    Integer.valueOf(dateText.substring(dateText.lastIndexOf("-") + 1, dateText.length())) };
		}
		return dateArray;
	}

	/** 获取某月的最后一天 */
	private static int getLastDayOfMonth(int year, int month) {
		// Uses a default-zone calendar, cleared so no time-of-day fields carry over.
		Calendar previousCal = Calendar.getInstance();
		previousCal.clear();
		// The month here is 1-based, which Calendar reads as the following month; stepping back
		// one day lands on the last day of the month asked for, so 2020 and 2 give March 1, then
		// February 29.
		previousCal.set(year, month, 1);
		previousCal.add(Calendar.DATE, -1);
		return previousCal.get(Calendar.DATE);
	}

    /**
     * 判断当前字符串时间是否在给出的时间区间段内
     *
     * @return
     */
    public static Boolean isInTimeInterval(String current, String minDate,
                                           String maxDate) {
        // True only when current falls from the start of minDate through the end of maxDate; a
        // parse failure is printed and leaves the result false.
        Boolean resultFlag = false;
        // When CharUtil.isNum rejects either bound with its hyphens removed, no check is made and
        // any date counts as inside.
        if(!
                (CharUtil.isNum(minDate.replaceAll("-", ""))
                        && CharUtil.isNum(maxDate.replaceAll("-", "")))
                ){
            return true ;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            Date currdate = sdf.parse(current);
            Date mindate = sdf.parse(minDate);
            Date maxdate = sdf.parse(maxDate);

            TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.clear();
            calendar.setTime(maxdate);
            int maxYear = calendar.get(Calendar.YEAR);
            int maxMonth = calendar.get(Calendar.MONTH);
            int maxDay = calendar.get(Calendar.DATE);
            // Cleared again so set() starts from empty fields; the bound then moves to
            // 23:59:59.999 of its day, so any time on maxDate still counts.
            calendar.clear();
            calendar.set(maxYear, maxMonth, maxDay, 23, 59, 59);
            /**设为999毫秒*/
            calendar.set(Calendar.MILLISECOND, 999);
            maxdate.setTime(calendar.getTimeInMillis());

            // Example: current 2020-03-31 with bounds 2020-03-01 and 2020-03-31 passes because the
            // max bound now reaches the end of that day.
            if (currdate.getTime() >= mindate.getTime()
                    && currdate.getTime() <= maxdate.getTime()) {
                resultFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultFlag;
    }

}
