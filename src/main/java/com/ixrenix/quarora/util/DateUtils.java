/*
 * Date and time helpers that share no instance state. The clock helpers read the current time from
 * ConditionUtil.getTimeMillis and report its fields or formatted text in the fixed GMT+08:00 zone,
 * whatever the device zone. The parsing helpers turn date text into int arrays or Date objects and
 * reformat it. The condition parsers resolve relative expressions such as year(-1), month(-3,0) or
 * day(n) against the device calendar. They run from parseDateTimeDefStrArray through
 * parseTimeDefStrArray and parseDateTimeIntArrays to the per-unit parsers and getYearRelative,
 * getMonthOfYearRelative or getDayOfMonthYearRelative, and StringPattern formats the results.
 * synServerTime stores a server time together with an elapsedRealtime reading, and getTimeMillis
 * applies the same pairing formula when its inner flag is set.
 */
package com.ixrenix.quarora.util;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.QuaroraSharedPreferences;
import net.quarora.baseutils.StringUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.UserManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 日期工具类
 */
public class DateUtils {
    /**
     * Prefixes the log lines written by synServerTime and tags the Log output of
     * parseTimeDefStrArray.
     */
    private final static String TAG = DateUtils.class.getSimpleName();

    /**
     * Key under which getTimeMillis reads the server epoch time. It is paired with the boot-clock
     * reading kept under SYSTEMCLOCKTIME.
     */
    private static String SERVERTIME = "servertime";//服务器时间
	/**
	 * Key for the elapsedRealtime reading taken when the server time was stored; getTimeMillis
	 * subtracts it from the current reading.
	 */
	private static String SYSTEMCLOCKTIME = "systemclocktime";//同步时的开机时长

    /**
     * The three pattern strings that getDate(String) recognises. formatDateTime parses with
     * DATE_MINUTE_FORMAT and isInTimeInterval with DATE_FORMAT.
     */
    public final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public final static String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public final static String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * With inner set, estimates now as the stored server time plus the time elapsed since it was
     * stored. Without inner, or on any exception, the device wall clock is returned.
     * elapsedRealtime counts from boot, including sleep, and does not move when the device clock
     * is changed.
     */
    public static long getTimeMillis(Context context,boolean inner) {
        long timemillis=0;
        try{
            if(inner)
            {
                QuaroraSharedPreferences e= new QuaroraSharedPreferences(context,"realtime");
                // For example, a server time of 1,000,000 stored when elapsedRealtime read 5,000
                // gives 1,003,000 when elapsedRealtime reads 8,000. If both keys are missing they
                // default to 0, and the result is just elapsedRealtime.
                timemillis= SystemClock.elapsedRealtime()-e.getLong(SYSTEMCLOCKTIME,0l)+e.getLong(SERVERTIME,0l);
            }else {
                timemillis=System.currentTimeMillis();
            }
        }catch (Exception e){
            e.printStackTrace();
            timemillis=System.currentTimeMillis();
        }
        return timemillis;
    }

    /**
     * 获取年份
     *
     * @return
     */
    public static int getYear() {
        // Each field getter builds a Calendar in GMT+08:00 and loads the millisecond time from
        // ConditionUtil.getTimeMillis. The returned fields are therefore UTC+8 wall-clock values
        // of that clock.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取月份(1-12)
     *
     * @return
     */
    public static int getMonth() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        // Calendar.MONTH is zero-based, so January reads 0 and is returned as 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取月份中第几天
     *
     * @return
     */
    public static int getDay() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取小时（24小时制）
     *
     * @return
     */
    public static int getHourOfDay() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取小时（12小时制）
     */
    public static int getHour() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        // Calendar.HOUR is the 12-hour field running 0 to 11. Noon and midnight both return 0,
        // 13:00 returns 1, and no AM/PM marker comes with it.
        return calendar.get(Calendar.HOUR);
    }

