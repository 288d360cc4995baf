/*
 * Stores and reads back send-history rows in a SQLite table whose name the constructor fixes from
 * the view type. The constructor creates that table when needed. Every other method then reads or
 * writes only this instance's table through the EtionDB.get() handle. Writes go through
 * saveOrUpdate, which looks a row up by file path and then inserts or updates it inside its own
 * transaction. Reads return the rows newest first by send time.
 */
package com.ixrenix.quarora.dalex;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

/**
 * Keeps a per-view-type history of sends in a table named histroysendqueue_ plus the view type;
 * each instance keeps its own table name.
 */
public class HistroyAffairDALEx {
	/**
	 * One history row as passed in and handed back. filePath is the value that saveOrUpdate and
	 * delete match rows on.
	 */
	public static class HistroyAffairItem {
		public String filePath = null;
		public String sendName = null;
		public String sendTime = null;
		// 1-error
		public int sendState = 0;
		public String remark = null;
	}

	/**
	 * Set by the constructor to the table of this instance's view type.
	 */
	private String TAB = "histroysendqueue_";
	/**
	 * This is only a prefix. The constructor appends the view type to form TAB, and every query
	 * uses TAB rather than this constant.
	 */
	private final static String TB_NAME = "histroysendqueue_";
	private final static String COL_PATH = "file_path";
	private final static String COL_STIME = "stime";
	private final static String COL_SNAME = "sname";
	private final static String COL_REMARK = "remark";
	private final static String COL_SSTATE = "sstate";

	/**
	 * Builds the table name, so view type 3 gives histroysendqueue_3, and creates the table with
	 * an autoincrement id plus five columns. file_path has no unique constraint, so one row per
	 * path holds only while writers go through saveOrUpdate.
	 */
	public HistroyAffairDALEx(int view_type) {
		TAB = TB_NAME + view_type;
		EtionDB db = EtionDB.get();
		String sql = "CREATE TABLE IF NOT EXISTS " + TAB
				+ " (id integer primary key autoincrement, " + COL_PATH
				+ " varchar(100), " + COL_STIME + " varchar(50),"
				+ COL_SNAME + " varchar(100) , " + COL_SSTATE + " INTEGER,"
				+ COL_REMARK + " varchar )";
		db.creatTable(sql, TAB);
	}

