/*
 * Converts between epoch milliseconds, Date objects, Calendar fields and date strings, and expands
 * relative-date expressions such as year(-1), month(-1,0) or day(-7) into concrete dates. Methods
 * such as getYear, getDate and getInfoTime take "now" from getTimeMillis, which estimates server
 * time from two values in the "realtime" preferences, and read its fields in a fixed GMT+08:00
 * zone. The relative-expression parsers use the device clock in the default zone instead.
 * Expressions enter through parseDateTimeDefStrArray or its chart variant. These either build
 * {year, month, day} arrays via parseDateTimeIntArrays and format them with StringPattern, or hand
 * off to parseYearDef, parseMonthDef or parseDayDef.
 */
package net.quarora.baseutils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @Description 日期工具类
 */
public class DateUtil {

    /**
     * Tag for the Log.i call that records the start and end strings in parseTimeDefStrArray.
     */
    private static final String TAG = DateUtil.class.getSimpleName();

    /**
     * getDate(Context, String) only compares its pattern argument with these three constants to
     * pick a hand-built layout. String2Date, isInTimeInterval and formatDateTime pass them to
     * SimpleDateFormat, so changing a value affects both kinds of use.
     */
    public static final String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";


    /**
     * 获取时间，若获取系统时间失败则用手机时间
     *
     * @param getServerTime
     * @return
     */
    public static long getTimeMillis(Context context, boolean getServerTime) {
        // With getServerTime false, this returns the device clock. Any exception while reading the
        // preferences also falls back to the device clock, as does a server time that has not
        // been stored yet.
        long timemillis;
        try {
            if (getServerTime) {
                // Two longs are read from the preferences named "realtime": a server timestamp and
                // the SystemClock.elapsedRealtime reading stored alongside it.
                QuaroraSharedPreferences preferences = new QuaroraSharedPreferences(context, "realtime");
                long serverTime = preferences.getLong(SERVERTIME, 0);
                // The time elapsed since the stored clock reading is added to the stored server
                // time. For example, server time 1,700,000,000,000 stored with clock reading
                // 50,000, and elapsedRealtime now at 80,000, gives 1,700,000,030,000.
                // elapsedRealtime counts from boot and ignores changes to the device clock, so the
                // estimate does not follow the user's clock setting.
                timemillis = serverTime == 0 ? System.currentTimeMillis() : SystemClock.elapsedRealtime() - preferences.getLong(SYSTEMCLOCKTIME, 0) + serverTime;
            } else {
                timemillis = System.currentTimeMillis();
            }

        } catch (Exception e) {
            e.printStackTrace();
            timemillis = System.currentTimeMillis();
        }
        return timemillis;
    }

    /**
     * Preference keys read by getTimeMillis; as static fields they are set when the class loads,
     * so using them above their declaration is fine.
     */
    private static String SERVERTIME = "servertime";//网络请求中返回的系统时间value
    private static String SYSTEMCLOCKTIME = "systemclocktime";//获取系统时间的时间difference value

