/*
 * Caches cell-tower positions in location_tb by LAC and CID, stamped with the save time. add
 * stores a row timed by ConditionUtil.getTimeMillis(). getLocation checks the first matching row:
 * if it is judged expired by a calendar-day comparison, all rows for that pair are deleted;
 * otherwise its coordinates are returned. Both methods catch and print exceptions.
 */
package ixrenix.software.easyinfo.dc.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixrenix.quarora.util.ConditionUtil;

import java.util.Calendar;
import java.util.TimeZone;

import ixrenix.software.easyinfo.dc.EtionDB;

public class LocationDALEx {

	// 表名
	private static final String TB_NAME = "location_tb";
	// 经度
	private static final String LONGITUDE = "longitude";
	// 纬度
	private static final String LATITUDE = "latitude";
	// LAC位置区域码
	private static final String LAC = "lac";
	// CID基站编号
	private static final String CID = "cid";
	// 保存时的时间（毫秒）
	private static final String TIME = "time";

	/**
	 * Creates location_tb on first use; the context argument is not read.
	 */
	public LocationDALEx(Context context) {
		this.db = EtionDB.get();
		if (!db.isTableExits(TB_NAME)) {
			String sql = "CREATE TABLE IF NOT EXISTS location_tb(id_DB  integer   primary key  AUTOINCREMENT ,longitude  VARCHAR,latitude integer,lac    VARCHAR,cid     VARCHAR,time    VARCHAR )";
			db.creatTable(sql, TB_NAME);
		}
	}

	private EtionDB db = null;

	public void add(String longitude, String latitude, String lac, String cid) {
		try {
			// The time zone does not change the millisecond value, so the stored time equals
			// ConditionUtil.getTimeMillis().
			TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
			Calendar cal = Calendar.getInstance(timeZone);
			cal.setTimeInMillis(ConditionUtil.getTimeMillis());

			ContentValues v = new ContentValues();
			v.put(LONGITUDE, longitude);
			v.put(LATITUDE, latitude);
			v.put(LAC, lac);
			v.put(CID, cid);
			v.put(TIME, cal.getTimeInMillis());

			db.save(TB_NAME, v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns {latitude, longitude}, or null when there is no row, the stored time is not
	 * positive, the row is expired, or an error occurs.
	 */
	public String[] getLocation(String lac, String cid) {
		String[] location = null;
		try {
			String longitude = null;
			String latitude = null;
			Cursor cursor = db.find("select * from location_tb  where lac=?  and  cid=? ",new String[] { lac, cid });
			boolean flag = false;
			// Only the first matching row is examined.
			if (cursor.moveToNext()) {
				long time = Long.parseLong(cursor.getString(cursor.getColumnIndex(TIME)));
				if (time > 0) {
					TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
					Calendar cal = Calendar.getInstance(timeZone);
					cal.setTimeInMillis(ConditionUtil.getTimeMillis());
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);

					TimeZone timeZone2 = TimeZone.getTimeZone("GMT+08:00");
					Calendar cal2 = Calendar.getInstance(timeZone2);
					cal2.setTimeInMillis(time);
					int year2 = cal2.get(Calendar.YEAR);
					int month2 = cal2.get(Calendar.MONTH);
					int day2 = cal2.get(Calendar.DAY_OF_MONTH);

					// 超过7天的记录视为过期
					if (cal.compareTo(cal2) > 0) {

						if (year == year2 && month2 == month
								&& day - 7 > day2) {
							flag = true;
						} else if (year == year2 && month > month2
								&& day + 30 - 7 > day2) {
							flag = true;
						} else {
							flag = false;
						}
					} else {
						flag = false;
					}
					if (!flag) {
						latitude = cursor.getString(cursor
								.getColumnIndex(LATITUDE));
						longitude = cursor.getString(cursor
								.getColumnIndex(LONGITUDE));
					}
				}
			}
			cursor.close();
			// Deletes every row for this LAC/CID pair, so the next add for it starts fresh.
			if (flag) {
				db.delete(TB_NAME, " lac=?  and  cid=?  ", new String[] {
						lac, cid });
			}
			if (latitude != null && longitude != null) {
				location = new String[] { latitude, longitude };
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
}
