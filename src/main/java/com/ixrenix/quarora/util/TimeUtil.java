/*
 * Formats message timestamps relative to the current time, reading both the given time and the
 * current time in a fixed GMT+08:00 calendar, and also fetches a current time from the server
 * gateway. The three formatters follow one pattern: split the date into calendar fields, compare
 * them with today's fields, then choose today, yesterday or full-date output.
 * getRecentlySessionTime3 parses a text timestamp and passes it to getRecentlySessionTime2.
 * getCurrtenTime falls back to local clocks when the server gives nothing usable.
 */
package com.ixrenix.quarora.util;

import android.util.Log;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.ServiceToolManagerService;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

public class TimeUtil {

	private static final String TAG="TimeUtil";
	
	/*是否为开启调试模式*/
	private static boolean debug = false; //当前的状态：false

	 /**
	  * Compares year and day-of-year in the device's default time zone, so two instants on the
	  * same calendar date return true even when they are hours apart. One Calendar is reused for
	  * both dates, so the first date's fields must be read before it is overwritten.
	  */
	 public static boolean inSameDay(Date firstData,Date secondData){
		    
		    Calendar firstCalendar= Calendar.getInstance();
		    firstCalendar.setTime(firstData);
		    int f_year=firstCalendar.get(Calendar.YEAR);
		    int f_day=firstCalendar.get(Calendar.DAY_OF_YEAR);
		    
		    //把第二个时间，设置到calendar 中
		    firstCalendar.setTime(secondData);
		    
		    //取得第二个时间的年份和日期
		    int s_year=firstCalendar.get(Calendar.YEAR);
		    int s_day=firstCalendar.get(Calendar.DAY_OF_YEAR);
		    
		    return (f_year==s_year && f_day==s_day);
		        
	}
	/**
	 * Returns true when secondData is less than 60000 ms after firstData. The difference is
	 * signed, so any secondData earlier than firstData also returns true, for example a difference
	 * of -5000.
	 */
	public static boolean inSameMinute(Date firstData,Date secondData){
		long l= secondData.getTime()-firstData.getTime();
	    return l < 1000*60 ;
		        
	}
	
	/**
	 * 今天：上午/下午 + 时间
	 * 昨天：显示昨天
	 * 其他：yyyy-MM-dd
	 */
	public static String getRecentlySessionTime(Date date) {
		
		// Both calendars use the fixed GMT+08:00 zone instead of the device zone, so the
		// today/yesterday decision and the printed fields do not depend on the device setting.
		TimeZone myTimeZone=TimeZone.getTimeZone("GMT+08:00");
		Calendar calendar = Calendar.getInstance(myTimeZone);
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		      
		long time=calendar.getTimeInMillis();
		
		//计算出当前的日期
		TimeZone currentTimeZone = TimeZone.getTimeZone("GMT+08:00");
		Calendar ca = Calendar.getInstance(currentTimeZone);
		ca.setTimeInMillis(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(), true));

		int s_year = ca.get(Calendar.YEAR);
		int s_month = ca.get(Calendar.MONTH) + 1;
		int s_day = ca.get(Calendar.DAY_OF_MONTH);
		
		int s_hour = ca.get(Calendar.HOUR_OF_DAY);
		int s_min = ca.get(Calendar.MINUTE);
		int s_sec = ca.get(Calendar.SECOND);
		
		long stime =ca.getTimeInMillis();
		
