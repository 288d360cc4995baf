/*
 * Keeps one timestamp per type key in a SQLite table whose name is built from the current default
 * enterprise and account, so each enterprise/account pair has its own table. get() hands out a
 * shared instance and, when the account or enterprise has changed since the last call, replaces it
 * and runs CREATE TABLE IF NOT EXISTS for the new name. Each data method rebuilds the table name
 * itself before its SQL, so it follows the current account even without a fresh get(). check()
 * builds on getFirstTime and saveOrUpdate to report whether a type is being seen for the first
 * time on a new GMT+08:00 calendar day.
 */
package com.ixrenix.quarora.dalex;

import android.database.Cursor;

import com.ixrenix.quarora.util.ConditionUtil;

import java.util.Calendar;
import java.util.TimeZone;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;

public class TimeDALEx {

	private static final String COL_TIME = "first_time";

	private static final String COL_TYPE = "time_type";

	public static final String INFORMATIONNOTICE = "INFORMATIONNOTICE";

	public static final String ADDRESS_LIST = "ADDRESS_LIST";

	public static final String WORK = "WORK";

	public static final String LONGING = "LONGING";

	public static final String COMPANY = "COMPANY";

	public static final String FORCE_LOGIN = "force_login";

	public static final String INFORMATIONFILE = "INFORMATIONFILE";

	public static final long DEL_DATE_3 = 3;
	public static final long DEL_DATE_7 = 7;
	public static final long DEL_DATE_15 = 15;
	public static final long DEL_DATE_30 = 30;

	/**
	 * Type key read by getDelFileTime.
	 */
	public static final String DEL_IME_DATE = "DEL_IME_DATE";
	/**
	 * Computed once when the class loads; every method overwrites it with a freshly built name
	 * before touching the table.
	 */
	private static String TAB_TIME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "timetab";
	private static TimeDALEx timeDALEx = null;

	/**
	 * Account and enterprise seen on the last get() call, used to detect a switch and recreate the
	 * table.
	 */
	private static int eccount;
	private static int enterprise;
	private TimeDALEx() {
	}

	public static TimeDALEx get() {
		// A new instance and table are set up on the first call or after either value differs from
		// the last call.
		if (timeDALEx==null||eccount!=AppContext.getInstance().getEAccount()||enterprise!=AppContext.getInstance().getDefaultEnterprise()) {
			timeDALEx = new TimeDALEx();
			EtionDB db = EtionDB.get();
			TAB_TIME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "timetab";
			db.creatTable("CREATE TABLE IF NOT EXISTS "
					+ TAB_TIME + " (id " +
					"integer primary key autoincrement, time_type varchar(100), first_time LONG)");
		}
		// Recorded on every call so the next call compares against the values current now.
		eccount=AppContext.getInstance().getEAccount();
		enterprise=AppContext.getInstance().getDefaultEnterprise();
		return timeDALEx;
	}