    /**
     * Each Context-taking field getter reads the server estimate from getTimeMillis in a Calendar
     * fixed to GMT+08:00, so the result does not depend on the device's time zone setting.
     */
    public static int getYear(Context context) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        return lastDay.get(Calendar.YEAR);
    }

    public static int getMonth(Context context) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        // Calendar.MONTH is 0-based, so 1 is added to return 1 for January through 12 for
        // December.
        return lastDay.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Context context) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        return lastDay.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(Context context) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        return lastDay.get(Calendar.HOUR_OF_DAY);
    }


    /**
     * Calendar.HOUR is the 12-hour field with range 0 to 11: 13:30 gives 1, and both midnight and
     * noon give 0. getHourOfDay and getHour(Date) return the 24-hour value.
     */
    public static int getHour(Context context) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        return lastDay.get(Calendar.HOUR);
    }

    public static int getMinute(Context context) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        return lastDay.get(Calendar.MINUTE);
    }

    public static int getSecond(Context context) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        return lastDay.get(Calendar.SECOND);
    }

    /**
     * Uses the same layout as getTime, with "." and the millisecond appended. The millisecond is
     * not zero-padded, so 5 ms shows as ".5" and 50 ms as ".50". Unlike getTimeNotIncludeSecond,
     * there is no null check on date.
     */
    public static String getTimeEx(Date date) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTime(date);

        int year = lastDay.get(Calendar.YEAR);
        int month = lastDay.get(Calendar.MONTH) + 1;
        int day = lastDay.get(Calendar.DAY_OF_MONTH);

        int hour = lastDay.get(Calendar.HOUR_OF_DAY);
        int min = lastDay.get(Calendar.MINUTE);
        int ss = lastDay.get(Calendar.SECOND);
        int sss = lastDay.get(Calendar.MILLISECOND);
        StringBuilder sb = new StringBuilder()
                .append(year).append("-")
                .append(month < 10 ? "0" : "")
                .append(month).append('-')
                .append(day < 10 ? "0" : "")
                .append(day).append(' ')
                .append(hour < 10 ? "0" : "")
                .append(hour).append(':')
                .append(min < 10 ? "0" : "")
                .append(min).append(":")
                .append(ss < 10 ? "0" : "")
                .append(ss).append(".")
                .append(sss);
        return sb.toString();
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:ss" by hand from GMT+08:00 fields, adding a leading zero to any
     * field below 10. For example, 9:07:04 on 5 March 2024 gives "2024-03-05 09:07:04". The year
     * is appended unpadded.
     */
    public static String getTime(Date date) {

        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTime(date);

        int year = lastDay.get(Calendar.YEAR);
        int month = lastDay.get(Calendar.MONTH) + 1;
        int day = lastDay.get(Calendar.DAY_OF_MONTH);

        int hour = lastDay.get(Calendar.HOUR_OF_DAY);
        int min = lastDay.get(Calendar.MINUTE);
        int ss = lastDay.get(Calendar.SECOND);

        StringBuilder sb = new StringBuilder()
                .append(year).append("-")
                .append(month < 10 ? "0" : "")
                .append(month).append('-')
                .append(day < 10 ? "0" : "")
                .append(day).append(' ')
                .append(hour < 10 ? "0" : "")
                .append(hour).append(':')
                .append(min < 10 ? "0" : "")
                .append(min).append(":")
                .append(ss < 10 ? "0" : "")
                .append(ss);
        return sb.toString();
    }

    /**
     * 获得时间戳字符串（端上不需要秒s）
     *
     * @param date
     * @return
     */
    public static String getTimeNotIncludeSecond(Date date) {

        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        // A null date formats the device clock, not the server estimate used by the Context-taking
        // methods.
        if (date == null) {
            lastDay.setTimeInMillis(System.currentTimeMillis());
        } else {
            lastDay.setTime(date);
        }

        int year = lastDay.get(Calendar.YEAR);
        int month = lastDay.get(Calendar.MONTH) + 1;
        int day = lastDay.get(Calendar.DAY_OF_MONTH);

        int hour = lastDay.get(Calendar.HOUR_OF_DAY);
        int min = lastDay.get(Calendar.MINUTE);

        StringBuilder sb = new StringBuilder()
                .append(year).append("-")
                .append(month < 10 ? "0" : "")
                .append(month).append('-')
                .append(day < 10 ? "0" : "")
                .append(day).append(' ')
                .append(hour < 10 ? "0" : "")
                .append(hour).append(':')
                .append(min < 10 ? "0" : "")
                .append(min);
        return sb.toString();
    }

    /**
     * 根据信息发布日期，返回相对日期 :
     * 发布时间为当天，则修改时间格式为：am/pm 小时：分：秒
     * <p/>
     * 发布时间为昨天，则返回：昨天 小时：分：秒
     * <p/>
     * 其他，返回发布年月日
     *
     * @param date
     * @return 修改时间
     */
    public static String getInfoTime(Context context, Date date) {
        // Reads the date's fields and the server-estimated "now" in the same GMT+08:00 zone, then
        // picks one of three layouts. These are: same calendar day, the 24 hours of yesterday, or
        // a plain date for everything else, including later days.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDayCalendar = Calendar.getInstance(t);
        lastDayCalendar.setTime(date);

        int year1 = lastDayCalendar.get(Calendar.YEAR);
        int month1 = lastDayCalendar.get(Calendar.MONTH) + 1;
        int day1 = lastDayCalendar.get(Calendar.DAY_OF_MONTH);

        int hour1 = lastDayCalendar.get(Calendar.HOUR_OF_DAY);
        int min1 = lastDayCalendar.get(Calendar.MINUTE);
        int ss1 = lastDayCalendar.get(Calendar.SECOND);

        long hours1 = lastDayCalendar.getTimeInMillis();


        TimeZone t2 = TimeZone.getTimeZone("GMT+08:00");
        Calendar currentDayCalendar = Calendar.getInstance(t2);
        // "Now" comes from the server estimate, so "today" and "yesterday" follow server time
        // rather than the device clock.
        currentDayCalendar.setTimeInMillis(DateUtil.getTimeMillis(context, true));

        int year2 = currentDayCalendar.get(Calendar.YEAR);
        int month2 = currentDayCalendar.get(Calendar.MONTH) + 1;
        int day2 = currentDayCalendar.get(Calendar.DAY_OF_MONTH);

        int hour2 = currentDayCalendar.get(Calendar.HOUR_OF_DAY);
        int min2 = currentDayCalendar.get(Calendar.MINUTE);
        int ss2 = currentDayCalendar.get(Calendar.SECOND);

        // Subtracting the seconds elapsed since midnight from hours2 gives today's midnight;
        // subtracting 24 more hours gives yesterday's. At 10:30:00 those offsets are 37,800,000
        // and 124,200,000 ms. The largest possible product, below 172,800,000, still fits in int
        // before being widened for the long subtraction. The date counts as yesterday only when
        // strictly between the two bounds.
        long hours2 = currentDayCalendar.getTimeInMillis();

        //修改时间的格式
        StringBuilder sb = new StringBuilder();

        //同一天，格式为：AM/PM 小时：分：秒
        if (year1 == year2 && month1 == month2 && day1 == day2) {
            // Hours 0 to 11 take the util_u_am resource and 12 to 23 take util_u_pm. The text is
            // prepended with no separator.
            sb.append(hour1 < 12 ? context.getResources().getString(R.string.util_u_am) : context.getResources().getString(R.string.util_u_pm));
            //根据中午12点，判断是否为上午或者下午
            if (hour1 > 12) {
                hour1 -= 12;
            }
            sb.append(hour1 < 10 ? "0" + hour1 : hour1);
            sb.append(":");
            sb.append(min1 < 10 ? "0" + min1 : min1);
            sb.append(":");
            sb.append(ss1 < 10 ? "0" + ss1 : ss1);
        }
        //是否为昨天
        else if (hours2
                - (hour2 * 60 * 60 + min2 * 60 + ss2) * 1000 > hours1 && hours2
                - ((hour2 + 24) * 60 * 60 + min2 * 60 + ss2) * 1000 < hours1) {
            sb.append(context.getResources().getString(R.string.util_u_yesterday));
            // Unlike the same-day branch, this writes the 24-hour hour1 with no AM/PM text, after
            // the util_u_yesterday resource.
            sb.append(hour1 < 10 ? "0" + hour1 : hour1);
            sb.append(":");
            sb.append(min1 < 10 ? "0" + min1 : min1);
            sb.append(":");
            sb.append(ss1 < 10 ? "0" + ss1 : ss1);
        }
        //其他，返回具体的日期，格式为：年-月-日
        else {
            // Any other date, earlier or later, becomes a zero-padded "yyyy-MM-dd".
            sb.append(year1);
            sb.append("-");
            sb.append(month1 < 10 ? "0" + month1 : month1);
            sb.append("-");
            sb.append(day1 < 10 ? "0" + day1 : day1);
        }

        return sb.toString();
    }

    /**
     * Gives the same text as getDate(context, DATE_FORMAT): the server estimate's date in
     * GMT+08:00.
     */
    public static String getDate(Context context) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        int year = lastDay.get(Calendar.YEAR);
        int month = lastDay.get(Calendar.MONTH) + 1;
        int day = lastDay.get(Calendar.DAY_OF_MONTH);


        StringBuilder sb = new StringBuilder()
                .append(year).append("-")
                .append(month < 10 ? "0" : "")
                .append(month).append('-')
                .append(day < 10 ? "0" : "")
                .append(day);
        return sb.toString();
    }


    /**
     * 根据传入参数的pattern返回
     *
     * @param context
     * @param pattern
     * @return
     */
    public static String getDate(Context context, String pattern) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTimeInMillis(getTimeMillis(context, true));
        int year = lastDay.get(Calendar.YEAR);
        int month = lastDay.get(Calendar.MONTH) + 1;
        int day = lastDay.get(Calendar.DAY_OF_MONTH);
        int hour = lastDay.get(Calendar.HOUR_OF_DAY);
        int minute = lastDay.get(Calendar.MINUTE);
        int second = lastDay.get(Calendar.SECOND);

        // Patterns are compared by equals only. A null or unknown pattern falls to the last
        // branch, which gives the same date-only text as DATE_FORMAT. With DATE_MINUTE_FORMAT,
        // 9:07 on 5 March 2024 gives "2024-03-05 09:07".
        StringBuilder sb;
        if (DATE_FORMAT.equals(pattern)) {
            sb = new StringBuilder()
                    .append(year).append("-")
                    .append(month < 10 ? "0" : "")
                    .append(month).append('-')
                    .append(day < 10 ? "0" : "")
                    .append(day);
        } else if (DATE_MINUTE_FORMAT.equals(pattern)) {
            sb = new StringBuilder()
                    .append(year).append("-")
                    .append(month < 10 ? "0" : "")
                    .append(month).append('-')
                    .append(day < 10 ? "0" : "")
                    .append(day).append(" ")
                    .append(hour < 10 ? "0" : "")
                    .append(hour).append(":")
                    .append(minute < 10 ? "0" : "")
                    .append(minute);
        } else if (DATE_TIME_FORMAT.equals(pattern)) {
            sb = new StringBuilder()
                    .append(year).append("-")
                    .append(month < 10 ? "0" : "")
                    .append(month).append('-')
                    .append(day < 10 ? "0" : "")
                    .append(day).append(" ")
                    .append(hour < 10 ? "0" : "")
                    .append(hour).append(":")
                    .append(minute < 10 ? "0" : "")
                    .append(minute).append(":")
                    .append(second < 10 ? "0" : "")
                    .append(second);
        } else {
            sb = new StringBuilder()
                    .append(year).append("-")
                    .append(month < 10 ? "0" : "")
                    .append(month).append('-')
                    .append(day < 10 ? "0" : "")
                    .append(day);
        }

        return sb.toString();
    }

    /**
     * Returns {year, month, day}, with 0 in any slot whose value is out of range, and {0, 0, 0}
     * when the text fits none of the four layouts. The day is only checked against 31, not against
     * the month, so "2024-02-31" gives {2024, 2, 31}. Integer.parseInt throws
     * NumberFormatException on non-digit parts, as in "abcd-ef-gh".
     */
    public static int[] date(String str) {
        int p = str.indexOf(" ");
        // A space at index 8, 9 or 10 marks a time part after a date such as "2024-3-5 10:00",
        // which is cut off here.
        if (p == 10 || p == 9 || p == 8) {
            str = str.substring(0, p);
        }
        // The layout is chosen by total length and dash positions. "2024-3-15" has length 9 with
        // dashes at 4 and 6, so the "yyyy-M-dd" branch yields {2024, 3, 15}. "2024-03-5" has its
        // second dash at 7, so it takes the "yyyy-MM-d" branch.
        int y = 0;
        int m = 0;
        int d = 0;
        int t = 0;
        if ((str.length() == 10)
                && (str.substring(4, 5).equals("-"))
                && (str.substring(7, 8).equals("-"))) { // "yyyy-MM-dd"
            t = Integer.parseInt(str.substring(0, 4));
            if (t > 0) {
                y = t;
            }
            t = Integer.parseInt(str.substring(5, 7));
            if (t > 0 && t <= 12) {
                m = t;
            }
            t = Integer.parseInt(str.substring(8, 10));
            if (t > 0 && t <= 31) {
                d = t;
            }
        } else if ((str.length() == 9)
                && (str.substring(4, 5).equals("-"))
                && (str.substring(6, 7).equals("-"))) { // "yyyy-M-dd"
            t = Integer.parseInt(str.substring(0, 4));
            if (t > 0) {
                y = t;
            }
            // A one-digit month is parsed with a "0" prefix, so only 1 to 9 are kept; "0" leaves m
            // at 0.
            t = Integer.parseInt("0" + str.substring(5, 6));
            if (t > 0 && t <= 9) {
                m = t;
            }
            t = Integer.parseInt(str.substring(7, 9));
            if (t > 0 && t <= 31) {
                d = t;
            }

        } else if ((str.length() == 9)
                && (str.substring(4, 5).equals("-"))
                && (str.substring(7, 8).equals("-"))) { // "yyyy-MM-d"
            t = Integer.parseInt(str.substring(0, 4));
            if (t > 0) {
                y = t;
            }
            t = Integer.parseInt(str.substring(5, 7));
            if (t > 0 && t <= 12) {
                m = t;
            }
            t = Integer.parseInt(str.substring(8, 9));
            if (t > 0 && t <= 9) {
                d = t;
            }
        } else if ((str.length() == 8)
                && (str.substring(4, 5).equals("-"))
                && (str.substring(6, 7).equals("-"))) { // "yyyy-M-d"
            t = Integer.parseInt(str.substring(0, 4));
            if (t > 0) {
                y = t;
            }
            t = Integer.parseInt("0" + str.substring(5, 6));
            if (t > 0 && t <= 9) {
                m = t;
            }
            t = Integer.parseInt(str.substring(7, 8));
            if (t > 0 && t <= 9) {
                d = t;
            }
        }
        return new int[]{y, m, d};
    }

    /**
     * Only year, month and day are replaced. The time of day stays at the current server-estimated
     * time. month is 1-based and is converted here to Calendar's 0-based month. Out-of-range values
     * roll over because Calendar is lenient.
     */
    public static Date setDate(Context context, int year, int month, int day) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar cal = Calendar.getInstance(t);
        cal.setTimeInMillis(getTimeMillis(context, true));
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.getTime();
    }

    /**
     * Parses with DATE_TIME_FORMAT in the default locale and default time zone, unlike the
     * GMT+08:00 getters. Any exception, null input included, yields null. SimpleDateFormat is
     * lenient by default, so "2024-13-01 00:00:00" rolls into January 2025, and text after the
     * seconds is ignored.
     */
    public static Date String2Date(String sDate) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
            date = sdf.parse(sDate);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * 获取差值
     *
     * @param differ 差值，long型
     * @return 差值，字符串型，单位为天、小时、分钟、秒、毫秒
     */
    public static String getTimeDiffer(Context context, long differ) {
        // Splits differ into whole days, hours, minutes, seconds and milliseconds, each followed
        // by its unit string resource. For 90,061,001 ms, every part is 1. Integer division
        // truncates toward zero, so a negative differ such as -1,500 gives 0 days, 0 hours, 0
        // minutes, -1 second and -500 ms.
        long day = differ / (24 * 60 * 60 * 1000);
        long hour = (differ / (60 * 60 * 1000) - day * 24);
        long min = ((differ / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (differ / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        long ms = (differ - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);
        return day + context.getResources().getString(R.string.util_u_day) + hour + context.getResources().getString(R.string.util_u_hour) + min + context.getResources().getString(R.string.util_u_minute) + s
                + context.getResources().getString(R.string.util_u_second) + ms + context.getResources().getString(R.string.util_u_ms);
    }

    /**
     * 解析格式为年,月,日的时间节点可接受的形式
     *
     * @param field     年,月,日的格式，是否是时间区间的字段
     * @param timeReg   年月日具体格式,包括，表示前后两个时间
     * @param formatter 希望返回的格式
     * @return 返回处于时间区间的文案内容
     */
    public static String[] parseDateTimeDefStrArray(String field, String timeReg, String formatter) {

        // A comma in either timeReg or field selects the range path, which returns start and end
        // strings in the formatter's unit. Otherwise the unit parsers return one string, or two
        // for a comma range. A null timeReg or field throws at contains. An empty timeReg without
        // a comma reaches parseDayDef and yields today's date.
        if (timeReg.contains(",") || field.contains(",")) {
            return parseTimeDefStrArray(timeReg, formatter);
        } else {
            return parseDateDefStrArray(timeReg);
        }
    }

    /**
     * 仅用于图表呈现的时候
     * <p/>
     * 解析格式为年,月,日的时间节点可接受的形式
     *
     * @param field     年,月,日的格式，是否是时间区间的字段
     * @param timeReg   年月日具体格式,包括，表示前后两个时间
     * @param formatter 希望返回的格式
     * @return 返回处于时间区间的文案内容
     */
    public static String[] parseDateTimeDefStrArrayOnlyForChart(String field, String timeReg, String formatter) {
        // This check runs first so that a chart gets blank labels instead of today's date: two
        // empty strings when field is a range, one otherwise. ("").equals(timeReg) is false for
        // null, which then throws at contains.
        if (("").equals(timeReg)) {
            if (field.contains(",")) {
                return new String[]{"", ""};
            } else {
                return new String[]{""};
            }
        }

        if (timeReg.contains(",") || field.contains(",")) {
            return parseTimeDefStrArray(timeReg, formatter);
        } else {
            return parseDateDefStrArray(timeReg);

        }
    }


    /**
     * Turns each {year, month, day} array from parseDateTimeIntArrays into a string in one unit
     * (day, month or year) chosen from formatter. Returns null when StringUtil.isNotBlank rejects
     * formatter or when no arrays are parsed. The result always has a slot 1 because its length is
     * at least 2.
     */
    private static String[] parseTimeDefStrArray(String timeReg, String formatter) {

        if (!StringUtil.isNotBlank(formatter)) {
            return null;
        }

        //防止 配置文件中formatter多于解析
        String iFormatter = null;
        // formatter may list units separated by "|". The last listed unit whose name occurs in
        // timeReg wins, otherwise the first. With formatter "day|month", "month(-1)" selects
        // "month"; "day(-1)|month(0)" also selects "month", since both names occur; "year(0)"
        // falls back to "day".
        if (formatter.contains("|")) {
            String[] formatters = formatter.split("\\|");
            for (String str : formatters) {
                if (timeReg.contains(str.trim())) {
                    iFormatter = str.trim();
                }
            }
            if (iFormatter == null) {
                iFormatter = formatter.split("\\|")[0].trim();
            }
        } else {
            iFormatter = formatter;
        }

        List<int[]> yearMonthDay = parseDateTimeIntArrays(timeReg);//timeReg的格式可能是相对时间
        if (yearMonthDay == null || yearMonthDay.size() == 0) {
            return null;
        }

        // Index 0 is the start bound and index 1 the end bound, with one more slot per further
        // parsed date, such as from ";" or "|" lists.
        String[] ss = new String[Math.max(2, yearMonthDay.size())];
        for (int j = 0; j < yearMonthDay.size(); j++) {
            int[] defaultValue = yearMonthDay.get(j);
            String sDate;
            StringBuilder tDate = new StringBuilder();
            tDate.append(defaultValue[0]);
            // A -1 slot is an unspecified month or day. For the second array (the end bound), a
            // missing month becomes 12 and a missing day becomes that month's last day; every
            // other missing slot becomes 1. The month is filled first, so the day lookup sees it:
            // {2024, -1, -1} as the end bound becomes 2024-12-31.
            for (int i = 1, s = defaultValue.length; i < s; i++) {
                if (defaultValue[i] == -1) {
                    if (i == 1 && j == 1) { //针对 月和年
                        defaultValue[i] = 12;
                    } else if (i == 2 && j == 1) { // 针对 天和年月
                        defaultValue[i] = getLastDayOfMonth(defaultValue[0], defaultValue[1]);
                    } else {
                        defaultValue[i] = 1;
                    }
                }
                tDate.append("-");
                tDate.append(defaultValue[i]);
            }

            // Parts are not padded, as in "2024-3-1"; the "y-M-d" parse pattern accepts one or
            // more digits per field.
            sDate = tDate.toString();

            // An unknown unit leaves ss[j] null and only logs at verbose level.
            switch (iFormatter) {
                case "day":
                    ss[j] = StringPattern(sDate, "y-M-d", "yyyy-MM-dd");
                    break;
                case "month":
                    ss[j] = StringPattern(sDate, "y-M-d", "yyyy-MM");
                    break;
                case "year":
                    ss[j] = StringPattern(sDate, "y-M-d", "yyyy");
                    break;
                default:
                    Log.v("parseDate in DateUtil", "can not find unit " + iFormatter);
                    break;
            }
        }
        // A lone date, such as from "day(-1)", becomes both start and end.
        if (yearMonthDay.size() == 1) {
            ss[1] = ss[0]; // 只有一个的时候，第二个等于第一个
        }
        Log.i(TAG, ss[0] + " " + ss[1]);

        return ss;
    }

    /**
     * Units are checked by substring in the order year, month, day. Any text naming neither year
     * nor month, including "", is parsed as days.
     */
    private static String[] parseDateDefStrArray(String timeReg) {
        if (timeReg.contains("year")) {
            return parseYearDef(timeReg);
        } else if (timeReg.contains("month")) {
            return parseMonthDef(timeReg);
        } else {
            return parseDayDef(timeReg);
        }
    }

    /**
     * 解析年份的格式，如果是时间区间返回两个值，不是返回一个
     *
     * @param timeReg year(偏移) 或 year(起始偏移,结束偏移)
     * @return
     */
    public static String[] parseYearDef(String timeReg) {
        // The offset is read between the five-character prefix "year(" and the ")" or ",". It is
        // resolved against the device clock in the default zone, not the server estimate. In 2024,
        // "year(-1)" gives {"2023"} and "year(-2,0)" gives {"2022", "2024"}. Integer.valueOf
        // rejects spaces inside the parentheses, and a non-empty timeReg without "year" returns
        // null.
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        String[] texts = null;
        if (timeReg == null || timeReg.equals("")) {
            texts = new String[1];
            texts[0] = StringPattern(String.valueOf(y), "y", "yyyy");
        } else if (timeReg.contains("year") && !timeReg.contains(",")) {
            texts = new String[1];
            int[] dayMonthYear = getYearRelative(Integer.valueOf(timeReg.substring(5, timeReg.indexOf(")"))), 0);
            texts[0] = StringPattern(String.valueOf(dayMonthYear[0]), "y", "yyyy");
        } else if (timeReg.contains("year") && timeReg.contains(",")) {
            texts = new String[2];
            int[] dayMonthYear1 = getYearRelative(Integer.valueOf(timeReg.substring(5, timeReg.indexOf(","))), 0);
            texts[0] = StringPattern(String.valueOf(dayMonthYear1[0]), "y", "yyyy");
            int[] dayMonthYear2 = getYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")"))), 1);
            texts[1] = StringPattern(String.valueOf(dayMonthYear2[0]), "y", "yyyy");
        }
        return texts;
    }

    /**
     * 解析月份的格式，如果是时间区间返回两个值，不是返回一个
     *
     * @param timeReg month(偏移) 或 month(起始偏移,结束偏移)
     * @return
     */
    public static String[] parseMonthDef(String timeReg) {
        // Works the same way with the six-character prefix "month(", formatting "y-M" as
        // "yyyy-MM". In March 2024, "month(-1)" gives {"2024-02"} and "month(-3,0)" gives
        // {"2023-12", "2024-03"}.
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) + 1;
        String[] texts = null;
        if (timeReg == null || timeReg.equals("")) {
            texts = new String[1];
            texts[0] = StringPattern(y + "-" + m, "y-M", "yyyy-MM");
        } else if (timeReg.contains("month") && !timeReg.contains(",")) {
            texts = new String[1];
            int[] yearMonthDay = getMonthOfYearRelative(Integer.valueOf(timeReg.substring(6, timeReg.indexOf(")"))), 0);
            texts[0] = StringPattern(yearMonthDay[0] + "-" + yearMonthDay[1], "y-M", "yyyy-MM");
        } else if (timeReg.contains("month") && timeReg.contains(",")) {
            texts = new String[2];
            int[] yearMonthDay1 = getMonthOfYearRelative(Integer.valueOf(timeReg.substring(6, timeReg.indexOf(","))), 0);
            texts[0] = StringPattern(yearMonthDay1[0] + "-" + yearMonthDay1[1], "y-M", "yyyy-MM");
            int[] yearMonthDay2 = getMonthOfYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")"))), 1);
            texts[1] = StringPattern(yearMonthDay2[0] + "-" + yearMonthDay2[1], "y-M", "yyyy-MM");
        }
        return texts;
    }

    /**
     * 解析天的格式，如果是时间区间返回两个值，不是返回一个
     *
     * @param timeReg day(偏移) 或 day(起始偏移,结束偏移)
     * @return
     */
    public static String[] parseDayDef(String timeReg) {
        // Uses the four-character prefix "day(" and getDayOfMonthYearRelative, which can cross
        // month and year ends. On 1 March 2024, "day(-1,0)" gives {"2024-02-29", "2024-03-01"}.
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) + 1;
        int d = now.get(Calendar.DAY_OF_MONTH);
        String[] texts = null;
        if (timeReg == null || timeReg.equals("")) {
            texts = new String[1];
            texts[0] = StringPattern(y + "-" + m + "-" + d, "y-M-d", "yyyy-MM-dd");
        } else if (timeReg.contains("day") && !timeReg.contains(",")) {
            texts = new String[1];
            int[] yearMonthDay = getDayOfMonthYearRelative(Integer.valueOf(timeReg.substring(4, timeReg.indexOf(")"))));
            texts[0] = StringPattern(yearMonthDay[0] + "-" + yearMonthDay[1] + "-" + yearMonthDay[2], "y-M-d", "yyyy-MM-dd");
        } else if (timeReg.contains("day") && timeReg.contains(",")) {
            texts = new String[2];
            int[] yearMonthDay1 = getDayOfMonthYearRelative(Integer.valueOf(timeReg.substring(4, timeReg.indexOf(","))));
            texts[0] = StringPattern(yearMonthDay1[0] + "-" + yearMonthDay1[1] + "-" + yearMonthDay1[2], "y-M-d", "yyyy-MM-dd");
            int[] yearMonthDay2 = getDayOfMonthYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")"))));
            texts[1] = StringPattern(yearMonthDay2[0] + "-" + yearMonthDay2[1] + "-" + yearMonthDay2[2], "y-M-d", "yyyy-MM-dd");
        }
        return texts;
    }


    /**
     * 参数timeReg 的格式可以为年, 月，日
     *
     * @param timeReg
     * @return
     */
    public static List<int[]> parseDateTimeIntArrays(String timeReg) {
        // Dispatches like parseDateDefStrArray, but returns raw {year, month, day} arrays, so
        // ranges keep full start and end dates.
        if (timeReg.contains("year")) {
            return parseYearIntArrays(timeReg);
        } else if (timeReg.contains("month")) {
            return parseMonthIntArrays(timeReg);
        } else {
            return parseDayIntArrays(timeReg);
        }
    }

    /**
     * Each branch appends arrays to nums. A non-empty timeReg that fits no branch returns an empty
     * list, which parseTimeDefStrArray turns into null.
     */
    public static List<int[]> parseYearIntArrays(String timeReg) {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        List<int[]> nums = new ArrayList<>();
        if (timeReg == null || timeReg.equals("")) {
            int[] num = new int[]{
                    y,
                    -1,
                    -1
            };
            nums.add(num);
        } else if (timeReg.contains(";")) {
            // ";" is checked before "|". Every "year(" and ")" is removed before splitting, so
            // "year(-1;0)" and "year(-1);year(0)" both become "-1" and "0". Each is re-parsed as a
            // single year that adds its January 1 and December 31.
            String[] timeRegs = timeReg.replace("year(", "").replace(")", "").split(";");
            for (String s : timeRegs) {
                nums.addAll(parseYearIntArrays("year(" + s.trim() + ")"));
            }
        } else if (timeReg.contains("|")) {
            // Each "|" alternative is dispatched again by unit, so one list can mix units, as in
            // "year(-1)|month(0)".
            String[] timeRegs = timeReg.split("\\|");
            for (String s : timeRegs) {
                nums.addAll(parseDateTimeIntArrays(s.trim()));
            }
        } else if (timeReg.contains("year") && !timeReg.contains(",")) {
            // A single year offset adds {year, 1, 1} and {year, 12, 31} as start and end bounds.
            int offset = Integer.valueOf(timeReg.substring(5, timeReg.indexOf(")")));
            int[] dayMonthYear1 = getYearRelative(offset, 0);
            int[] dayMonthYear2 = getYearRelative(offset, 1);
            nums.add(dayMonthYear1);
            nums.add(dayMonthYear2);
        } else if (timeReg.contains("year") && timeReg.contains(",")) {
            int[] dayMonthYear1 = getYearRelative(Integer.valueOf(timeReg.substring(5, timeReg.indexOf(","))), 0);
            int[] dayMonthYear2 = getYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")"))), 1);
            nums.add(dayMonthYear1);
            nums.add(dayMonthYear2);
        }
        return nums;
    }

    public static List<int[]> parseMonthIntArrays(String timeReg) {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) + 1;
        List<int[]> nums = new ArrayList<>();
        if (timeReg == null || timeReg.equals("")) {
            int[] num = new int[]{
                    y,
                    m,
                    -1
            };
            nums.add(num);
        } else if (timeReg.contains(";")) {
            // Uses the same ";" expansion as years, with "month(" stripped; each offset adds its
            // month's first and last day.
            String[] timeRegs = timeReg.replace("month(", "").replace(")", "").split(";");
            for (String s : timeRegs) {
                nums.addAll(parseMonthIntArrays("month(" + s.trim() + ")"));
            }
        } else if (timeReg.contains("|")) {
            String[] timeRegs = timeReg.split("\\|");
            for (String s : timeRegs) {
                nums.addAll(parseDateTimeIntArrays(s.trim()));
            }
        } else if (timeReg.contains("month") && !timeReg.contains(",")) {
            int offset = Integer.valueOf(timeReg.substring(6, timeReg.indexOf(")")));
            // A single month offset adds the first and the last day of that month.
            int[] yearMonthDay1 = getMonthOfYearRelative(offset, 0);
            int[] yearMonthDay2 = getMonthOfYearRelative(offset, 1);
            nums.add(yearMonthDay1);
            nums.add(yearMonthDay2);
        } else if (timeReg.contains("month") && timeReg.contains(",")) {
            // The start is the first day of the start month and the end is the last day of the end
            // month. In March 2024, "month(-1,0)" adds {2024, 2, 1} and {2024, 3, 31}.
            int[] yearMonthDay1 = getMonthOfYearRelative(Integer.valueOf(timeReg.substring(6, timeReg.indexOf(","))), 0);
            nums.add(yearMonthDay1);
            int[] yearMonthDay2 = getMonthOfYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")"))), 1);
            nums.add(yearMonthDay2);
        }
        return nums;
    }

    public static List<int[]> parseDayIntArrays(String timeReg) {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) + 1;
        int d = now.get(Calendar.DAY_OF_MONTH);
        List<int[]> nums = new ArrayList<>();
        if (timeReg == null || timeReg.equals("")) {
            int[] num = new int[]{
                    y,
                    m,
                    d
            };
            nums.add(num);
        } else if (timeReg.contains(";")) {
            String[] timeRegs = timeReg.replace("day(", "").replace(")", "").split(";");
            for (String s : timeRegs) {
                nums.addAll(parseDayIntArrays("day(" + s.trim() + ")"));
            }
        } else if (timeReg.contains("|")) {
            String[] timeRegs = timeReg.split("\\|");
            for (String s : timeRegs) {
                nums.addAll(parseDateTimeIntArrays(s.trim()));
            }
        } else if (timeReg.contains("day") && !timeReg.contains(",")) {
            // A single day offset adds only one array, so parseTimeDefStrArray copies it into the
            // end slot; a comma range adds both days.
            int[] yearMonthDay = getDayOfMonthYearRelative(Integer.valueOf(timeReg.substring(4, timeReg.indexOf(")"))));
            nums.add(yearMonthDay);
        } else if (timeReg.contains("day") && timeReg.contains(",")) {
            int[] yearMonthDay1 = getDayOfMonthYearRelative(Integer.valueOf(timeReg.substring(4, timeReg.indexOf(","))));
            nums.add(yearMonthDay1);
            int[] yearMonthDay2 = getDayOfMonthYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")"))));
            nums.add(yearMonthDay2);
        }
        return nums;
    }


    /**
     * 根据配置文件中相对时间获取相对时间对应的年，月，日
     *
     * @param offset
     * @return
     */
    public static int[] getDayOfMonthYearRelative(int offset) {
        int[] dayMonthYear = new int[3];
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) + 1;
        int d = now.get(Calendar.DAY_OF_MONTH);

        // The forward loop compares against the length of the month the day has reached, and the
        // backward loop uses the previous month's length.
        int day = offset + d;
        int month = m;
        // On 5 March 2024, offset -10 gives day -5; adding February's 29 days gives {2024, 2, 24}.
        // On 30 January 2024, offset 5 gives day 35; subtracting January's 31 gives {2024, 2, 4}.
        // The year is corrected only after both day loops. Meanwhile month may reach 0 or 13,
        // which getLastDayOfMonth reads, through Calendar leniency, as the neighbouring December
        // or January.
        while (day <= 0) {
            day += getLastDayOfMonth(y, month - 1);
            month--;
        }
        while (day > getLastDayOfMonth(y, month)) {
            day -= getLastDayOfMonth(y, month);
            month++;
        }
        // Brings month into 1 to 12 and carries whole years into y, so month 14 becomes 2 of the
        // next year.
        while (month > 12) {
            month -= 12;
            y++;
        }
        while (month < 1) {
            month += 12;
            y--;
        }
        dayMonthYear[0] = y;
        dayMonthYear[1] = month;
        dayMonthYear[2] = day;
        return dayMonthYear;
    }


    /**
     * 获得该月最后一天
     *
     * @param year
     * @param month
     * @return
     */
    public static int getLastDayOfMonth(int year, int month) {
        // month is 1-based. Calendar.set reads it as the following 0-based month, and stepping
        // back one day from that month's 1st lands on the last day of the intended month.
        // getLastDayOfMonth(2024, 2) sets 1 March 2024 and returns 29. clear() resets all fields
        // so the result does not depend on the current time.
        Calendar previousCal = Calendar.getInstance();
        previousCal.clear();
        previousCal.set(year, month, 1);
        previousCal.add(Calendar.DATE, -1);
        int lastDay = previousCal.get(Calendar.DATE);//上个月最后一天日期.
        return lastDay;
    }


    /**
     * type 0 gives day 1 and type 1 the month's last day; any other type leaves the day slot at 0,
     * the array default. In February 2024, offset -3 gives month -1, which becomes {2023, 11, 1}
     * for type 0.
     */
    public static int[] getMonthOfYearRelative(int offset, int type) {
        int[] dayMonth = new int[3];
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) + 1;

        int month = offset + m;

        while (month > 12) {
            month -= 12;
            y++;
        }
        while (month < 1) {
            month += 12;
            y--;
        }
        dayMonth[0] = y;
        dayMonth[1] = month;
        if (type == 0) {
            dayMonth[2] = 1;
        } else if (type == 1) {
            dayMonth[2] = getLastDayOfMonth(y, month);
        }
        return dayMonth;
    }

    /**
     * Offsets the device-clock year. type 0 gives January 1, type 1 December 31, and any other
     * type leaves month and day at 0.
     */
    public static int[] getYearRelative(int offset, int type) {
        int[] dayMonthYear = new int[3];
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int year = offset + y;
        dayMonthYear[0] = year;
        if (type == 0) {
            dayMonthYear[1] = 1;
            dayMonthYear[2] = 1;
        } else if (type == 1) {
            dayMonthYear[1] = 12;
            dayMonthYear[2] = 31;
        }
        return dayMonthYear;
    }


    /**
     * 从字符串中按照相应的规则获取年月日的数据
     *
     * @param dateText
     * @return
     */
    public static int[] getDateFromText(String dateText) {
        // Splits on dashes: no dash gives one number, one dash two, and two or more dashes three.
        // The three parts are the text before the first dash, between the first and last, and
        // after the last. "2024" gives {2024}, "2024-03" {2024, 3}, "2024-03-05" {2024, 3, 5}.
        // Integer.valueOf throws on non-digit parts.
        int[] dateArray = null;
        if (!dateText.contains("-")) {
            dateArray = new int[]{Integer.valueOf(dateText.substring(0, dateText.length()))};
        } else if (dateText.contains("-") && dateText.indexOf("-") != dateText.lastIndexOf("-")) {
            dateArray = new int[]{Integer.valueOf(dateText.substring(0, dateText.indexOf("-"))),
                    Integer.valueOf(dateText.substring(dateText.indexOf("-") + 1,
                            dateText.lastIndexOf("-"))),
                    Integer.valueOf(dateText.substring(dateText.lastIndexOf("-") + 1, dateText.length()))};

        } else if (dateText.contains("-")) {
            dateArray = new int[]{Integer.valueOf(dateText.substring(0, dateText.indexOf("-"))),
                    Integer.valueOf(dateText.substring(dateText.lastIndexOf("-") + 1, dateText.length()))};
        }
        return dateArray;
    }


    /**
     * 根据时间获取相应的时间区间
     *
     * @param time
     * @return
     */
    public static String[] getDurationTimes(String time) {
        // A "yyyy-MM" value expands to its first and last day, so "2024-02" gives "2024-02-01" and
        // "2024-02-29". A "yyyy" value gives January 1 and December 31. Anything else, full dates
        // included, is returned unchanged as both start and end. String.matches tests the whole
        // string.
        String[] times = new String[2];
        if (time.matches("\\d{4}\\-\\d{2}$")) {//为年月时获取具体时间
            times[0] = time + "-01";
            int[] dateArray = getDateFromText(time);
            times[1] = time + "-" + getLastDayOfMonth(dateArray[0], dateArray[1]);
        } else if (time.matches("\\d{4}$")) {//年
            times[0] = time + "-01-01";
            times[1] = time + "-12-31";
        } else {
            times[0] = time;
            times[1] = time;
        }
        return times;
    }

    /**
     * 格式化日期显示的格式
     */
	public static String StringPattern(String date, String oldPattern, String newPattern) {
        // Uses the default locale for both parsing and formatting.
        return StringPattern(date, oldPattern, newPattern, Locale.getDefault(), Locale.getDefault());

	}

    /**
     * Reformats date from oldPattern to newPattern, so ("2024-3-1", "y-M-d", "yyyy-MM") gives
     * "2024-03". Both formatters use the default time zone, so a parse and format pair keeps the
     * same calendar fields. Any null argument or a failed parse returns "" rather than null.
     */
    public static String StringPattern(String date, String oldPattern, String newPattern, Locale oldLocale, Locale newLocale) {
        String s = "";
        if ((date != null) && (oldPattern != null) && (newPattern != null) && (oldLocale != null) && (newLocale != null)) {
            SimpleDateFormat sdf1 = new SimpleDateFormat(oldPattern, oldLocale);
            SimpleDateFormat sdf2 = new SimpleDateFormat(newPattern, newLocale);
            Date d = null;
            try {
                d = sdf1.parse(date);
                s = sdf2.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * 格式化时间
     *
     * @param publishDate
     * @return
     */
    public static String formatDateTime(Context context, String publishDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_MINUTE_FORMAT, Locale.getDefault());
        String displayDate = "";
        // A null or empty publishDate, or one not in the yyyy-MM-dd HH:mm format, returns "".
        if (publishDate != null && !"".equals(publishDate)) {

            Date date = null;
            try {
                date = sdf.parse(publishDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return displayDate;
            }

            Calendar currentCalendar = Calendar.getInstance(); //获取当前时间
            // Only hour and minute are set to 0; seconds and milliseconds stay as read from the
            // clock, in both this boundary and yesterday's.
            Calendar today = Calendar.getInstance(); //设置成今天
            today.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
            today.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
            today.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH));
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);

            Calendar yesterday = Calendar.getInstance(); //设置成昨天
            yesterday.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
            yesterday.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
            // Day 1 minus 1 is day 0, which lenient Calendar turns into the last day of the
            // previous month.
            yesterday.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);

            currentCalendar.setTime(date);// 把时间设置成传入串的时间

            // Any time after today's boundary, later ones included, shows only the "HH:mm" part
            // after the space: "2024-03-05 09:07" on that day gives "09:07".
            if (currentCalendar.after(today)) { //如果时间date比今天零点晚，则认为是今天
                displayDate = publishDate.split(" ")[1];
            } else if (currentCalendar.before(today) && currentCalendar.after(yesterday)) {//如果时间比今天早，但是在昨天晚上12：00以后，则认为是昨天
                // Between yesterday's and today's boundaries, the util_u_yesterday resource is
                // prepended to the time part.
                displayDate = context.getResources().getString(R.string.util_u_yesterday) + publishDate.split(" ")[1];
            } else {
                // Older dates drop the year and the first dash: "2023-12-31 22:15" gives "12-31
                // 22:15".
                int i = publishDate.indexOf("-") + 1;
                displayDate = publishDate.substring(
                        i,
                        publishDate.length());//"yyyy-MM-dd HH:mm"格式的字符串，从第6个字符开始是MM-dd HH:mm

            }
        }
        return displayDate;
    }


    /**
     * 判断startTime是否在beginTime 和endTime之间
     * 接收的参数均是"yyyy-MM-dd"
     * 若beginTime或endTime去掉"-"后不是数字，则视为在区间内
     *
     * @return
     */
    public static Boolean isInTimeInterval(String startTime, String beginTime, String endTime) {
        // Both bounds are inclusive. The comparison runs only when StringUtil.isNum accepts both
        // bounds with dashes removed; after that, a parse failure on any of the three leaves
        // false. "2024-03-05" against "2024-03-01" and "2024-03-31" gives true.
        Boolean isInterval = true;

        if (StringUtil.isNum(beginTime.replaceAll("-", "")) && StringUtil.isNum(endTime.replaceAll("-", ""))) {
            isInterval = false;
            try {
                //格式化startTimeDate
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                Date startTimeDate = sdf.parse(startTime);
                //格式化beginTime
                sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                Date beginTimeDate = sdf.parse(beginTime);
                //格式化endTime
                sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                Date endTimeDate = sdf.parse(endTime);

                //比较
                if (startTimeDate.getTime() >= beginTimeDate.getTime() && startTimeDate.getTime() <= endTimeDate.getTime()) {
                    isInterval = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInterval;
    }

    /**
     * 返回给定的string 符合的日期格式（yyyy-MM-dd、yyyy-MM 或 yyyy），都不符合时返回空串
     */
    public static String getDatePattern(String strDate) {
        String pattern = "";
        // Patterns are checked from longest to shortest. String.matches needs the whole string to
        // fit, so "2024-03-05 10:00" fits none and gives "".
        if (strDate.matches("\\d{4}\\-\\d{2}-\\d{2}$")) {
            pattern = "yyyy-MM-dd";
        } else if (strDate.matches("\\d{4}\\-\\d{2}$")) {
            pattern = "yyyy-MM";
        } else if (strDate.matches("\\d{4}$")) {
            pattern = "yyyy";
        }
        return pattern;
    }

    /**
     * date1是否在date2之前
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean compareDate(String date1, String date2) {
        // Dates are compared only when both are non-blank and share one pattern from
        // getDatePattern, so "2024" against "2024-03" gives false. before is strict, so equal
        // dates give false, and a parse error also leaves false.
        boolean before = false;

        if (StringUtil.isNotBlank(date1)
                && StringUtil.isNotBlank(date2)) {
            //格式化date1
            String date1Format = getDatePattern(date1);
            String date2Format = getDatePattern(date2);

            if (StringUtil.isNotBlank(date1Format)
                    && StringUtil.isNotBlank(date2Format)
                    && date1Format.equals(date2Format)) {
                SimpleDateFormat sdf = new SimpleDateFormat(getDatePattern(date1), Locale.getDefault());
                Date first = null;
                Date second = null;
                try {
                    first = sdf.parse(date1);
                    second = sdf.parse(date2);
                    before = first.before(second);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        return before;
    }

    /**
     * 如果给定的数组 date[0] 和 date[1]中不符合yyyy-MM-dd格式
     * 则将date[0] 和 date[1]的改为yyyy-MM-dd格式
     * 注意：只将date[0] 的改为yyyy-MM-dd格式
     * 将date[1] 的改为yyyy-MM-最后一天的格式
     */
    public static String[] getDateComplete(String[] date) {
        // Only date[0] is checked. When it is "yyyy-MM", date needs a second element, which is
        // taken as "yyyy-MM" too and completed with its month's last day, so {"2024-01",
        // "2024-02"} becomes {"2024-01-01", "2024-02-29"}. Otherwise the same array passed in is
        // returned, not a copy.
        String[] resultDates = new String[2];
        //判断date[0] 是否为yyyy-MM格式的
        if (date[0].matches("\\d{4}\\-\\d{2}$")) {
            resultDates[0] = date[0] + "-01";
            //将date[1]的改为yyyy-MM-最后一天的格式
            int[] dateArray = DateUtil.getDateFromText(date[1]);
            resultDates[1] = date[1] + "-" + DateUtil.getLastDayOfMonth(dateArray[0], dateArray[1]);
        } else {
            resultDates = date;
        }

        return resultDates;
    }

    /**
     * 根据格式化格式及时间戳生成相应时间
     *
     * @param time
     * @param formatPattern
     * @return
     */
    public static String getFormatDate(long time, String formatPattern) {
        // DateFormat.format accepts a Number as epoch milliseconds, so time is boxed to a Long
        // here; the default locale and time zone are used.
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(time);
    }


    /**
     * Unlike String2Date(String), no locale is given, so SimpleDateFormat takes the default. An
     * invalid pattern throws IllegalArgumentException, which is caught like a parse failure and
     * yields null.
     */
    public static Date String2Date(String sDate, String sPattern) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(sPattern);
            date = sdf.parse(sDate);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * Returns the 24-hour value in GMT+08:00, unlike getHour(Context), which returns the 12-hour
     * Calendar.HOUR.
     */
    public static int getHour(Date date) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTime(date);
        return lastDay.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Reads the minute in GMT+08:00, as getMinute(Context) does, but from the given date instead
     * of the server estimate.
     */
    public static int getMinute(Date date) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar lastDay = Calendar.getInstance(t);
        lastDay.setTime(date);
        return lastDay.get(Calendar.MINUTE);

    }

    /**
     * 单位是 小时
     *
     * @param target
     * @param hour
     * @return
     */
    public static Date addDateByHour(Date target, double hour) {
        if (target == null) {
            return null;
        }
        // Fractional hours are allowed. The product is computed in double and cast to long,
        // truncating toward zero, so 1.5 adds 5,400,000 ms and a negative value moves the date
        // back.
        return new Date(target.getTime() + (long) (hour * 60 * 60 * 1000));
    }

    /**
     * 单位是 分钟
     */
    public static Date addDateByMinute(Date target, double minute) {
        if (target == null) {
            return null;
        }
        // Same computation as addDateByHour with minutes: 0.5 adds 30,000 ms.
        return new Date(target.getTime() + (long) (minute * 60 * 1000));
    }

    /**
     * 单位是 天
     */
    public static Date addDateByDay(Date target, double day) {
        if (target == null) {
            return null;
        }
        // Adds a fixed 86,400,000 ms per day. Across a daylight-saving change in the reader's time
        // zone, the wall-clock time shifts by that change.
        return new Date(target.getTime() + (long) (day * 24 * 60 * 60 * 1000));
    }
}