    /**
     * 获取分钟
     *
     * @return
     */
    public static int getMinute() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 获取秒
     *
     * @return
     */
    public static int getSecond() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        return calendar.get(Calendar.SECOND);
    }


    /**
     * 获取(yyyy-mm-dd hh:mm:ss.毫秒)格式日期
     *
     * @return
     */
    public static String getTimeEx(Date date) {
        // Unlike the getters above, the fields come from the given date, still read in UTC+8.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int ss = calendar.get(Calendar.SECOND);
        int sss = calendar.get(Calendar.MILLISECOND);
        // Every field but the year is zero-padded by hand when below 10. The milliseconds are
        // appended as they are, so 5 ms reads ".5" and 50 ms ".50".
        return year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day + ' ' + (hour < 10 ? "0" : "") + hour + ':' + (min < 10 ? "0" : "") + min + ":" + (ss < 10 ? "0" : "") + ss + "." + sss;
    }

    /**
     * 获取(yyyy-mm-dd hh:mm:ss)格式日期
     *
     * @return
     */
    public static String getTime(Date date) {
        // Built the same way as getTimeEx, without the millisecond part; hour 9, minute 5, second
        // 7 render as "09:05:07".
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int ss = calendar.get(Calendar.SECOND);
        return year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day + ' ' + (hour < 10 ? "0" : "") + hour + ':' + (min < 10 ? "0" : "") + min + ":" + (ss < 10 ? "0" : "") + ss;
    }

    /**
     * 获取(yyyy-mm-dd hh:mm)格式日期，date为空时取当前时间
     *
     * @return
     */
    public static String getTimeNotIncludeSecond(Date date) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        // A null date falls back to System.currentTimeMillis, not to the ConditionUtil clock that
        // the other getters read.
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        return year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day + ' ' + (hour < 10 ? "0" : "") + hour + ':' + (min < 10 ? "0" : "") + min;
    }

    /**
     * 获取消息显示时间：当天显示上午/下午加时间，昨天显示昨天加时间，否则显示(yyyy-mm-dd)
     *
     * @return
     */
    public static String getInfoTime(Date date) {
        // Reads the message's fields in UTC+8, then reads the current time from
        // ConditionUtil.getTimeMillis in the same zone for comparison.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int ss = calendar.get(Calendar.SECOND);
        long time = calendar.getTimeInMillis();
        TimeZone t2 = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar2 = Calendar.getInstance(t2);
        calendar2.setTimeInMillis(ConditionUtil.getTimeMillis());
        int year2 = calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH) + 1;
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
        int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);
        int min2 = calendar2.get(Calendar.MINUTE);
        int ss2 = calendar2.get(Calendar.SECOND);
        long time2 = calendar2.getTimeInMillis();
        StringBuilder sb = new StringBuilder();
        // On the same calendar day the am or pm resource string is chosen by hour < 12, then the
        // time follows.
        if (year == year2 && month == month2 && day == day2) {
            sb.append(hour < 12 ? QuaroraApplication.getInstance().getResources().getString(R.string.util_u_am) : QuaroraApplication.getInstance().getResources().getString(R.string.util_u_pm));
            // Converts to 12-hour form only above 12, so 12 stays "12", 13 becomes "01" and 0
            // stays "00".
            if (hour > 12) hour = hour - 12;
            sb.append(hour < 10 ? "0" + hour : hour);
            sb.append(":");
            sb.append(min < 10 ? "0" + min : min);
            sb.append(":");
            sb.append(ss < 10 ? "0" + ss : ss);
        } else if (time2 - (hour2 * 60 * 60 + min2 * 60 + ss2) * 1000 > time && time2 - ((hour2 + 24) * 60 * 60 + min2 * 60 + ss2) * 1000 < time) {
            sb.append(QuaroraApplication.getInstance().getResources().getString(R.string.util_u_yesterday));
            sb.append(hour < 10 ? "0" + hour : hour);
            sb.append(":");
            sb.append(min < 10 ? "0" + min : min);
            sb.append(":");
            sb.append(ss < 10 ? "0" + ss : ss);
        } else {
            // Anything older, and any time later than today, shows only the zero-padded date.
            sb.append(year);
            sb.append("-");
            sb.append(month < 10 ? "0" + month : month);
            sb.append("-");
            sb.append(day < 10 ? "0" + day : day);
        }
        return sb.toString();
    }

    /**
     * 获取(yyyy-mm-dd)格式日期
     *
     * @return
     */
    public static String getDate() {
        // Gives the same text as getDate(DATE_FORMAT), from the ConditionUtil clock in UTC+8.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day;
    }

    /**
     * 获取标准日期格式
     *
     * @return
     */
    public static String getDate(String dateTimeFormat) {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The argument is matched by equals against the three constants. Any other pattern, null
        // included, falls through to the date-only form.
        if (DATE_FORMAT.equals(dateTimeFormat)) {
            return year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day;
        } else if (DATE_MINUTE_FORMAT.equals(dateTimeFormat)) {
            return year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day + " " + (hour < 10 ? "0" : "") + hour + ":" +(minute < 10 ? "0" : "") + minute;
        } else if (DATE_TIME_FORMAT.equals(dateTimeFormat)) {
            return year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day + " " + (hour < 10 ? "0" : "") + hour + ":" +(minute < 10 ? "0" : "") + minute + ":" +(second < 10 ? "0" : "") + second;
        }
        return year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day;
    }

    /**
     * 将xxxx-xx-xx格式的字符串中提取数组
     *
     * @return
     */
    public static int[] date(String dateText) {
        // Fields that fail their range check stay 0, and all three stay 0 when the text matches
        // none of the four shapes. Non-digit text in a checked position throws
        // NumberFormatException.
        int year = 0;
        int month = 0;
        int day = 0;
        int pos = 4;
        //处理日期中包含时间的情况
        int p = dateText.indexOf(" ");
        // A space at index 8, 9 or 10 marks a date followed by a time, so the time is dropped.
        if (p == 10 || p == 9 || p == 8) dateText = dateText.substring(0, p);
        // The four accepted shapes, by length and dash positions, are: 10 with dashes at 4 and 7
        // (yyyy-MM-dd), 9 with dashes at 4 and 6 (yyyy-M-dd), 9 with dashes at 4 and 7
        // (yyyy-MM-d), and 8 with dashes at 4 and 6 (yyyy-M-d). For length 9, index 6 is tested
        // first; it is a digit in yyyy-MM-d, so that shape reaches the third branch.
        if (dateText.length() == 10 && dateText.substring(pos, 5).equals("-") && dateText.substring(7, 8).equals("-")) {
            int temp = Integer.parseInt(dateText.substring(0, pos));
            if (temp > 0) year = temp;
            temp = Integer.parseInt(dateText.substring(5, 7));
            // Month 13 or day 32 leaves that slot 0 rather than throwing. The day is bounded only
            // to 1..31, not to the length of its month.
            if (temp > 0 && temp <= 12) month = temp;
            temp = Integer.parseInt(dateText.substring(8, 10));
            if (temp > 0 && temp <= 31) day = temp;
        } else if (dateText.length() == 9 && dateText.substring(pos, 5).equals("-") && dateText.substring(6, 7).equals("-")) {
            int temp = Integer.parseInt(dateText.substring(0, pos));
            if (temp > 0) year = temp;
            // The "0" prefix does not change the value; the single digit is then bounded to 1..9.
            temp = Integer.parseInt("0" + dateText.substring(5, 6));
            if (temp > 0 && temp <= 9) month = temp;
            temp = Integer.parseInt(dateText.substring(7, 9));
            if (temp > 0 && temp <= 31) day = temp;
        } else if (dateText.length() == 9 && dateText.substring(pos, 5).equals("-") && dateText.substring(7, 8).equals("-")) {
            int temp = Integer.parseInt(dateText.substring(0, pos));
            if (temp > 0) year = temp;
            temp = Integer.parseInt(dateText.substring(5, 7));
            if (temp > 0 && temp <= 12) month = temp;
            temp = Integer.parseInt(dateText.substring(8, 9));
            if (temp > 0 && temp <= 9) day = temp;
        } else if (dateText.length() == 8 && dateText.substring(pos, 5).equals("-") && dateText.substring(6, 7).equals("-")) {
            int temp = Integer.parseInt(dateText.substring(0, pos));
            if (temp > 0) year = temp;
            temp = Integer.parseInt("0" + dateText.substring(5, 6));
            if (temp > 0 && temp <= 9) month = temp;
            temp = Integer.parseInt(dateText.substring(7, 8));
            if (temp > 0 && temp <= 9) day = temp;
        }
        return new int[]{year, month, day};
    }

    /**
     * 设置日期
     *
     * @return
     */
    public static Date setDate(int year, int month, int day) {
        // Starts from the ConditionUtil time in UTC+8 and replaces only year, month and day, so
        // the time of day is kept. Calendar is lenient by default, so out-of-range values roll
        // over: month 13 becomes month 1 of the next year.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        calendar.set(Calendar.YEAR, year);
        // Converts the 1-based month argument to Calendar's zero-based month.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * 格式字符日期成日
     *
     * @param dateText
     * @return
     */
    public static Date String2Date(String dateText) {
        Date date = null;
        try {
            // Unlike the UTC+8 helpers, this SimpleDateFormat uses the device default time zone.
            // Any exception is swallowed and leaves null, so callers must check the result.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            date = format.parse(dateText);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 计算日期差值
     *
     * @param between
     */
    public static String getTimeDiffer(long between) {
        // Splits a millisecond duration into days, hours, minutes, seconds and milliseconds. Each
        // unit is whole-divided, and the larger units already counted are subtracted. For example,
        // 90,061,001 ms is 86,400,000 + 3,600,000 + 60,000 + 1,000 + 1, giving 1 day, 1 hour, 1
        // minute, 1 second and 1 ms. The arithmetic is in long because between is long. A negative
        // duration gives parts truncated toward zero.
        long day = between / (24 * 60 * 60 * 1000);
        long hour = (between / (60 * 60 * 1000) - day * 24);
        long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        //剩余的毫秒
        long ms = (between - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);
        // Each number is followed by its unit word from the app's string resources, with no
        // separators added.
        return day + QuaroraApplication.getInstance().getResources().getString(R.string.util_u_day) + hour + QuaroraApplication.getInstance().getResources().getString(R.string.util_u_hour) + min + QuaroraApplication.getInstance().getResources().getString(R.string.util_u_minute) + s + QuaroraApplication.getInstance().getResources().getString(R.string.util_u_second) + ms + QuaroraApplication.getInstance().getResources().getString(R.string.util_u_ms);
    }

    public static void synServerTime() {
        // Runs only when HttpNetUtil reports a connection. Otherwise a no-network line is logged
        // and nothing is stored.
        if (HttpNetUtil.isConnectInternet(AppContext.getContext())) {
            // The request sends the current account number as text and the stored password. Any
            // exception from the call leaves value null, so the block below does nothing.
            UserManagerService m_UserManagerService = new UserManagerService(Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, false);

            Object[] value = null;
            try {
                AppContext appContext = AppContext.getInstance();
                value = m_UserManagerService.synServerTime(appContext.getEAccount() + "", appContext.getPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value != null) {
                    // When value[2] is 0, the parsed response updates the account number, password
                    // and session ID. An account number of 11 or more characters is also saved as
                    // the mobile number.
                    if (((Integer) value[2]).intValue() == 0) {
                        AppContext appContext = AppContext.getInstance();
                        Entity.RegisterObj reg = (Entity.RegisterObj) AppContext.parseResponse(value);
                        appContext.setEAccount(reg.usernumber);
                        appContext.setPassword(appContext.getPassword());
                        appContext.setSessionID(reg.sessionid);
                        if ((appContext.getEAccount() + "").length() >= 11)
                            appContext.setMobile(appContext.getEAccount() + "");
                    }
                    // Independently of value[2], a RegisterObj in value[4] has its backupfields
                    // scanned for the item coded "servertime". Its name field is parsed as epoch
                    // milliseconds.
                    if (value[4] instanceof Entity.RegisterObj) {

                        Entity.RegisterObj robj = (Entity.RegisterObj) value[4];
                        Entity.DictionaryObj[] dobjs = robj.backupfields;
                        if (dobjs != null) {
                            int length = dobjs.length;
                            for (int i = 0; i < length; i++) {
                                if ("servertime".equals(dobjs[i].Itemcode)) {
                                    SharedPreferences sp = AppContext.getContext().getSharedPreferences(Consts.REALTIME, Context.MODE_PRIVATE);
                                    // Stores the server time together with the elapsedRealtime
                                    // reading taken at the same moment, so later reads can add the
                                    // time elapsed since this sync. apply writes asynchronously.
                                    // Consts.CLOCK is then set to 1, and two log lines record the
                                    // server time and the time ConditionUtil reports afterwards,
                                    // both formatted by getTime in UTC+8.
                                    sp.edit().putLong(Consts.SERVERTIME, Long.parseLong(dobjs[i].Itemname)).putLong(Consts.SYSTEMCLOCKTIME, SystemClock.elapsedRealtime()).apply();
                                    Consts.CLOCK=1;
                                    FileManager.addLog(TAG + " synServerTime server loginbymobile: " + DateUtils.getTime(new Date(Long.parseLong(dobjs[i].Itemname))));
                                    FileManager.addLog(TAG + " synServerTime custom loginbymobile: " + DateUtils.getTime(new Date(ConditionUtil.getTimeMillis())));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A wrong type in the response array, or a non-numeric time item, ends the sync
                // here with only a stack trace.
                e.printStackTrace();
            }
        } else {
			FileManager.addLog(TAG + " synServerTime " + "无网络！！！ ");
		}
    }

    /***
     *
     * @param match 媒体文件指定的时间段
     * @param def   用户自定义的时间段
     * @param unit  时间单位
     * @return 返回两个时间点字符串数组
     */
    public static String[] parseDateTimeDefStrArray(String match, String def, String unit) {
        // A comma in either the definition or the match expression selects range parsing by unit,
        // which yields at least two strings. Otherwise the definition is read as a single relative
        // point. Both arguments must be non-null, since contains is called on them.
        if (def.contains(",") || match.contains(","))//范围
        {
            return parseTimeDefStrArray(def, unit);
        } else //具体的时间点
        {
            return parseDateDefStrArray(def);
        }
    }

    /**
     * 仅用于展式，这里允许用户不选定values值
     *
     * @param match 表达式
     * @param def   定义
     * @param unit  时间单位，年月日
     * @return
     */
    public static String[] parseDateTimeDefStrArrayOnlyForChart(String match, String def, String unit) {
        //如果用户未选择过条件，则传递空字符串
        if ("".equals(def)) {
            // With no definition, returns empty placeholders shaped like the expected result: two
            // for a range match, one for a point.
            if (match.contains(","))//范围
            {
                return new String[]{"", ""};
            } else //具体的时间点
            {
                return new String[]{""};
            }
        }

        // Non-empty definitions take the same route as in parseDateTimeDefStrArray.
        if (def.contains(",") || match.contains(","))//范围
        {
            return parseTimeDefStrArray(def, unit);
        } else //具体的时间点
        {
            return parseDateDefStrArray(def);
        }
    }

    /**
     * 复杂的表达式可以用符号“;”或“|”来分隔
     * 条件格式：
     * 每条普通日期条件格式：type(startValue, endValue)
     * 多条并且合并：condition1|condition2
     * 多条用时间段分隔：condition1;condition2
     *
     * @param def  表达式
     * @param unit 时间单位，年月日
     * @return
     */
    private static String[] parseTimeDefStrArray(String def, String unit) {

        //解析j_def字符串的格式，假设为type(startValue, endValue)
        String [] result = null;
        // The label lets an empty parse break out of the block with result null. A blank unit also
        // gives null.
        minisdk_init:
        if (StringUtil.isNotBlank(unit)) {
            String iUnit = null;
            // A unit list separated by "|" picks the last listed unit whose name appears inside
            // def. When none appears, the first listed unit is used.
            if (unit.contains("|")) {
                String[] units = unit.split("\\|");
                for (String singleUnit : units) {
                    if (def.contains(singleUnit.trim())) {
                        iUnit = singleUnit.trim();
                    }
                }
                if (iUnit == null)
                    iUnit = unit.split("\\|")[0].trim();
            } else
                iUnit = unit;
            // Each entry is a {year, month, day} triple, with -1 marking a field left unset.
            List<int[]> yearMonthDay = parseDateTimeIntArrays(def);
            if (yearMonthDay == null || yearMonthDay.size() == 0) {
                result = null;
                break minisdk_init;
            }
            result = new String[Math.max(2, yearMonthDay.size())];
            // The result holds at least two slots, and one per parsed date when a definition
            // yields more, such as from ";" or "|" lists.
            for (int j = 0; j < yearMonthDay.size(); j++) {
                int[] defaultValue = yearMonthDay.get(j);
                StringBuilder builder = new StringBuilder();
                builder.append(defaultValue[0]);
                int length = defaultValue.length;
                for (int i = 1; i < length; i++) {
                    // For the second entry, the end of a range, an unset month becomes 12 and an
                    // unset day the last day of that month. Every other unset field becomes 1. The
                    // triple is changed in place inside the list.
                    if (defaultValue[i] == -1) {
                        if (i == 1 && j == 1) {
                            defaultValue[i] = 12;
                        } else if (i == 2 && j == 1)
                            defaultValue[i] = getLastDayOfMonth(defaultValue[0], defaultValue[1]);
                        else
                            defaultValue[i] = 1;
                    }
                    builder.append("-");
                    builder.append(defaultValue[i]);
                }
                String sDate = builder.toString();
                // The "y-M-d" text is reparsed and formatted to the unit's precision. For example,
                // month 3 and day 7 become "-03-07" under day and "-03" under month. An unknown
                // unit only logs, leaving that slot null.
                switch (iUnit) {
                    case "day":
                        result[j] = StringPattern(sDate, "y-M-d", "yyyy-MM-dd");
                        break;
                    case "month":
                        result[j] = StringPattern(sDate, "y-M-d", "yyyy-MM");
                        break;
                    case "year":
                        result[j] = StringPattern(sDate, "y-M-d", "yyyy");
                        break;
                    default:
                        Log.v("parseDate in DateUtils", "can not find unit " + iUnit);
                }
            }
            // A single parsed point, as day(n) gives, serves as both start and end.
            if (yearMonthDay.size() == 1)
                result[1] = result[0];
            // Logs only the first two slots, even when more were filled.
            Log.i(TAG, result[0] + " " + result[1]);
        } else
            result = null;
        return result;
    }

    //解析时间点
    private static String[] parseDateDefStrArray(String def) {
        String[] value = null;
        // Picks the parser by keyword, testing "year" before "month"; anything else is parsed as
        // days.
        if (def.contains("year")) {
            value = parseYearDef(def);
        } else if (def.contains("month")) {
            value = parseMonthDef(def);
        } else {
            value = parseDayDef(def);
        }
        return value;
    }

    /**
     * 年单位的时间条件解析
     *
     * @param def 表达式
     * @return
     */
    public static String[] parseYearDef(String def) {
        // The relative parsers read now through Calendar.getInstance, in the device zone and
        // clock, not through the UTC+8 ConditionUtil clock.
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        String texts[] = null;
        if (def == null || def.equals("")) {
            texts = new String[]{StringPattern(String.valueOf(y), "y", "yyyy")};
        } else if (def.contains("year") && !def.contains(",")) {
            texts = new String[1];
            // The offset sits between the five characters "year(" and ")", so def must start with
            // "year(". For example, "year(-1)" gives the previous year. Only the first slot of the
            // triple, the year, is used.
            int[] dayMonthYear = getYearRelative(Integer.valueOf(def.substring(5, def.indexOf(")"))), 0);
            texts[0] = StringPattern(String.valueOf(dayMonthYear[0]), "y", "yyyy");
        } else if (def.contains("year") && def.contains(",")) {
            texts = new String[2];
            // For "year(a,b)" the start is the current year plus a and the end the current year
            // plus b. A space after the comma makes Integer.valueOf throw NumberFormatException.
            int[] dayMonthYear1 = getYearRelative(Integer.valueOf(def.substring(5, def.indexOf(","))), 0);
            texts[0] = StringPattern(String.valueOf(dayMonthYear1[0]), "y", "yyyy");
            int[] dayMonthYear = getYearRelative(Integer.valueOf(def.substring(def.indexOf(",") + 1, def.indexOf(")"))), 1);
            texts[1] = StringPattern(String.valueOf(dayMonthYear[0]), "y", "yyyy");

        }
        // Null when def is non-empty but lacks "year".
        return texts;
    }

    /**
     * 月为单位的解析
     *
     * @param def
     * @return
     */
    public static String[] parseMonthDef(String def) {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        String texts[] = null;
        if (def == null || def.equals("")) {
            texts = new String[]{StringPattern(y + "-" + m, "y-M", "yyyy-MM")};
        } else if (def.contains("month") && !def.contains(",")) {
            texts = new String[1];
            // Skips the six characters "month(". For example, in month 1, month(-1) gives month 0,
            // which getMonthOfYearRelative wraps to month 12 of the previous year; StringPattern
            // then pads it to yyyy-MM.
            int[] yearMonthDay = getMonthOfYearRelative(Integer.valueOf(def.substring(6, def.indexOf(")"))),
                    0);
            texts[0] = StringPattern(yearMonthDay[0] + "-" + yearMonthDay[1], "y-M", "yyyy-MM");
        } else if (def.contains("month") && def.contains(",")) {
            texts = new String[2];
            int[] yearMonthDay1 = getMonthOfYearRelative(Integer.valueOf(def.substring(6, def.indexOf(","))),
                    0);
            texts[0] = StringPattern(yearMonthDay1[0] + "-" + yearMonthDay1[1], "y-M", "yyyy-MM");
            // The end uses type 1, but only year and month reach the text, so the chosen day does
            // not show.
            int yearMonthDay[] = getMonthOfYearRelative(Integer.valueOf(def.substring(def.indexOf(",") + 1, def.indexOf(")"))),
                    1);
            texts[1] = StringPattern(yearMonthDay[0] + "-" + yearMonthDay[1], "y-M", "yyyy-MM");
        }

        return texts;
    }

    /***
     * 以天为单位的解析
     *
     * @return
     */
    public static String[] parseDayDef(String def) {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        String texts[] = null;
        if (def == null || def.equals("")) {
            texts = new String[]{StringPattern(y + "-" + m + "-" + d, "y-M-d", "yyyy-MM-dd")};
        } else if (def.contains("day") && !def.contains(",")) {
            // Skips the four characters "day(": day(0) is today and day(-1) yesterday in the
            // device zone, padded to yyyy-MM-dd.
            int[] yearMonthDay = getDayOfMonthYearRelative(Integer.valueOf(def.substring(4, def.indexOf(")"))));
            texts = new String[]{StringPattern(yearMonthDay[0] + "-" + yearMonthDay[1] + "-" + yearMonthDay[2], "y-M-d", "yyyy-MM-dd")};
        } else if (def.contains("day") && def.contains(",")) {
            texts = new String[2];
            int[] yearMonthDay1 = getDayOfMonthYearRelative(Integer.valueOf(def.substring(4, def.indexOf(","))));
            texts[0] = StringPattern(yearMonthDay1[0] + "-" + yearMonthDay1[1] + "-" + yearMonthDay1[2], "y-M-d", "yyyy-MM-dd");
            int[] yearMonthDay = getDayOfMonthYearRelative(Integer.valueOf(def.substring(def.indexOf(",") + 1, def.indexOf(")"))));
            texts[1] = StringPattern(yearMonthDay[0] + "-" + yearMonthDay[1] + "-" + yearMonthDay[2], "y-M-d", "yyyy-MM-dd");
        }
        return texts;
    }

    /**
     * 解析时间条件,具体的时间点
     *
     * @param timeReg
     * @return 返回值用于匹配媒体文件的时间
     */
    public static List<int[]> parseDateTimeIntArrays(String timeReg) {
        // Returns {year, month, day} triples using the same keyword order as parseDateDefStrArray.
        // timeReg must be non-null here, because contains runs before the sub-parsers' own null
        // checks.
        List<int[]> nums = null;
        if (timeReg.contains("year")) {
            nums = parseYearIntArrays(timeReg);
        } else if (timeReg.contains("month")) {
            nums = parseMonthIntArrays(timeReg);
        } else {
            nums = parseDayIntArrays(timeReg);
        }
        return nums;
    }

    public static List<int[]> parseYearIntArrays(String timeReg) {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        List<int[]> nums = new ArrayList<int[]>();
        if (timeReg == null || timeReg.equals("")) {//没有取默认的
            // An empty expression yields one triple of the current year with -1 for month and day,
            // the unset markers that parseTimeDefStrArray fills.
            int num[] = new int[]{y, -1, -1};
            nums.add(num);
        } else if (timeReg.contains(";")) {
            // Strips every "year(" and ")", splits on ";" and parses each piece as its own
            // year(...) expression. For example, "year(-1;-3)" becomes year(-1) and year(-3), each
            // adding two triples. ";" is tested before "|".
            String[] timeRegs = timeReg.replace("year(", "").replace(")", "").split(";");
            for (String s : timeRegs) {
                //这里是递归，所以不用考虑其他情况
                nums.addAll(parseYearIntArrays("year(" + s.trim() + ")"));
            }
        } else if (timeReg.contains("|")) {
            // Each "|" part is dispatched by its own keyword, so the parts may use different
            // units.
            String[] timeRegs = timeReg.split("\\|");
            for (String s : timeRegs) {
                nums.addAll(parseDateTimeIntArrays(s.trim()));
            }
        } else if (timeReg.contains("year") && !timeReg.contains(",")) {
            // A single offset adds two triples, month 1 day 1 and month 12 day 31 of that year,
            // covering the whole year.
            int offset = Integer.valueOf(timeReg.substring(5, timeReg.indexOf(")")));
            int[] dayMonthYear1 = getYearRelative(offset, 0);
            int[] dayMonthYear2 = getYearRelative(offset, 1);
            nums.add(dayMonthYear1);
            nums.add(dayMonthYear2);
        } else if (timeReg.contains("year") && timeReg.contains(",")) {
            // A range gives the first day of the first year and the last day of the second.
            int[] dayMonthYear1 = getYearRelative(Integer.valueOf(timeReg.substring(5, timeReg.indexOf(","))), 0);
            int[] dayMonthYear2 = getYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")"))), 1);
            nums.add(dayMonthYear1);
            nums.add(dayMonthYear2);
        }
        return nums;
    }

    public static List<int[]> parseMonthIntArrays(String timeReg) {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        List<int[]> nums = new ArrayList<int[]>();
        if (timeReg == null || timeReg.equals("")) {//没有取默认的
            // Empty: the current year and month, with day -1 as the unset marker.
            int num[] = new int[]{y, m, -1};
            nums.add(num);
        } else if (timeReg.contains(";")) {
            String[] timeRegs = timeReg.replace("month(", "").replace(")", "").split(";");
            for (String s : timeRegs) {
                //这里是递归，所以不用考虑其他情况
                nums.addAll(parseMonthIntArrays("month(" + s.trim() + ")"));
            }
        } else if (timeReg.contains("|")) {
            String[] timeRegs = timeReg.split("\\|");
            for (String s : timeRegs) {
                nums.addAll(parseDateTimeIntArrays(s.trim()));
            }
        } else if (timeReg.contains("month") && !timeReg.contains(",")) {
            // As in the year case, a single month offset adds its first and its last day.
            int offset = Integer.valueOf(timeReg.substring(6, timeReg.indexOf(")")));
            int[] yearMonthDay1 = getMonthOfYearRelative(offset, 0);
            int[] yearMonthDay2 = getMonthOfYearRelative(offset, 1);
            nums.add(yearMonthDay1);
            nums.add(yearMonthDay2);
        } else if (timeReg.contains("month") && timeReg.contains(",")) {
            // A range gives the first day of the start month and the last day of the end month.
            int[] yearMonthDay1 = getMonthOfYearRelative(Integer.valueOf(timeReg.substring(6, timeReg.indexOf(
                    ","))), 0);
            nums.add(yearMonthDay1);
            int[] yearMonthDay2 = getMonthOfYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")"))), 1);
            nums.add(yearMonthDay2);
        }
        return nums;
    }

    public static List<int[]> parseDayIntArrays(String timeReg) {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        List<int[]> nums = new ArrayList<int[]>();
        if (timeReg == null || timeReg.equals("")) {//没有取默认的
            // Empty: today's full triple, with no unset markers.
            int num[] = new int[]{y, m, d};
            nums.add(num);
        } else if (timeReg.contains(";")) {
            String[] timeRegs = timeReg.replace("day(", "").replace(")", "").split(";");
            for (String s : timeRegs) {
                //这里是递归，所以不用考虑其他情况
                nums.addAll(parseDayIntArrays("day(" + s.trim() + ")"));
            }
        } else if (timeReg.contains("|")) {
            String[] timeRegs = timeReg.split("\\|");
            for (String s : timeRegs) {
                nums.addAll(parseDateTimeIntArrays(s.trim()));
            }
        } else if (timeReg.contains("day") && !timeReg.contains(",")) {
            // Unlike years and months, a single day offset adds only one triple;
            // parseTimeDefStrArray then copies it as the end.
            int offset = Integer.valueOf(timeReg.substring(4, timeReg.indexOf(")")));
            int[] yearMonthDay1 = getDayOfMonthYearRelative(offset);
            nums.add(yearMonthDay1);
        } else if (timeReg.contains("day") && timeReg.contains(",")) {
            int[] yearMonthDay1 = getDayOfMonthYearRelative(Integer.valueOf(timeReg.substring(4, timeReg.indexOf(","))));
            nums.add(yearMonthDay1);
            nums.add(getDayOfMonthYearRelative(Integer.valueOf(timeReg.substring(timeReg.indexOf(",") + 1, timeReg.indexOf(")")))));
        }
        return nums;
    }


    public static int[] getDayOfMonthYearRelative(int offset) {
        // Adds offset days to today (device zone) by walking whole months, keeping y fixed while
        // month may leave 1..12. getLastDayOfMonth handles those months leniently: month 0 means
        // month 12 of the previous year and month 13 month 1 of the next, so month lengths stay
        // right across the year edge.
        int[] dayMonthYear = new int[3];
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        // 获得当前月最大天数
        int d_o_m = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        int day = offset + d;
        int month = m;
        while (day <= 0) {//向前跨月
            // Backward example: on day 3 of month 3, offset -5 gives day -2. Adding the 28 days of
            // month 2 in a non-leap year gives day 26 of month 2.
            day += getLastDayOfMonth(y, month - 1);//向前的最后一天

            month -= 1;//前一个月
        }
        // Carries into later months, using the length of each month in turn as the limit.
        while (day > getLastDayOfMonth(y, month)) {//向后跨月
            // Forward example: on day 29 of a 30-day month 4, offset 3 gives 32; subtracting 30
            // gives day 2 of month 5.
            day -= getLastDayOfMonth(y, month);//向后的最后一天
            month += 1;//下一个月
        }
        // Only now is the month folded into 1..12, moving the year: month 13 becomes 1 of y+1 and
        // month 0 becomes 12 of y-1.
        while (month > 12) {
            month -= 12;
            y += 1;
        }
        while (month < 1) {
            month += 12;
            y -= 1;
        }
        dayMonthYear[0] = y;
        dayMonthYear[1] = month;
        dayMonthYear[2] = day;
        return dayMonthYear;
    }

    /***
     * 获取指定月的最后一天
     *
     * @param year  年
     * @param month 月
     * @return
     */
    public static int getLastDayOfMonth(int year, int month) {
        // Takes a 1-based month. set uses Calendar's zero-based month, so (y, 2) sets the first
        // day of the third month, and stepping back one day lands on the last day of month 2: 29
        // in a leap year, 28 otherwise. clear() drops the time fields, so the current time cannot
        // affect the result. Out-of-range months roll over leniently, so month 0 and month 12 both
        // give 31.
        Calendar previousCal = Calendar.getInstance();
        previousCal.clear();
        previousCal.set(year, month, 1);
        previousCal.add(Calendar.DATE, -1);
        return previousCal.get(Calendar.DAY_OF_MONTH);
    }

    public static int[] getMonthOfYearRelative(int offset, int type) {
        int[] dayMonth = new int[3];
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        // For example, in month 11 an offset of 3 gives 14, folded to month 2 of the next year.
        int month = offset + m;
        while (month > 12) {
            month -= 12;
            y += 1;
        }
        while (month < 1) {
            month += 12;
            y -= 1;
        }
        dayMonth[0] = y;
        dayMonth[1] = month;
        // type 0 sets day 1 and type 1 the month's last day. Any other type leaves the day slot 0.
        if (type == 0) {
            dayMonth[2] = 1;
        } else if (type == 1) {
            dayMonth[2] = getLastDayOfMonth(y, month);
        }
        return dayMonth;
    }

    public static int[] getYearRelative(int offset, int type) {
        int[] dayMonthYear = new int[3];
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);

        int year = offset + y;

        dayMonthYear[0] = year;

        // type 0 gives month 1 day 1 and type 1 month 12 day 31 of the shifted device-zone year.
        // Any other type leaves both slots 0.
        if (type == 0) {
            dayMonthYear[1] = 1;
            dayMonthYear[2] = 1;
        } else if (type == 1) {
            dayMonthYear[1] = 12;
            dayMonthYear[2] = 31;
        }
        return dayMonthYear;
    }

    public static int[] getDateFromText(String dateText) {
        int[] dateArray = null;
        // Splits on the first and last dash: "12-5" gives {12, 5}, "a-b-c" three ints, plain
        // digits one. An empty piece, as from a leading dash, throws NumberFormatException. So
        // does a middle piece that keeps inner dashes when there are more than two.
        if (!dateText.contains("-")) {
            dateArray = new int[1];
            dateArray[0] = Integer.valueOf(dateText.substring(0, dateText.length()));
        } else if (dateText.contains("-") && dateText.indexOf("-") != dateText.lastIndexOf("-")) {
            dateArray = new int[3];
            dateArray[0] = Integer.valueOf(dateText.substring(0, dateText.indexOf("-")));
            dateArray[1] = Integer.valueOf(dateText.substring(dateText.indexOf("-") + 1, dateText.lastIndexOf("-")));
            dateArray[2] = Integer.valueOf(dateText.substring(dateText.lastIndexOf("-") + 1, dateText.length()));
        } else if (dateText.contains("-")) {
            dateArray = new int[2];
            dateArray[0] = Integer.valueOf(dateText.substring(0, dateText.indexOf("-")));
            dateArray[1] = Integer.valueOf(dateText.substring(dateText.lastIndexOf("-") + 1, dateText.length()));
        }

        return dateArray;
    }

    /***
     * 获取时间表示的时间跨度,起始点与结束点
     *
     * @return
     */
    public static String[] getDurationTimes(String time) {
        String[] times = new String[2];
        // matches() must cover the whole text. The month shape gets its start day 01 and its end
        // day from getLastDayOfMonth, so month 02 ends on 28 or 29. Any other text, full dates
        // included, is returned as both start and end.
        if (time.matches("\\d{4}\\-\\d{2}$")) {
            times[0] = time + "-01";
            int[] dateArray = getDateFromText(time);
            times[1] = time + "-" + getLastDayOfMonth(dateArray[0], dateArray[1]);
        } else if (time.matches("\\d{4}$")) {
            times[0] = time + "-01-01";
            times[1] = time + "-12-31";
        } else {
            times[0] = time;
            times[1] = time;
        }
        return times;
    }

    public static String StringPattern(String date, String oldPattern, String newPattern) {
        // Uses the device default locale for both parsing and formatting.
        return StringPattern(date, oldPattern, newPattern, Locale.getDefault(), Locale.getDefault());
    }

    /***
     * 将日期字符串从旧格式转换为新格式
     *
     * @param date       日期字符串
     * @param oldPattern 旧的模板
     * @param newPattern 新的模板
     * @return
     */
    public static String StringPattern(String date, String oldPattern, String newPattern, Locale oldLocale, Locale newLocale) {
        String newDate = "";
        // Any null argument returns "" rather than throwing.
        if (date == null || oldPattern == null || newPattern == null || oldLocale == null || newLocale == null)
            return newDate;
        SimpleDateFormat sdf1 = new SimpleDateFormat(oldPattern, oldLocale);
        SimpleDateFormat sdf2 = new SimpleDateFormat(newPattern, newLocale);
        Date d = null;
        try {
            // Parsing uses SimpleDateFormat's default lenient mode, so month 13 in y-M-d text
            // rolls into the next year rather than failing.
            d = sdf1.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails, d stays null and the result stays an empty string.
        if (d != null) {
            newDate = sdf2.format(d);
        }
        return newDate;
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public static String formatDateTime(String time) {
        // Expects "yyyy-MM-dd HH:mm" text; unparsable text returns "" after a stack trace.
        SimpleDateFormat format = new SimpleDateFormat(DATE_MINUTE_FORMAT, Locale.getDefault());
        String s;
        if (time == null || "".equals(time)) {
            s =  "";
        } else {
            Date date = null;
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
            Calendar current = Calendar.getInstance();
            // today is now with hour and minute set to 0, while seconds and milliseconds keep
            // now's values. yesterday is the same one day back. On day 1, setting day 0 rolls
            // leniently to the previous month's last day.
            Calendar today = Calendar.getInstance(); //今天
            today.set(Calendar.YEAR, current.get(Calendar.YEAR));
            today.set(Calendar.MONTH, current.get(Calendar.MONTH));
            today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
            //  Calendar.HOUR 12小时, Calendar.HOUR_OF_DAY 24小时
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            Calendar yesterday = Calendar.getInstance(); //昨天
            yesterday.set(Calendar.YEAR, current.get(Calendar.YEAR));
            yesterday.set(Calendar.MONTH, current.get(Calendar.MONTH));
            yesterday.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH) - 1);
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);

            current.setTime(date);
            // After today's marker, returns the text after the first space, such as "09:05".
            if (current.after(today)) {
                s = time.split(" ")[1];
            } else if (current.before(today) && current.after(yesterday)) {
                s = QuaroraApplication.getInstance().getResources().getString(R.string.util_u_yesterday) + time.split(" ")[1];
            } else {
                // Otherwise drops the year and its dash, so "yyyy-MM-dd HH:mm" becomes "MM-dd
                // HH:mm".
                int index = time.indexOf("-") + 1;
                s = ((String) time.subSequence(index, time.length()));
            }
        }
        return s;
    }

    /**
     * @param time
     * @param min
     * @param max
     * @return true:表示不用进行时间过滤，时间处于开始和结束时间之间
     * @updateGrid 判断是否在时间段内
     */
    public static Boolean isInTimeInterval(String time, String min, String max) {
        Boolean isInterval = false;
        // If either bound, with dashes removed, fails Util.isNum, the result is true: no
        // filtering. The bounds must be non-null, since replaceAll runs before the try.
        if ((!Util.isNum(min.replaceAll("-", "")))||(!Util.isNum(max.replaceAll("-", "")))) {
            return true;
        }else{
			try {
				SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
				Date dateTime = format.parse(time);
				Date minDate = format.parse(min);
				Date maxDate = format.parse(max);
				// Both bounds are inclusive at day precision in the device zone, so a time equal
				// to min or max counts as inside. If any of the three texts fails to parse, a
				// trace is printed and false is returned.
				if (dateTime.getTime() >= minDate.getTime() && dateTime.getTime() <= maxDate.getTime()) {
                    isInterval = true;
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return isInterval;
    }

    /**
     * 获取日期对应的格式
     *
     * @param date
     * @return
     */
    public static String getDatePattern(String date) {
        // Only zero-padded shapes are recognised; any other text, such as a one-digit month, gives
        // "".
        String datePattern = "";
        if (date.matches("\\d{4}\\-\\d{2}-\\d{2}$")) {
            datePattern = "yyyy-MM-dd";
        } else if (date.matches("\\d{4}\\-\\d{2}$")) {
            datePattern = "yyyy-MM";
        } else if (date.matches("\\d{4}$")) {
            datePattern = "yyyy";
        }
        return datePattern;
    }

    /*****
     *
     * @param date1 第一个日期  格式可以为 yyyy  yyyy-MM  yyyy-MM-dd
     * @param date2 第二个日期
     * @return 若第一个日期在第二个日期之前，则返回true ,否则返回false
     */
    public static boolean compareDate(String date1, String date2) {
        // False when either text is blank, when either shape is unrecognised, or when the shapes
        // differ, such as "yyyy" against "yyyy-MM". before is strict, so equal dates give false. A
        // parse failure also ends at the final false.
        if (!StringUtil.isNotBlank(date1) || !StringUtil.isNotBlank(date2)) {
            return false;
        } else {
            String pattern1 = getDatePattern(date1);
            String pattern2 = getDatePattern(date2);
            if (!StringUtil.isNotBlank(pattern1) || !StringUtil.isNotBlank(pattern2)) {
                return false;
            } else {
                if (pattern1.equals(pattern2)) {
                    // getDatePattern(date1) is pattern1 again, which here equals pattern2.
                    SimpleDateFormat sdf = new SimpleDateFormat(getDatePattern(date1), Locale.getDefault());
                    try {
                        Date firstDate = sdf.parse(date1);
                        Date secondDate = sdf.parse(date2);
                        return firstDate.before(secondDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    return false;
                }
            }

        }
        return false;
    }

    /***
     *
     * @param date 日期
     * @return 格式化的日期
     */
    public static String[] getDateComplete(String[] date) {
        String[] resultDates = new String[2];
        // Only when date[0] has the yyyy-MM shape: the start gets day 01 and date[1] its last day.
        // date[1] needs a dash so that dateArray has a month slot. Otherwise the same array object
        // is returned. date must hold at least two elements.
        if (date[0].matches("\\d{4}\\-\\d{2}$")) {
            resultDates[0] = date[0] + "-01";
            int[] dateArray = getDateFromText(date[1]);
            resultDates[1] = date[1] + "-" + getLastDayOfMonth(dateArray[0], dateArray[1]);
        } else {
            resultDates = date;
        }
        return resultDates;
    }

    /***
     *
     * @param time
     * @param formatPattern
     * @return 格式化的时间
     */
    public static String getFormatDate(long time, String formatPattern) {
        // format(Object) accepts the boxed long as epoch milliseconds, rendered in the device zone
        // and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(time);
    }

    public static Date String2Date(String dateText, String pattern) {
        Date date = null;
        try {
            // Uses the default locale and zone. An invalid pattern throws IllegalArgumentException
            // inside the try, so it also yields null.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            date = format.parse(dateText);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 获取小时（24小时制）
     *
     * @return
     */
    public static int getHour(Date date) {
        // Despite sharing a name with the no-argument 12-hour getHour, returns the 24-hour field,
        // read in UTC+8.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        // Reads the minute of the given date in UTC+8.
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    public static Date addDateByHour(Date target, double hour) {//小时转毫秒
        // A null target passes through as null.
        if (target == null) {
            return null;
        }
        // The product is computed in double and truncated toward zero when cast to long: 1.5 hours
        // adds 5,400,000 ms and -0.5 subtracts 1,800,000.
        return new Date(target.getTime() + ((long) (hour * 60 * 60 * 1000)));
    }

    public static Date addDateByMinute(Date target, double minute) {//分钟转毫秒
        if (target == null) {
            return null;
        }
        // For example, 2.5 minutes adds 150,000 ms, and a fraction finer than a millisecond is
        // dropped.
        return new Date(target.getTime() + ((long) (minute * 60 * 1000)));
    }

    public static Date addDateByDay(Date target, double day) {
        if (target == null) {
            return null;
        }
        // A day counts as a fixed 86,400,000 ms, so 0.5 adds 43,200,000. Adding to epoch time this
        // way ignores zone and daylight-saving rules.
        return new Date(target.getTime() + ((long) (day * 24 * 60 * 60 * 1000)));
    }
}