	/**
	 * Returns this table's rows ordered by the stored send-time text, descending. It returns null
	 * rather than an empty list when there are no rows or the query throws, so callers must
	 * null-check.
	 */
	public List<HistroyAffairItem> getHistroyAffairList() {
		List<HistroyAffairItem> list = null;
		Cursor cursor = null;
		try {
			EtionDB db = EtionDB.get();
			cursor = db.find("select " + COL_PATH + " , " + COL_SNAME + " , "
					+ COL_SSTATE + " , " + COL_STIME + " , + " + COL_REMARK
					+ " from " + TAB + " order by " + COL_STIME + " desc", null);
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<HistroyAffairItem>();
				while (cursor.moveToNext()) {
					HistroyAffairItem item = new HistroyAffairItem();
					// Cursor indexes follow the select order (path, name, state, time, remark),
					// not the field order of HistroyAffairItem, so the two must change together.
					item.filePath = cursor.getString(0);
					item.sendName = cursor.getString(1);
					item.sendState = cursor.getInt(2);
					item.sendTime = cursor.getString(3);
					item.remark = cursor.getString(4);
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading throws part way.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	// 保存
	private boolean save(HistroyAffairItem item) {
		// Inserts one row inside a transaction. endTransaction in finally commits only if
		// setTransactionSuccessful was reached, so a failed insert is rolled back and reported as
		// false.
		boolean issuccess = true;
		EtionDB db = EtionDB.get();
		db.getConnection().beginTransaction();
		try {
			db.getConnection()
					.execSQL(
							"insert into " + TAB + "(" + COL_PATH + ", "
									+ COL_SNAME + ", " + COL_SSTATE + " ,"
									+ COL_STIME + " , " + COL_REMARK
									+ ") values(?,?,?,?,?)",
							new Object[] { item.filePath, item.sendName,
									item.sendState, item.sendTime, item.remark });
			db.getConnection().setTransactionSuccessful();
		} catch (Exception e) {
			issuccess = false;
			e.printStackTrace();
		} finally {
			db.getConnection().endTransaction();
		}
		return issuccess;
	}

	// 保存
	private boolean save(String filePath, String sendName, int sendState,
			String sendTime, String remark) {
		// Same insert as the item overload. The arguments are bound to the placeholders in the
		// order path, name, state, time, remark.
		boolean issuccess = true;
		EtionDB db = EtionDB.get();
		db.getConnection().beginTransaction();
		try {
			db.getConnection()
					.execSQL(
							"insert into " + TAB + "(" + COL_PATH + ", "
									+ COL_SNAME + ", " + COL_SSTATE + " ,"
									+ COL_STIME + " , " + COL_REMARK
									+ ") values(?,?,?,?,?)",
							new Object[] { filePath, sendName, sendState,
									sendTime, remark });
			db.getConnection().setTransactionSuccessful();
		} catch (Exception e) {
			issuccess = false;
			e.printStackTrace();
		} finally {
			db.getConnection().endTransaction();
		}
		return issuccess;
	}

	// 更新
	private boolean update(HistroyAffairItem item) {
		// Overwrites time, name, state and remark on every row whose file_path equals
		// item.filePath. No row count is read, so updating a path with no row still returns true.
		boolean issuccess = true;
		EtionDB db = EtionDB.get();
		db.getConnection().beginTransaction();
		try {
			db.getConnection()
					.execSQL(
							"update " + TAB + " set " + COL_STIME + "=? , "
									+ COL_SNAME + "=? , " + COL_SSTATE
									+ " = ?, " + COL_REMARK
									+ " = ? where " + COL_PATH + "=? ",
							new Object[] { item.sendTime, item.sendName,
									item.sendState, item.remark, item.filePath });
			db.getConnection().setTransactionSuccessful();
		} catch (Exception e) {
			issuccess = false;
			e.printStackTrace();
		} finally {
			db.getConnection().endTransaction();
		}
		return issuccess;
	}

	// 更新
	private boolean update(String filePath, String sendName, int sendState,
			String sendTime, String remark) {
		// Same update as the item overload. The placeholders are bound as time, name, state,
		// remark, and last the path used in the where clause.
		boolean issuccess = true;
		EtionDB db = EtionDB.get();
		db.getConnection().beginTransaction();
		try {
			db.getConnection()
					.execSQL(
							"update " + TAB + " set " + COL_STIME + "=? , "
									+ COL_SNAME + "=? , " + COL_SSTATE
									+ " = ?, " + COL_REMARK
									+ " = ? where " + COL_PATH + "=? ",
							new Object[] { sendTime, sendName, sendState,
									remark, filePath });
			db.getConnection().setTransactionSuccessful();
		} catch (Exception e) {
			issuccess = false;
			e.printStackTrace();
		} finally {
			db.getConnection().endTransaction();
		}
		return issuccess;
	}

	/**
	 * 新增或者修改执行失败的。
	 */
	public boolean saveOrUpdate(String filePath, String sendName,
			int sendState, String sendTime, String remark) {
		Cursor cursor = null;
		// Only failed sends (state 1) are recorded. Any other state returns false without touching
		// the table.
		if (1 == sendState) {
			EtionDB db = EtionDB.get();
			cursor = db.find("select * from " + TAB + " where " + COL_PATH
					+ " = ?", new String[] { filePath });
			if (cursor != null) {
				try {
					// An existing row for the path is updated rather than duplicated. A second
					// failure for the same file, for example, replaces that row's time, name and
					// remark.
					if (cursor.moveToFirst()) {
						update(filePath, sendName, sendState, sendTime, remark);
					} else {
						save(filePath, sendName, sendState, sendTime, remark);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// True means the lookup ran and save or update was called without an exception
				// escaping. The boolean those two return is not read here.
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 新增或者修改执行失败的。
	 */
	public boolean saveOrUpdate(HistroyAffairItem item) {
		// Unlike the field overload, this one records the item whatever its sendState.
		Cursor cursor = null;
		EtionDB db = EtionDB.get();
		cursor = db.find("select * from " + TAB + " where " + COL_PATH
				+ " = ?", new String[] { item.filePath });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					update(item);
				} else {
					save(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	/**
	 * Removes every row with this path and returns whatever EtionDB.delete reports.
	 */
	public boolean delete(String path) {
		EtionDB db = EtionDB.get();
		return db.delete(TAB, COL_PATH + " = ?", new String[] { path });
	}

	/**
	 * No where clause or arguments are passed, so the delete is not limited to any path.
	 */
	public boolean deleteAll() {
		EtionDB db = EtionDB.get();
		return db.delete(TAB, null, null);
	}
}