	/**
	 * Returns 0 when no row matches or the query throws, and check() treats values <= 0 as not yet
	 * recorded.
	 */
	public long getFirstTime(String type) {
		long firstTime = 0;
		try {
			EtionDB db = EtionDB.get();
			TAB_TIME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "timetab";
			Cursor c = db.find("select " + COL_TIME + " from " + TAB_TIME
					+ " where " + COL_TYPE + "=?", new String[] { type });
			if (c != null) {
				// If several rows share the type, only the first one the query returns is read.
				if (c.moveToFirst()) {
					firstTime = c.getLong(0);
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstTime;
	}
	
	/**
	 * Returns -1 rather than 0 when there is no DEL_IME_DATE row or the query fails.
	 */
	public long getDelFileTime() {
		long firstTime =-1;
		Cursor c = null;
		try {
			EtionDB db = EtionDB.get();
			TAB_TIME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "timetab";
			c = db.find("select " + COL_TIME + " from " + TAB_TIME
					+ " where " + COL_TYPE + "=?", new String[] { DEL_IME_DATE });
			if (c != null &&  c.moveToFirst()) {
				firstTime = c.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs in finally, so the cursor is closed even when the read throws.
			if(c != null){
				c.close();
			}
		}
		return firstTime;
	}

	/**
	 * On an exception setTransactionSuccessful is skipped, so endTransaction rolls the insert back
	 * and false is returned.
	 */
	private boolean save(String type, long time) {
		boolean result = true;
		EtionDB db = EtionDB.get();
		db.getConnection().beginTransaction();
		try {
			TAB_TIME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "timetab";
			db.getConnection().execSQL(
					"insert into " + TAB_TIME + "(" + COL_TYPE + ", "
							+ COL_TIME + " ) values(?,?)",
					new Object[] { type, time });
			db.getConnection().setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();
			result = false;

		} finally {
			db.getConnection().endTransaction();
		}
		return result;
	}

	/**
	 * Updates every row with this type and returns true even when none matched.
	 */
	private boolean update(String type, long time) {
		boolean result = true;
		EtionDB db = EtionDB.get();
		db.getConnection().beginTransaction();
		try {
			TAB_TIME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "timetab";
			db.getConnection().execSQL(
					"update " + TAB_TIME + " set " + COL_TIME + "=? where "
							+ COL_TYPE + "=?", new Object[] { time, type });
			db.getConnection().setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();
			result = false;
		} finally {
			db.getConnection().endTransaction();
		}
		return result;
	}

	/**
	 * A select decides between update (a row exists) and insert (none). The result turns false
	 * only when the cursor is null or the branch throws; the boolean from update or save is not
	 * passed on.
	 */
	public boolean saveOrUpdate(String type, long time) {

		boolean result = true;
		EtionDB db = EtionDB.get();
		TAB_TIME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "timetab";
		Cursor c = db.find("select * from " + TAB_TIME + " where "
				+ COL_TYPE + "=?", new String[] { type });
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					update(type, time);
				} else {
					save(type, time);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				c.close();
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Removes all rows with this type from the current account's table.
	 */
	public boolean delete(String type) {
		EtionDB db = EtionDB.get();
		TAB_TIME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "timetab";
		return db.delete(TAB_TIME, COL_TYPE + "=?",
				new String[] { type });
	}

	/**
	 * Example in GMT+08:00: stored 09:00 on the 5th, now 08:00 on the 6th; now is later and the
	 * dates differ, so now is stored and true returned. At 23:00 on the 5th the date matches, so
	 * false. If the stored time is later than now, false and nothing is stored.
	 */
	public boolean check(String type) {
		try {
			long firstTime = getFirstTime(type);
			TimeZone tzChina = TimeZone.getTimeZone("GMT+08:00");
			
			Calendar currentCalendar = Calendar.getInstance(tzChina);
			long curTime = ConditionUtil.getTimeMillis();
			currentCalendar.setTimeInMillis(curTime);
			int year = currentCalendar.get(Calendar.YEAR);
			int month = currentCalendar.get(Calendar.MONTH);
			int day = currentCalendar.get(Calendar.DAY_OF_MONTH);
			// The first call for a type stores the current time and counts as a new day.
			if (firstTime <= 0) {
				saveOrUpdate(type, currentCalendar.getTimeInMillis());
				return true;
			}
			Calendar firstCalendar = Calendar.getInstance(tzChina);
			firstCalendar.setTimeInMillis(firstTime);
			int firTime_year = firstCalendar.get(Calendar.YEAR);
			int firTime_month = firstCalendar.get(Calendar.MONTH);
			int firTime_day = firstCalendar.get(Calendar.DAY_OF_MONTH);
			int compare = currentCalendar.compareTo(firstCalendar);
			if (compare > 0) {

				if (!(year == firTime_year && month == firTime_month && day == firTime_day)) {
					saveOrUpdate(type,currentCalendar.getTimeInMillis());
					return true;

				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
		// Any exception makes the method return false.
		e.printStackTrace();
		}
		return false;
	}
}
