/*
 * Persists collected map locations in a table whose name embeds the default enterprise from
 * AppContext, so each enterprise gets its own table. Coordinates are stored as strings made by
 * String.valueOf and parsed back with Double.parseDouble when rows are turned into CollectGisInfo
 * objects. Rows can be looked up by generated id or by address name. Updates and deletes keyed by
 * longitude match the stored text exactly, so they only hit a row when the value converts to the
 * same string it was saved with.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.data.CollectGisInfo;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;

public class CollectGisDALEx {

	/**
	 * Evaluated when each instance is built, so an instance keeps the enterprise that was the
	 * default at that moment even if the default changes later.
	 */
	public String TAB_NAME = "DB_" + AppContext.getInstance().getDefaultEnterprise() + "_collectgis";

	public static final String ID = "xw_id";
	public static final String ADDRESSNAME = "xw_addressname";
	public static final String LONGITUDE = "xw_longitude";
	public static final String LATITUDE = "xw_latitude";
	public static final String ADDRESS = "xw_address";
	public static final String CITY = "xw_city";
	private EtionDB db = null;

	public CollectGisDALEx() {
		if (db == null) {
			db = EtionDB.get();
		}
		if (!db.isTableExits(TAB_NAME)) {
			createDataFileTable();
		}
	}

	public void createDataFileTable() {
		// The id column autoincrements, so save leaves it out and SQLite assigns it.
		String sql = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
				+ "(" + ID + " integer primary key autoincrement," + " " + ADDRESSNAME
				+ " VARCHAR," + LONGITUDE + " VARCHAR," + LATITUDE + " VARCHAR, "
				+ CITY + " VARCHAR, "+ ADDRESS + " VARCHAR)";
		db.creatTable(sql, TAB_NAME);
	}

	public void save(CollectGisInfo collectGisInfo) {
		ContentValues values = new ContentValues();
		values.put(ADDRESSNAME, collectGisInfo.getAddressName());
		// For example, 116.397 is stored as "116.397"; updateAddress later finds the row by
		// converting the longitude the same way.
		values.put(LONGITUDE, String.valueOf(collectGisInfo.getLongitude()));
		values.put(LATITUDE, String.valueOf(collectGisInfo.getLatitude()));
		values.put(ADDRESS, collectGisInfo.getAddress());
		values.put(CITY, collectGisInfo.getCity());
		db.save(TAB_NAME, values);
	}

	public List<CollectGisInfo> queryAllGisMessage() {
		Cursor c = null;
		List<CollectGisInfo> gisList = null;
		try {
			String sql = "select * from " + TAB_NAME;
			c = db.find(sql, null);
			if (c != null) {
				// The list is created before any row is read, so an empty table yields an empty
				// list. A null cursor, or a failure before this line, yields null.
				gisList = new ArrayList<CollectGisInfo>();
				while (c.moveToNext()) {
					CollectGisInfo gisInfo = new CollectGisInfo();
					gisInfo.setId(c.getInt(c.getColumnIndex(ID)));
					gisInfo.setAddressName(c.getString(c.getColumnIndex(ADDRESSNAME)));
					// If a stored coordinate is missing or not numeric this throws, the catch
					// below ends the loop, and the rows already added are still returned.
					gisInfo.setLongitude(Double.parseDouble(c.getString(c.getColumnIndex(LONGITUDE))));
					gisInfo.setLatitude(Double.parseDouble(c.getString(c.getColumnIndex(LATITUDE))));
					gisInfo.setCity(c.getString(c.getColumnIndex(CITY)));
					gisInfo.setAddress(c.getString(c.getColumnIndex(ADDRESS)));
					gisList.add(gisInfo);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return gisList;
	}

	public CollectGisInfo queryCollectGisInfoById(int id) {
		Cursor c = null;
		CollectGisInfo gisInfo = null;
		try {
			String sql = "select * from " + TAB_NAME + " where " + ID + "=?";
			c = db.find(sql, new String[] { String.valueOf(id) });
			if (c != null) {
				// The id is the primary key, so at most one row matches; when none does, gisInfo
				// stays null.
				while (c.moveToNext()) {
					gisInfo = new CollectGisInfo();
					gisInfo.setId(c.getInt(c.getColumnIndex(ID)));
					gisInfo.setAddressName(c.getString(c.getColumnIndex(ADDRESSNAME)));
					gisInfo.setLongitude(Double.parseDouble(c.getString(c.getColumnIndex(LONGITUDE))));
					gisInfo.setLatitude(Double.parseDouble(c.getString(c.getColumnIndex(LATITUDE))));
					gisInfo.setCity(c.getString(c.getColumnIndex(CITY)));
					gisInfo.setAddress(c.getString(c.getColumnIndex(ADDRESS)));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return gisInfo;

	}

	public CollectGisInfo queryCollectGisInfoByAddress(String addressName) {
		Cursor c = null;
		CollectGisInfo gisInfo = null;
		try {
			String sql = "select * from " + TAB_NAME + " where " + ADDRESSNAME + "=?";
			c = db.find(sql, new String[] { addressName });
			if (c != null) {
				// When several rows share the address name, each pass replaces gisInfo, so the
				// last row the cursor returns wins.
				while (c.moveToNext()) {
					gisInfo = new CollectGisInfo();
					gisInfo.setId(c.getInt(c.getColumnIndex(ID)));
					gisInfo.setAddressName(c.getString(c.getColumnIndex(ADDRESSNAME)));
					gisInfo.setLongitude(Double.parseDouble(c.getString(c.getColumnIndex(LONGITUDE))));
					gisInfo.setLatitude(Double.parseDouble(c.getString(c.getColumnIndex(LATITUDE))));
					gisInfo.setCity(c.getString(c.getColumnIndex(CITY)));
					gisInfo.setAddress(c.getString(c.getColumnIndex(ADDRESS)));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return gisInfo;

	}

	/**
	 * Removes every row whose stored longitude text equals the argument, which must be formatted
	 * the way save wrote it.
	 */
	public void deleteGisInfo(String longitude) {
		String delete = LONGITUDE + "=? ";
		db.delete(TAB_NAME, delete, new String[] { longitude });
	}

	public boolean updateAddress(CollectGisInfo collectGisInfo) {
		boolean res = false;
		String sql = "update " + TAB_NAME + " set " + ADDRESSNAME + "=?"
				+ " where " + " " + LONGITUDE + " =?";

		res = db.update(
				sql,
				new Object[] { collectGisInfo.getAddressName(),
						String.valueOf(collectGisInfo.getLongitude()) });

		return res;
	}
	
	public boolean updateLocation(double longitude,double latitude,int id) {
		boolean res = false;
		String sql = "update " + TAB_NAME + " set " + LATITUDE + " =?," + LONGITUDE + "=? where " + ID + "=?";	
		// Values follow the placeholder order latitude, longitude, id; the coordinates are turned
		// into strings to match how save stores them.
		res = db.update(sql, new Object[] {String.valueOf(latitude),String.valueOf(longitude),id});
		return res;
	}
	
	public void clearTable() {
		// Delegates to EtionDB with this instance's enterprise-specific table name.
		db.deleteTable(TAB_NAME);
	}
	

}