		StringBuilder sb = new StringBuilder();
		// Today branch: hours 0-11 get the morning string and hours 12-23 the afternoon one, and
		// hours above 12 are shifted down. So 15:05 prints as the afternoon string plus 03:05,
		// 12:30 stays 12:30, and 00:07 prints 00:07.
		if(year == s_year && month == s_month && day == s_day){
			sb.append(hour < 12 ? QuaroraApplication.getInstance().getResources().getString(R.string.util_tu_am) : QuaroraApplication.getInstance().getResources().getString(R.string.util_tu_pm));
			if(hour > 12)hour-=12;
			sb.append(hour < 10 ? "0" + hour : hour).append(":").append(min < 10 ? "0" + min : min);;
		} else if((stime-(s_hour*60*60+s_min*60+s_sec)*1000)>time && (stime-((24+s_hour)*60*60+s_min*60+s_sec)*1000)<time){
			sb.append(QuaroraApplication.getInstance().getResources().getString(R.string.util_tu_yesterday));
		} else {
			sb.append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(day < 10 ? "0" + day : day);
		}
		return sb.toString();
	}
	
	
	/**
	 * 当天：上午/下午 + 时间
	 * 其他：显示年月日
	 */
	public static String getRecentlySessionTime2(Date date) {
		
		TimeZone myTimeZone=TimeZone.getTimeZone("GMT+08:00");
		Calendar calendar = Calendar.getInstance(myTimeZone);
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		      
		//计算出当前的日期
		TimeZone currentTimeZone = TimeZone.getTimeZone("GMT+08:00");
		Calendar ca = Calendar.getInstance(currentTimeZone);
		ca.setTimeInMillis(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(), true));

		int s_year = ca.get(Calendar.YEAR);
		int s_month = ca.get(Calendar.MONTH) + 1;
		int s_day = ca.get(Calendar.DAY_OF_MONTH);
		
		StringBuilder sb = new StringBuilder();
		// Uses the same today rule as getRecentlySessionTime but has no yesterday case, so every
		// other date goes to the yyyy-MM-dd branch.
		if(year == s_year && month == s_month && day == s_day){
			sb.append(hour < 12 ? QuaroraApplication.getInstance().getResources().getString(R.string.util_tu_am) : QuaroraApplication.getInstance().getResources().getString(R.string.util_tu_pm));
			if(hour > 12)hour-=12;
			sb.append(hour < 10 ? "0" + hour : hour).append(":").append(min < 10 ? "0" + min : min);;
		} else {
			sb.append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(day < 10 ? "0" + day : day);
		}
		return sb.toString();
	}
	
	/**
	 * 解析yyyy-MM-dd HH:mm:ss格式的时间字符串，按getRecentlySessionTime2的规则显示
	 */
	public static String getRecentlySessionTime3(String rawTime) {
		// A new SimpleDateFormat is made on each call and set to GMT+08:00, so the text is parsed
		// in the same zone the formatter later compares in.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
		sdf.setTimeZone(timeZone);
		Date date = null;
		// If parsing fails, the stack trace is printed and the raw string is shown as it came.
		try {
			date = sdf.parse(rawTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return rawTime;
		}
		return getRecentlySessionTime2(date);
	}
	
	/**
	 * 当天：显示时间（09:00）
	 * 昨天：显示昨天 + 时间
	 * 其他：显示年月日和时间（2013-09-19 09:00）
	 */
	public static String getRuleTime(Date date) {
		
		TimeZone myTimeZone = TimeZone.getTimeZone("GMT+08:00");
		Calendar calendar = Calendar.getInstance(myTimeZone);
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		      
		long time=calendar.getTimeInMillis();
		
		//计算出当前的日期
		TimeZone currentTimeZone = TimeZone.getTimeZone("GMT+08:00");
		Calendar ca = Calendar.getInstance(currentTimeZone);
		ca.setTimeInMillis(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(), true));

		int s_year = ca.get(Calendar.YEAR);
		int s_month = ca.get(Calendar.MONTH) + 1;
		int s_day = ca.get(Calendar.DAY_OF_MONTH);
		
		int s_hour = ca.get(Calendar.HOUR_OF_DAY);
		int s_min = ca.get(Calendar.MINUTE);
		int s_sec = ca.get(Calendar.SECOND);
		
		long stime=ca.getTimeInMillis();
		
		StringBuilder sb = new StringBuilder();
		// Here today prints 24-hour HH:mm with no morning or afternoon string, so 15:05 stays
		// 15:05.
		if(year == s_year && month == s_month && day == s_day){
			sb.append(hour < 10 ? "0" + hour : hour).append(":").append(min < 10 ? "0" + min : min);;
		} else if((stime-(s_hour*60*60+s_min*60+s_sec)*1000)>time && (stime-((24+s_hour)*60*60+s_min*60+s_sec)*1000)<time){
			sb.append(QuaroraApplication.getInstance().getResources().getString(R.string.util_tu_yesterday));
			sb.append(hour < 10 ? "0" + hour : hour).append(":").append(min < 10 ? "0" + min : min);;
		} else {
			sb.append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(day < 10 ? "0" + day : day).append(" ").append(hour < 10 ? "0" + hour : hour).append(":").append(min < 10 ? "0" + min : min);
		}
		return sb.toString();
	}

	/**
	 * Asks the gateway named in the load-balance info for the server time, using the user's
	 * session and account, and reads element 4 of the reply as epoch milliseconds.
	 */
	public static Long getCurrtenTime() {
		Long clientDate;
		try {
			LoadBalanceInfo loadBalanceInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
			String gatewayUrl = loadBalanceInfo.gatewayIP;
			int gatewayPort = loadBalanceInfo.gatewayPort;
			ServiceToolManagerService sl = new ServiceToolManagerService(gatewayUrl, gatewayPort, UserProxy.getSession());
			Object[] objs = sl.getservertime(UserProxy.getSession(), UserProxy.getEAccount(), null);

			//顺利从服务器获得时间
			if(objs != null && StringUtil.isNotBlank(objs[4].toString())){
				clientDate = Long.parseLong(objs[4].toString());
				if(debug) Log.d(TAG,"Jordan get Time In Millis from server is : "+clientDate);
			}
			//服务器没有返回时间，则使用设备当前时间。
			else {
				clientDate = DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(), true);
				if(debug) Log.e(TAG,"fail to get Time In Millis from server, use device time" + clientDate);
			}
		} catch (Exception e) {
			//对sl对象进行的操作出现异常
			e.printStackTrace();
			clientDate = System.currentTimeMillis();
		}

		return clientDate;
	}
	
}
