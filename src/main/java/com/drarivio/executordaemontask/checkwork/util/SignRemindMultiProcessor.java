/*
 * Works out on which days attendance reminders should fire and how many days away the next one is.
 * Sign-in and sign-out clock times are shifted by a lead or lag in minutes into "HH:mm" remind
 * times, and those are compared with the current moment in GMT+8 to decide whether today still
 * counts. Days qualify through a weekly pattern of day-of-week digits refined by special work and
 * special rest lists, or, when the pattern holds no digit 1 to 7, through a queue of special work
 * days that getSpecialWorkDay or getSpecialWorkDayMulti can build and sort from the same semicolon
 * list. The getNext...RemindOffset methods put these together and return the whole-day distance
 * from today to the next remind day, or -1 when the queue runs dry, logging the chosen date. The
 * queue passed in is shared state that the lookups shrink by removing heads that are already past.
 */
package com.drarivio.executordaemontask.checkwork.util;

import android.content.Context;

import com.drarivio.executordaemontask.common.log.FileManager;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigProvider;
import com.ixrenix.basedatabase.user.LastUser;
import com.ixrenix.basedatabase.user.UserProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

public class SignRemindMultiProcessor {
	
	/**
	 * Built on the first getInstance call; the class has no other fields, so the one instance only
	 * groups the methods.
	 */
	private static SignRemindMultiProcessor instance = null;
	
	public static SignRemindMultiProcessor getInstance() {
		if (instance == null) {
			synchronized (SignRemindMultiProcessor.class) {
				// The second check inside the lock stops a thread that waited on the lock from
				// building a second instance.
				if (instance == null) {
					instance = new SignRemindMultiProcessor(); 
				}
			}	
		}
		return instance;
	}
	
	public class CustomComparator implements Comparator<Calendar> {
		@Override
		public int compare(Calendar calendar1, Calendar calendar2) {
			// Sorts earliest instant first; equal instants give -1 rather than 0.
			return calendar1.getTimeInMillis() > calendar2.getTimeInMillis() ? 1 : -1;
		}
	}
	
	/**
	 * Turns the semicolon-separated yyyy-MM-dd list into calendars for days still to come, sorted
	 * earliest first. Today is kept while at least one of the two remind times is still ahead and
	 * dropped once both have passed. A malformed entry makes parse throw ParseException out of the
	 * method; empty entries, such as from a leading or doubled ';', are skipped.
	 */
	public List<Calendar> getSpecialWorkDay(String specialWork, String signUpDate, String signOutDate, int onWorkDate, int offWorkDate) throws ParseException {
		// Worked out once before the loop because only an entry equal to today needs them.
		String remindUpTime = convertSignUpTimeToRemindTime(signUpDate, onWorkDate);
		String remindOutTime = convertSignOutTimeToRemindTime(signOutDate, offWorkDate);
		
		List<Calendar> calendarList = new ArrayList<Calendar>();
		
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.setTimeInMillis(System.currentTimeMillis());
		// Setting the zone after the instant keeps the instant and makes field reads use GMT+8.
		curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		
		String[] dates = specialWork.split(";");
		for(int i = 0; i < dates.length; i++) {
			// A fresh Calendar per entry is needed because each one is stored in the list; reusing
			// one object would make every element the same day.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			if (dates[i] == null || dates[i].equals("")) {
				continue;
			}
			// The formatter yields midnight of that date in its default zone, and setTime keeps
			// that instant in the GMT+8 calendar.
			Date date = simpleDateFormat.parse(dates[i]);
			calendar.setTime(date);
			// compareCalendarDay looks at the date only, so a positive result means a later day
			// regardless of time of day.
			if (compareCalendarDay(calendar, curCalendar) > 0) {
				calendarList.add(calendar);
			}else if (compareCalendarDay(calendar, curCalendar) == 0) {
				// today only counts while one of the remind times is still ahead
				if (!(getIsEXceedSignTime(remindUpTime) && getIsEXceedSignTime(remindOutTime))) {
					calendarList.add(calendar);
				}
			}
		}
		// Ascending order puts the nearest day first, so a queue filled from this list in order
		// hands out the nearest day at its head.
		Collections.sort(calendarList, new CustomComparator());
		return calendarList;
	}
	
	/**
	 * Same scan as getSpecialWorkDay but with several sign-in and sign-out times. Today stays
	 * while any remind time, up or out, is still ahead: with up times 08:50 and 13:20 both passed
	 * but an out time of 18:15 still ahead, today is kept.
	 */
	public List<Calendar> getSpecialWorkDayMulti(String specialWork, String[] signUpDate, String[] signOutDate, int onWorkDate, int offWorkDate) throws ParseException {
		List<String> remindUpTimeList= convertSignUpTimeToRemindTimeArray(signUpDate, onWorkDate);
		List<String> remindOutTimeList = convertSignOutTimeToRemindTimeArray(signOutDate, offWorkDate);	
		List<Calendar> calendarList = new ArrayList<Calendar>();	
		Calendar curCalendar = Calendar.getInstance();
		curCalendar.setTimeInMillis(System.currentTimeMillis());
		curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		
		String[] dates = specialWork.split(";");
		for(int i = 0; i < dates.length; i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			if (dates[i] == null || dates[i].equals("")) {
				continue;
			}
			Date date = simpleDateFormat.parse(dates[i]);
			calendar.setTime(date);
			if (compareCalendarDay(calendar, curCalendar) > 0) {
				calendarList.add(calendar);
			}else if (compareCalendarDay(calendar, curCalendar) == 0) {
				if (!(getIsEXceedSignTimeMulti(remindUpTimeList) && getIsEXceedSignTimeMulti(remindOutTimeList))) {
					calendarList.add(calendar);
				}
			}
		}
		Collections.sort(calendarList, new CustomComparator());
		return calendarList;
	}
	
	/**
	 * Reads an "H:mm" or "HH:mm" time, falling back to 08:30 when the string does not split into
	 * exactly two parts, places it on today in GMT+8 and moves it onWorkDate minutes earlier. The
	 * formatter uses its default zone, so with a GMT+8 default "09:00" and 10 give "08:50", and
	 * "00:05" and 10 give "23:55" because only hour and minute are kept.
	 */
	private String convertSignUpTimeToRemindTime(String signUpDate, int onWorkDate){
		
		int hour = 8;
		int minute = 30;
		String[] parts = signUpDate.split(":");
		if(parts.length == 2){
			// One leading zero is stripped, so "08" becomes "8"; text that is not a number makes
			// Integer.valueOf throw NumberFormatException.
			hour = Integer.valueOf(parts[0].replaceFirst("^0", ""));
			minute = Integer.valueOf(parts[1].replaceFirst("^0", ""));
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE,minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// remind before sign-up time
		calendar.add(Calendar.MINUTE, -onWorkDate);
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");		
		return sdf.format(calendar.getTime());
	
	}
	
	/**
	 * One remind time per entry, same order; an empty array gives an empty list, which
	 * getIsEXceedSignTimeMulti treats as all passed.
	 */
	private List<String> convertSignUpTimeToRemindTimeArray(String[] signUpDate, int onWorkDate){
		List<String> remindTimeList = new ArrayList<String>();
		for(String date : signUpDate){
			remindTimeList.add(convertSignUpTimeToRemindTime(date, onWorkDate));
		}
		return remindTimeList;
	}
	
	/**
	 * Mirror of the sign-up conversion that adds offWorkDate minutes instead, so "18:00" with 15
	 * gives "18:15" and "23:50" with 20 wraps to "00:10".
	 */
	private String convertSignOutTimeToRemindTime(String signOutDate, int offWorkDate){

		int hour = 8;
		int minute = 30;
		String[] parts = signOutDate.split(":");
		if(parts.length == 2){
			hour = Integer.valueOf(parts[0].replaceFirst("^0", ""));
			minute = Integer.valueOf(parts[1].replaceFirst("^0", ""));
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE,minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// remind after sign-out time
		calendar.add(Calendar.MINUTE, offWorkDate);
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");		
		return sdf.format(calendar.getTime());
	
	}
	
	private List<String> convertSignOutTimeToRemindTimeArray(String[] signOutDate, int offWorkDate){
		List<String> remindTimeList = new ArrayList<String>();
		for(String date : signOutDate){
			remindTimeList.add(convertSignOutTimeToRemindTime(date, offWorkDate));
		}
		return remindTimeList;	
	}
	
	
	private boolean getIsSignUpToday(Context context) {	
		LastUser lastUser = UserProxy.getLastUserBeforeLogin(context);
		boolean isToday = true;
		if (null != lastUser && lastUser.eAccount != 0) {
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1)
						.append("-").append(calendar.get(Calendar.DAY_OF_MONTH));
			
			CheckWorkConfigProvider checkWorkConfigProvider = new CheckWorkConfigProvider(context);
			
			String recentSign = checkWorkConfigProvider.getCheckWorkConfigEntity(lastUser.eAccount).lastSignupDate;
			
			if (null == recentSign || !recentSign.equals(stringBuffer.toString())) {
				isToday = false;
			}
		}
		return isToday;	
	}
	
	
	private boolean getIsSignOutToday(Context context) {	
		LastUser lastUser = UserProxy.getLastUserBeforeLogin(context);
		boolean isToday = true;
		if (null != lastUser && lastUser.eAccount != 0) {
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1)
						.append("-").append(calendar.get(Calendar.DAY_OF_MONTH));
			
			CheckWorkConfigProvider checkWorkConfigProvider = new CheckWorkConfigProvider(context);

			String recentSign = checkWorkConfigProvider.getCheckWorkConfigEntity(lastUser.eAccount).lastSignOutDate;
			
			if (null == recentSign || !recentSign.equals(stringBuffer.toString())) {
				isToday = false;
			}
		}
		return isToday;	
	}
	
	/**
	 * Keeps the current time of day instead of resetting to midnight, so callers compare it by
	 * date through compareCalendarDay or getDayNumber.
	 */
	public Calendar getCalendatOfToday(){
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		return calendar;
	}
	
	
	/**
	 * Unpadded year-month-day built from fields read in the calendar's own zone; MONTH is
	 * zero-based, hence the +1, and a single-digit month or day gets no leading zero.
	 */
	private String getDateFromSomeDay(Calendar calendar){
		
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1)
		.append("-").append(calendar.get(Calendar.DAY_OF_MONTH));
		
		return stringBuffer.toString();
	}
	
	/**
	 * Zero-padded yyyy-MM-dd, formatted in the formatter's default zone rather than the calendar's
	 * zone.
	 */
	private String getDateFormatFromSomeDay(Calendar calendar) {
		Date date = calendar.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(date);
	}
	
	/**
	 * Same as getDateFormatFromSomeDay with a 24-hour time to the second appended.
	 */
	public String getDateTimeFormatFromSomeDay(Calendar calendar) {
		Date date = calendar.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(date);
	}
	
		
	private int getDateOffWeekFromCalendar(Calendar calendar) {
		// Calendar numbers days 1 for Sunday through 7 for Saturday; getIsNeedWork looks for this
		// digit inside workDay.
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * True once now is strictly after today's instance of the "HH:mm" time in GMT+8, falling back
	 * to 08:30 on a bad split. "08:50" checked at 08:49 gives false, at exactly 08:50:00.000 still
	 * false, and at 08:51 true.
	 */
	private boolean getIsEXceedSignTime(String time) {
		boolean isExceed = true;
		
		int hour = 8;
		int minute = 30;
		String[] parts = time.split(":");
		if(parts.length == 2){
			hour = Integer.valueOf(parts[0].replaceFirst("^0", ""));
			minute = Integer.valueOf(parts[1].replaceFirst("^0", ""));
		}
		
		long systemTime = System.currentTimeMillis();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE,minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long selectTime = calendar.getTimeInMillis();
		
		if (systemTime <= selectTime) {
			isExceed = false;
		}
		
		return isExceed;
	}
	
	/**
	 * True only when every time has passed; stops at the first time still ahead. An empty list
	 * gives true.
	 */
	private boolean getIsEXceedSignTimeMulti(List<String> timeList){
		boolean isExceed = true;
		for(String timeStr : timeList){
			if(!getIsEXceedSignTime(timeStr)){
				isExceed = false;
				break;
			}
		}
		return isExceed;		
	}
	
	/**
	 * Counts whole calendar days between the two dates, each read in its own zone, and the sign is
	 * dropped. For example, a day and the day three later give 3 in either order.
	 */
	private int computeTwoDateOffset(Calendar calendar1, Calendar calendar2) {
		
		return (int) Math.abs(getDayNumber(calendar2) - getDayNumber(calendar1));
	}
	
	/**
	 * Shifts the instant by the calendar's zone and daylight offsets into local wall-clock millis,
	 * then divides by one day's length. In GMT+8 an instant at 16:00 UTC is local midnight, so it
	 * already falls in the next day number.
	 */
	private long getDayNumber(Calendar calendar) {
		long localMillis = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
		return localMillis / (24L * 60 * 60 * 1000);
	}
	
	/**
	 * A day whose day-of-week digit is in workDay works unless specialRest mentions its date; any
	 * other day works only if specialWork mentions it. Dates are sought by substring in both the
	 * unpadded and zero-padded forms, so either spelling in the lists matches. A Sunday (1) with
	 * workDay "23456" is a rest day unless specialWork lists it.
	 */
	private boolean getIsNeedWork(Calendar calendar, String workDay, String specialWork, String specialRest) {
		boolean isNeed = true;
		int dayOffWeek = getDateOffWeekFromCalendar(calendar);
		if (workDay.contains("" + dayOffWeek)) {
			if (specialRest.contains(getDateFromSomeDay(calendar)) || specialRest.contains(getDateFormatFromSomeDay(calendar))) {
				isNeed = false;
			}
		}else {
			// The empty branch leaves isNeed true: a listed special work day works even outside
			// the weekly pattern.
			if (specialWork.contains(getDateFromSomeDay(calendar)) || specialWork.contains(getDateFormatFromSomeDay(calendar))) {
			
			}else {
				isNeed = false;
			}
		}
		return isNeed;
	}
	
	/**
	 * Finds the next day on which at least one remind time is still usable; in the weekly branch
	 * the result keeps the current time of day on that date.
	 */
	private Calendar getNextOneCalendarMulti(List<String> time, String workDay, String specialWork, String specialRest, Queue<Calendar> specailWorkQueue) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		// Any day-of-week digit means a weekly schedule; with none, only the special work queue is
		// used.
		if (workDay.contains("1") || workDay.contains("2") || workDay.contains("3") || workDay.contains("4") || workDay.contains("5") || workDay.contains("6") || workDay.contains("7")) {
			
			// Today is skipped only when every remind time has passed; the loop then steps forward
			// until getIsNeedWork accepts a day, which also steps past today if today is a rest
			// day.
			if (getIsEXceedSignTimeMulti(time)) {
				calendar.add(Calendar.DATE, 1);
			}
			while (!getIsNeedWork(calendar, workDay, specialWork, specialRest)) {
				calendar.add(Calendar.DATE, 1);
			}
			return calendar;
		}else {
			// no regular work days: take the next special work day from the queue
			int result = -1;
			// The head is only peeked and is removed solely when it is before today, or is today
			// with every remind time passed, so the day returned stays in the queue for the next
			// call. An empty queue sets result to 1 to end the loop, giving null.
			while (result < 0 || (result == 0 && getIsEXceedSignTimeMulti(time))) {
				Calendar calendar1 = specailWorkQueue.peek();
				if (null != calendar1) {
					result = compareCalendarDay(calendar1, calendar);
					if (result > 0 || (result == 0 && !getIsEXceedSignTimeMulti(time))) {
						return calendar1;
					}else {
						specailWorkQueue.poll();
					}
				}else {
					result = 1;
				}
			}
			return null;
		}
	}
	
	
	private Calendar getNextTwoCalendarMulti(List<String> time, String workDay, String specialWork, String specialRest, Queue<Calendar> specailWorkQueue) {
		
		Calendar calendar = getNextOneCalendarMulti(time, workDay, specialWork, specialRest, specailWorkQueue);
		
		if (null == calendar) {
			return null;
		}else {
			if (workDay.contains("1") || workDay.contains("2") || workDay.contains("3") || workDay.contains("4") || workDay.contains("5") || workDay.contains("6") || workDay.contains("7")) {
				
				calendar.add(Calendar.DATE, 1);
				while (!getIsNeedWork(calendar, workDay, specialWork, specialRest)) {
					calendar.add(Calendar.DATE, 1);
				}
				return calendar;
			}else {
				Calendar curCalendar = Calendar.getInstance();
				curCalendar.setTimeInMillis(System.currentTimeMillis());
				curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				
				int result = -1;
				while (result < 0 || result == 0) {
					calendar = specailWorkQueue.poll();
					if (null != calendar) {
						result = compareCalendarDay(calendar, curCalendar);
						if (result > 0) {
							return calendar;
						}
					}else {
						result = 1;
					}
				}			
				return null;
			}
		}
	}
	
	/**
	 * Single-time form of getNextOneCalendarMulti with the same weekly rule. In the queue branch
	 * it polls instead of peeking, so every head it looks at leaves the queue, the returned day
	 * included.
	 */
	private Calendar getNextOneCalendar(String time, String workDay, String specialWork, String specialRest, Queue<Calendar> specailWorkQueue) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		if (workDay.contains("1") || workDay.contains("2") || workDay.contains("3") || workDay.contains("4") || workDay.contains("5") || workDay.contains("6") || workDay.contains("7")) {
			
			if (getIsEXceedSignTime(time)) {
				calendar.add(Calendar.DATE, 1);
			}
			while (!getIsNeedWork(calendar, workDay, specialWork, specialRest)) {
				calendar.add(Calendar.DATE, 1);
			}
			return calendar;
		}else {
			int result = -1;
			while (result < 0 || (result == 0 && getIsEXceedSignTime(time))) {
				Calendar calendar1 = specailWorkQueue.poll();
				if (null != calendar1) {
					result = compareCalendarDay(calendar1, calendar);
					if (result > 0 || (result == 0 && !getIsEXceedSignTime(time))) {
						return calendar1;
					}
				}else {
					result = 1;
				}
			}
			return null;
		}
	}
	
	
	private Calendar getNextTwoCalendar(String time, String workDay, String specialWork, String specialRest, Queue<Calendar> specailWorkQueue) {
		
		Calendar calendar = getNextOneCalendar(time, workDay, specialWork, specialRest, specailWorkQueue);
		
		if (null == calendar) {
			return null;
		}else {
			if (workDay.contains("1") || workDay.contains("2") || workDay.contains("3") || workDay.contains("4") || workDay.contains("5") || workDay.contains("6") || workDay.contains("7")) {
				
				calendar.add(Calendar.DATE, 1);
				while (!getIsNeedWork(calendar, workDay, specialWork, specialRest)) {
					calendar.add(Calendar.DATE, 1);
				}
				return calendar;
			}else {
				Calendar curCalendar = Calendar.getInstance();
				curCalendar.setTimeInMillis(System.currentTimeMillis());
				curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				
				int result = -1;
				while (result < 0 || result == 0) {
					calendar = specailWorkQueue.poll();
					if (null != calendar) {
						result = compareCalendarDay(calendar, curCalendar);
						if (result > 0) {
							return calendar;
						}
					}else {
						result = 1;
					}
				}			
				return null;
			}
		}
	}
	
	// compares the two days as yyyyMMdd numbers
	private int compareCalendarDay(Calendar calendar1, Calendar calendar2) {
		
		// yyyyMMdd as an int keeps date order, so only the sign is meaningful; the first of a
		// month minus the 31st of the month before gives 70, not 1.
		int date1 = Integer.parseInt(getDateFormatFromSomeDay(calendar1).replace("-", ""));
		int date2 = Integer.parseInt(getDateFormatFromSomeDay(calendar2).replace("-", ""));
		
		return date1 - date2;
	}
	
	
	
	/**
	 * Returns the whole days from today to the next sign-in reminder: 0 while today still
	 * qualifies, 1 for tomorrow, and so on, or -1 when the queue branch finds nothing. With
	 * workDay "23456", checked on a Friday after the remind time, Saturday and Sunday are skipped
	 * and the result is 3.
	 */
	public int getNextSignUpRemindOffset(Context context, int onWorkDate, String signUpDate, String workDay, String specialWork, String specialRest, Queue<Calendar> specailWorkQueue) {
		
		String remindTime = convertSignUpTimeToRemindTime(signUpDate, onWorkDate);
		
		Calendar calendar = getCalendatOfToday();
		Calendar remindCalendar;
		
		if (getIsNeedWork(calendar, workDay, specialWork, specialRest)) {
			if (getIsEXceedSignTime(remindTime)) {
				remindCalendar = getNextOneCalendar(remindTime, workDay, specialWork, specialRest, specailWorkQueue);
			}else {
				remindCalendar = getNextOneCalendar(remindTime, workDay, specialWork, specialRest, specailWorkQueue);
			}
		}else {
			remindCalendar = getNextOneCalendar(remindTime, workDay, specialWork, specialRest, specailWorkQueue);
		}
		
		int offset;
		if (null == remindCalendar) {
			offset = -1;
		}else {
			FileManager.addDaemonLog("SignRemindDaemonTask nextSignUpRemind:" + getDateFormatFromSomeDay(remindCalendar));
			
			// computeTwoDateOffset counts calendar days, so a queue day parsed at midnight against
			// today at the current time still gives a whole number of days.
			offset = computeTwoDateOffset(calendar, remindCalendar);
		}
		
		return offset;
	}
	
	/**
	 * Several sign-in times: today counts while any remind time is still ahead, and a queue day
	 * returned here stays in the queue because the multi lookup only peeks it.
	 */
	public int getNextSignUpRemindOffsetMulti(Context context, int onWorkDate, String[] signUpDate, String workDay, String specialWork, String specialRest, Queue<Calendar> specailWorkQueue) {
		List<String> remindTimeList = convertSignUpTimeToRemindTimeArray(signUpDate, onWorkDate);
		Calendar calendar = getCalendatOfToday();
		Calendar remindCalendar;
		
		if (getIsNeedWork(calendar, workDay, specialWork, specialRest)) {
			if (getIsEXceedSignTimeMulti(remindTimeList)) {
				remindCalendar = getNextOneCalendarMulti(remindTimeList, workDay, specialWork, specialRest, specailWorkQueue);
			}else {
				remindCalendar = getNextOneCalendarMulti(remindTimeList, workDay, specialWork, specialRest, specailWorkQueue);
			}
		}else {
			remindCalendar = getNextOneCalendarMulti(remindTimeList, workDay, specialWork, specialRest, specailWorkQueue);
		}
		
		int offset;
		if (null == remindCalendar) {
			offset = -1;
		}else {
			FileManager.addDaemonLog("SignRemindDaemonTask nextSignUpRemind:" + getDateFormatFromSomeDay(remindCalendar));	
			offset = computeTwoDateOffset(calendar, remindCalendar);
		}
		
		return offset;
	}
	
	/**
	 * Sign-out counterpart of getNextSignUpRemindOffset; the remind time is the sign-out time plus
	 * offWorkDate minutes, the day search and -1 result are the same.
	 */
	public int getNextSignOutRemindOffset(Context context, int offWorkDate, String signOutDate, String workDay, String specialWork, String specialRest, Queue<Calendar> specailWorkQueue) {
		
		String remindTime = convertSignOutTimeToRemindTime(signOutDate, offWorkDate);
		
		Calendar calendar = getCalendatOfToday();
		Calendar remindCalendar;
		
		if (getIsNeedWork(calendar, workDay, specialWork, specialRest)) {
			if (getIsEXceedSignTime(remindTime)) {
				remindCalendar = getNextOneCalendar(remindTime, workDay, specialWork, specialRest, specailWorkQueue);
			}else {
				remindCalendar = getNextOneCalendar(remindTime, workDay, specialWork, specialRest, specailWorkQueue);
			}
		}else {
			remindCalendar = getNextOneCalendar(remindTime, workDay, specialWork, specialRest, specailWorkQueue);
		}
		
		int offset;
		if (null == remindCalendar) {
			offset = -1;
		}else {
			FileManager.addDaemonLog("SignRemindDaemonTask nextSignOutRemind:" + getDateFormatFromSomeDay(remindCalendar));
			offset = computeTwoDateOffset(calendar, remindCalendar);
		}
		
		return offset;
	}
	/**
	 * Several sign-out times, each shifted by offWorkDate; today counts while any of them is still
	 * ahead, and a returned queue day is left in the queue.
	 */
	public int getNextSignOutRemindOffsetMulti(Context context, int offWorkDate, String[] signOutDate, String workDay, String specialWork, String specialRest, Queue<Calendar> specailWorkQueue) {
		List<String> remindTimeList = convertSignOutTimeToRemindTimeArray(signOutDate, offWorkDate);
		Calendar calendar = getCalendatOfToday();
		Calendar remindCalendar;
		
		if (getIsNeedWork(calendar, workDay, specialWork, specialRest)) {
			if (getIsEXceedSignTimeMulti(remindTimeList)) {
				remindCalendar = getNextOneCalendarMulti(remindTimeList, workDay, specialWork, specialRest, specailWorkQueue);
			}else {
				remindCalendar = getNextOneCalendarMulti(remindTimeList, workDay, specialWork, specialRest, specailWorkQueue);
			}
		}else {
			remindCalendar = getNextOneCalendarMulti(remindTimeList, workDay, specialWork, specialRest, specailWorkQueue);
		}
		
		int offset;
		if (null == remindCalendar) {
			offset = -1;
		}else {
			FileManager.addDaemonLog("SignRemindDaemonTask nextSignOutRemind:" + getDateFormatFromSomeDay(remindCalendar));
			offset = computeTwoDateOffset(calendar, remindCalendar);
		}
		
		return offset;
	}
}
