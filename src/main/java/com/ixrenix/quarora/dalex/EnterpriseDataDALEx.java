/*
 * Keeps a per-account SQLite table that records enterprise data files (ids, names, data-source
 * ids, dates, status and download flags) and maps its rows to EnterpriseDataFileObj. The table
 * name is fixed when an instance is built. The constructor creates the table if it does not yet
 * exist, so the other methods can rely on it being there. saveDataFile inserts a row with its
 * flags at "0", and callers change flags later through updateDataFile with their own SQL. The
 * query methods filter rows by enterprise number, fileid, data-source id, save path, file name or
 * DOWNFLAG value.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class EnterpriseDataDALEx {

	/**
	 * Built from the current default enterprise and account when the instance is created, so each
	 * enterprise/account pair gets its own table; e.g. enterprise "E1" and account "u1" give
	 * "DB_E1_u1xwofflinedata_tb". A later account switch does not change the name for an instance
	 * that already exists.
	 */
	public String TAB_NAME = "DB_" + AppContext.getInstance().getDefaultEnterprise() + "_" + AppContext.getInstance().getEAccount() + "xwofflinedata_tb";
	/**
	 * These column names are shared by table creation, inserts and queries; renaming one only
	 * affects newly created tables, because an existing table keeps its old column.
	 */
	public final String FILEID = "fileid";
	public final String FILENAME = "filename";
	public final String ENTERPRISENUMBER = "enterprisenumber";
	public final String DATASOURCEID = "datasourceid";
	public final String FILETYPE = "filetype";
	public final String LOCALFILEDATE = "localfiledate";
	public final String SERVERFILEDATE = "serverfiledate";
	public final String FILESTATUS = "filestatus";
	public final String IMPORTANT = "important";
	public final String DOWNFLAG = "downflag";
	public final String UPDATEFLAG = "updateflag";
	public final String SAVETABLENAME = "savetablename";
	public final String SAVEPATH = "savepath";
	public final String DOWNURL = "downurl";
	public final String ENCTRANS = "enctrans";
	public final String ISSQLITE = "issqlite";
	public final String CREATEDATE = "createdate";
	public final String CREATEBY = "createby";
	public final String UPDATEDATE = "updatedate";
	public final String UPDATEBY = "updateby";
	public final String CHANGETIME = "changetime";

	/**
	 * Set from EtionDB.get() in the constructor and used by every method below.
	 */
	private EtionDB db = null;

	public EnterpriseDataDALEx() {

		// Field initializers, including TAB_NAME, run before this body, so the existence check
		// sees the final table name.
		if (db == null) {
			db = EtionDB.get();
		}
		if (!db.isTableExits(TAB_NAME)) {
			createDataFileTable();
		}
	}

	/**
	 * Every column is VARCHAR, so numbers and flags are stored as text and compared as strings in
	 * the queries. fileid is the primary key, which allows one row per file id. Because of IF NOT
	 * EXISTS, a repeat call leaves an existing table as it is.
	 */
	public void createDataFileTable() {

		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TAB_NAME).append("(");
		sql.append(FILEID).append("  VARCHAR primary key,");
		sql.append(FILENAME).append("  VARCHAR,");
		sql.append(ENTERPRISENUMBER).append("   VARCHAR,");
		sql.append(DATASOURCEID).append("   VARCHAR,");
		sql.append(FILETYPE).append("   VARCHAR,");
		sql.append(LOCALFILEDATE).append("    VARCHAR,");
		sql.append(SERVERFILEDATE).append("    VARCHAR,");
		sql.append(FILESTATUS).append("   VARCHAR,");
		sql.append(IMPORTANT).append("  VARCHAR,");
		sql.append(UPDATEFLAG).append("  VARCHAR,");
		sql.append(DOWNFLAG).append("  VARCHAR,");
		sql.append(SAVETABLENAME).append("  VARCHAR,");
		sql.append(SAVEPATH).append("  VARCHAR,");
		sql.append(DOWNURL).append("  VARCHAR,");
		sql.append(ENCTRANS).append("  VARCHAR,");
		sql.append(ISSQLITE).append("  VARCHAR,");
		sql.append(CREATEDATE).append("  VARCHAR,");
		sql.append(CREATEBY).append("   VARCHAR,");
		sql.append(UPDATEDATE).append("  VARCHAR,");
		sql.append(UPDATEBY).append("  VARCHAR,");
		sql.append(CHANGETIME).append(" VARCHAR").append(")");
		db.creatTable(sql.toString(), TAB_NAME);
	}

	public void saveDataFile(Entity.DataFileObj dt) {

		// dt.fileid and dt.datasourceid must be non-null, since toString() is called on them.
		// enterprisenumber goes through String.valueOf, so it matches the String.valueOf(int)
		// arguments the queries bind.
		ContentValues cv = new ContentValues();
		cv.put(FILEID, dt.fileid.toString());
		cv.put(FILENAME, dt.filename);
		cv.put(ENTERPRISENUMBER, String.valueOf(dt.enterprisenumber));
		cv.put(DATASOURCEID, dt.datasourceid.toString());
		cv.put(FILETYPE, String.valueOf(dt.filetype));
		// The local date and the server date both start from the same dt.filedate value.
		cv.put(LOCALFILEDATE, Util.getTime(dt.filedate));
		cv.put(SERVERFILEDATE, Util.getTime(dt.filedate));
		cv.put(FILESTATUS, String.valueOf(dt.filestatus));
		cv.put(IMPORTANT, dt.important);
		// New rows start with DOWNFLAG "0". queryDownloadedButNotParse looks for "2", so it skips
		// them. queryDownloadedStatus counts only "1" as done, so it returns false for their
		// enterprise until the flag is changed.
		cv.put(UPDATEFLAG, "0");
		cv.put(DOWNFLAG, "0");
		// Fields not yet known are stored as empty strings rather than nulls.
		cv.put(SAVETABLENAME, "");
		cv.put(SAVEPATH, "");
		cv.put(DOWNURL, "");
		cv.put(ENCTRANS, "0");
		cv.put(ISSQLITE, "0");
		cv.put(CREATEDATE, "");
		cv.put(CREATEBY, "");
		cv.put(UPDATEDATE, "");
		cv.put(UPDATEBY, "");
		cv.put(CHANGETIME, "");

		db.save(TAB_NAME, cv);
	}

	/**
	 * Passes caller-written SQL and bind values straight to db.update and returns its result. The
	 * caller must therefore name the table itself, using this instance's TAB_NAME.
	 */
	public boolean updateDataFile(String sql, Object[] objs) {
		return db.update(sql, objs);
	}
	
	/**
	 * Drops the whole table. The constructor check does not run again for this instance, so the
	 * table only comes back through createDataFileTable or a new instance.
	 */
	public void delDataFileTable() {
		
		db.deleteTable(TAB_NAME);
	}

	/**
	 * Deletes by primary key, so at most one row goes; an unknown id deletes nothing.
	 */
	public void delDataFileById(String fileid) {

		StringBuffer sql = new StringBuffer();
		sql.append(FILEID).append("=? ");
		db.delete(TAB_NAME, sql.toString(), new String[] { fileid });
	}

	/**
	 * The field name is pasted into the SELECT and also looked up with getColumnIndex, so it must
	 * be a bare column name such as DOWNFLAG, not an expression or alias. Returns "" when no row
	 * matches; since fileid is the primary key, at most one row can match.
	 */
	public String queryByFileId(String fileid, String field) {
		String result = "";
		StringBuffer query_sql = new StringBuffer();
		query_sql.append("select " + field + "  from  ").append(TAB_NAME)
				.append("  where fileid=? ");
		Cursor cur = db.find(query_sql.toString(), new String[] { fileid });
		if (cur != null && cur.moveToNext()) {
			result = cur.getString(cur.getColumnIndex(field));
		}
		cur.close();
		return result;
	}
	
	public EnterpriseDataFileObj queryByDatasourceId(String datasourceid) {

		// With no matching row, an empty EnterpriseDataFileObj is returned rather than null. If
		// several rows share the data-source id, only the first one the cursor yields is used, and
		// CHANGETIME, ENCTRANS and ISSQLITE are not copied.
		EnterpriseDataFileObj edfObj = new EnterpriseDataFileObj();
		StringBuffer query_sql = new StringBuffer();
		query_sql.append("select * from  ").append(TAB_NAME)
				.append("  where datasourceid=? ");
		Cursor cur = db.find(query_sql.toString(), new String[] { datasourceid });
		if (cur.moveToNext()) {

			edfObj.setFileid(cur.getString(cur.getColumnIndex(FILEID)));
			edfObj.setFileName(cur.getString(cur.getColumnIndex(FILENAME)));
			edfObj.setDatasourceid(cur.getString(cur
					.getColumnIndex(DATASOURCEID)));
			edfObj.setLocalfiledate(cur.getString(cur
					.getColumnIndex(LOCALFILEDATE)));
			edfObj.setServerfiledate(cur.getString(cur
					.getColumnIndex(SERVERFILEDATE)));
			edfObj.setFilestatus(cur.getString(cur.getColumnIndex(FILESTATUS)));
			edfObj.setFiletype(cur.getString(cur.getColumnIndex(FILETYPE)));
			edfObj.setUpdateFlag(cur.getString(cur.getColumnIndex(UPDATEFLAG)));
			// The DOWNFLAG column is stored in the object's praseFlag field, here and in every
			// query below.
			edfObj.setPraseFlag(cur.getString(cur.getColumnIndex(DOWNFLAG)));
			edfObj.setSavePath(cur.getString(cur.getColumnIndex(SAVEPATH)));
			edfObj.setDownUrl(cur.getString(cur.getColumnIndex(DOWNURL)));
			edfObj.setSaveTableName(cur.getString(cur
					.getColumnIndex(SAVETABLENAME)));
		}
		if (cur != null) {
			cur.close();
		}
		return edfObj;
	}

	// 查询所有的fileid
	public List<String> queryAllFileId(int enterprisenumber) {
		
		// Collects one enterprise's fileids in the order SQLite returns them. If the query throws,
		// the ids read so far are returned and the exception goes no further.
		List<String> fileIdList = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = db.getConnection().query(TAB_NAME,
					new String[] { FILEID },
					ENTERPRISENUMBER + "=?",
					new String[] { String.valueOf(enterprisenumber)}, null,
					null, null);
			while (cur.moveToNext()) {
				fileIdList.add(cur.getString(cur.getColumnIndex(FILEID)));
			}
		} catch (Exception ex) {

		} finally {

			if (cur != null) {
				cur.close();
			}
		}
		return fileIdList;
	}

	/**
	 * Returns one enterprise's rows sorted by LOCALFILEDATE. The column is text, so the sort
	 * compares strings. This is the only query that also fills changetime, and on an exception the
	 * rows read before it are returned.
	 */
	public List<EnterpriseDataFileObj> queryAll(int enterprisenumber) {

		List<EnterpriseDataFileObj> edfList = new ArrayList<EnterpriseDataFileObj>();
		Cursor cur = null;
		try {
			cur = db.getConnection().query(
					TAB_NAME,
					new String[] {FILEID,FILENAME,DATASOURCEID,LOCALFILEDATE,
							SERVERFILEDATE,FILESTATUS,FILETYPE,UPDATEFLAG,DOWNFLAG,SAVEPATH,DOWNURL, CHANGETIME, SAVETABLENAME },
					ENTERPRISENUMBER + "=? ",
					new String[] { String.valueOf(enterprisenumber) }, null,
					null, LOCALFILEDATE);
			while (cur.moveToNext()) {
				EnterpriseDataFileObj edfObj = new EnterpriseDataFileObj();
				edfObj.setFileid(cur.getString(cur.getColumnIndex(FILEID)));
				edfObj.setFileName(cur.getString(cur.getColumnIndex(FILENAME)));
				edfObj.setDatasourceid(cur.getString(cur
						.getColumnIndex(DATASOURCEID)));
				edfObj.setLocalfiledate(cur.getString(cur
						.getColumnIndex(LOCALFILEDATE)));
				edfObj.setServerfiledate(cur.getString(cur
						.getColumnIndex(SERVERFILEDATE)));
				edfObj.setFilestatus(cur.getString(cur
						.getColumnIndex(FILESTATUS)));
				edfObj.setFiletype(cur.getString(cur.getColumnIndex(FILETYPE)));
				edfObj.setUpdateFlag(cur.getString(cur
						.getColumnIndex(UPDATEFLAG)));
				edfObj.setPraseFlag(cur.getString(cur.getColumnIndex(DOWNFLAG)));
				edfObj.setSavePath(cur.getString(cur.getColumnIndex(SAVEPATH)));
				edfObj.setDownUrl(cur.getString(cur.getColumnIndex(DOWNURL)));
				edfObj.setSaveTableName(cur.getString(cur
						.getColumnIndex(SAVETABLENAME)));
				edfObj.setChangetime(cur
						.getString(cur.getColumnIndex(CHANGETIME)));
				
				edfList.add(edfObj);
			}
		} catch (Exception ex) {

		}
		if (cur != null) {
			cur.close();
		}
		return edfList;
	}

	/**
	 * Selects the enterprise's rows whose DOWNFLAG equals "2", with the lowest LOCALFILEDATE
	 * first. changetime stays unset on these objects.
	 */
	public List<EnterpriseDataFileObj> queryDownloadedButNotParse(int enterprisenumber) {
		
		List<EnterpriseDataFileObj> edfList = new ArrayList<EnterpriseDataFileObj>();
		Cursor cur = null;
		try {
			cur = db.getConnection().query(
					TAB_NAME,
					new String[] { FILEID,FILENAME,DATASOURCEID,LOCALFILEDATE,
							SERVERFILEDATE,FILESTATUS,FILETYPE,UPDATEFLAG,DOWNFLAG,SAVEPATH,DOWNURL,SAVETABLENAME },
					ENTERPRISENUMBER+"=? AND "+ DOWNFLAG+"=?",
					new String[] { String.valueOf(enterprisenumber), "2" }, null, null, LOCALFILEDATE);
			while (cur.moveToNext()) {
				EnterpriseDataFileObj edfObj = new EnterpriseDataFileObj();
				edfObj.setFileid(cur.getString(cur.getColumnIndex(FILEID)));
				edfObj.setFileName(cur.getString(cur.getColumnIndex(FILENAME)));
				edfObj.setDatasourceid(cur.getString(cur
						.getColumnIndex(DATASOURCEID)));
				edfObj.setLocalfiledate(cur.getString(cur
						.getColumnIndex(LOCALFILEDATE)));
				edfObj.setServerfiledate(cur.getString(cur
						.getColumnIndex(SERVERFILEDATE)));
				edfObj.setFilestatus(cur
						.getString(cur.getColumnIndex(FILESTATUS)));
				edfObj.setFiletype(cur.getString(cur.getColumnIndex(FILETYPE)));
				edfObj.setUpdateFlag(cur
						.getString(cur.getColumnIndex(UPDATEFLAG)));
				edfObj.setPraseFlag(cur.getString(cur.getColumnIndex(DOWNFLAG)));
				edfObj.setSavePath(cur.getString(cur.getColumnIndex(SAVEPATH)));
				edfObj.setDownUrl(cur.getString(cur.getColumnIndex(DOWNURL)));
				edfObj.setSaveTableName(cur.getString(cur
						.getColumnIndex(SAVETABLENAME)));
				edfList.add(edfObj);
			}
		} catch (Exception ex) {

		}
		if (cur != null) {
			cur.close();
		}
		return edfList;
	}

	/**
	 * 该企业的离线数据文件是否都已下载并解析完（DOWNFLAG 均为 "1"）；没有文件时也为 true
	 */
	public boolean queryDownloadedStatus(int enterprisenumber) {
		Cursor cur = null;
		try {
			// Treats any row whose DOWNFLAG is NULL or anything other than "1" as not finished.
			// NULL needs its own test, because a SQL <> comparison with NULL never matches.
			cur = db.getConnection().query(TAB_NAME, new String[] { FILEID },
					ENTERPRISENUMBER + "=? AND (" + DOWNFLAG + " IS NULL OR " + DOWNFLAG + "<>?)",
					new String[] { String.valueOf(enterprisenumber), "1" }, null, null, null);
			// moveToFirst is false when no unfinished row exists, which gives true. For example,
			// flags "1","1" give true, while "1","2" or "1",NULL give false.
			return !cur.moveToFirst();
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed query reports false, the same answer as unfinished downloads.
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	// 查询文件下载表
	// fileSavePath 数据源文件下载保存路径
	// enterprisenumber 需要查询的数据表的关联
	public EnterpriseDataFileObj queryByFileSavePath(String fileSavePath, int enterprisenumber) {
		
		// Returns null when nothing matches. Otherwise every matching row is read and the last one
		// wins, and changetime is not set.
		EnterpriseDataFileObj edfObj = null;
		Cursor cur = null;
		try {
			cur = db.getConnection().query(
					TAB_NAME,
					new String[] { FILEID,FILENAME,DATASOURCEID,LOCALFILEDATE,
							SERVERFILEDATE,FILESTATUS,FILETYPE,UPDATEFLAG,DOWNFLAG,DOWNURL,ENCTRANS,ISSQLITE,SAVETABLENAME },
					SAVEPATH + "=? AND " + ENTERPRISENUMBER + "=?", new String[] {
							fileSavePath, String.valueOf(enterprisenumber) }, null, null, null);
			while (cur.moveToNext()) {
				
				edfObj = new EnterpriseDataFileObj();
				edfObj.setFileid(cur.getString(cur.getColumnIndex(FILEID)));
				edfObj.setFileName(cur.getString(cur.getColumnIndex(FILENAME)));
				edfObj.setDatasourceid(cur.getString(cur.getColumnIndex(DATASOURCEID)));
				edfObj.setLocalfiledate(cur.getString(cur.getColumnIndex(LOCALFILEDATE)));
				edfObj.setServerfiledate(cur.getString(cur.getColumnIndex(SERVERFILEDATE)));
				edfObj.setFilestatus(cur.getString(cur.getColumnIndex(FILESTATUS)));
				edfObj.setFiletype(cur.getString(cur.getColumnIndex(FILETYPE)));
				edfObj.setUpdateFlag(cur.getString(cur.getColumnIndex(UPDATEFLAG)));
				edfObj.setPraseFlag(cur.getString(cur.getColumnIndex(DOWNFLAG)));
				// SAVEPATH is not in the selected columns, so the argument itself is stored as the
				// save path.
				edfObj.setSavePath(fileSavePath);
				edfObj.setDownUrl(cur.getString(cur.getColumnIndex(DOWNURL)));
				edfObj.setEnctrans(cur.getString(cur.getColumnIndex(ENCTRANS)));
				edfObj.setIssqlite(cur.getString(cur.getColumnIndex(ISSQLITE)));
				edfObj.setSaveTableName(cur.getString(cur
						.getColumnIndex(SAVETABLENAME)));
			}
		} catch (Exception ex) {

		} finally {

			if (cur != null) {
				cur.close();
			}
		}
		return edfObj;
	}
	
	// 查询文件下载表
	// fileName 数据源文件名称
	// enterprisenumber 需要查询的数据表的关联
	public EnterpriseDataFileObj queryByFileFileName(String fileName, int enterprisenumber) {
		
		// Works like queryByFileSavePath but matches on file name and reads SAVEPATH from the row.
		// It returns null with no match, or the last matching row.
		EnterpriseDataFileObj edfObj = null;
		Cursor cur = null;
		try {
			cur = db.getConnection().query(
					TAB_NAME,
					new String[] { FILEID,FILENAME,DATASOURCEID,LOCALFILEDATE,
							SERVERFILEDATE,FILESTATUS,FILETYPE,UPDATEFLAG,DOWNFLAG,SAVEPATH,DOWNURL,ENCTRANS,ISSQLITE,SAVETABLENAME },
					FILENAME + "=? AND " + ENTERPRISENUMBER + "=?", new String[] {
							fileName, String.valueOf(enterprisenumber) }, null, null, null);
			while (cur.moveToNext()) {
				
				edfObj = new EnterpriseDataFileObj();
				edfObj.setFileid(cur.getString(cur.getColumnIndex(FILEID)));
				edfObj.setFileName(cur.getString(cur.getColumnIndex(FILENAME)));
				edfObj.setDatasourceid(cur.getString(cur.getColumnIndex(DATASOURCEID)));
				edfObj.setLocalfiledate(cur.getString(cur.getColumnIndex(LOCALFILEDATE)));
				edfObj.setServerfiledate(cur.getString(cur.getColumnIndex(SERVERFILEDATE)));
				edfObj.setFilestatus(cur.getString(cur.getColumnIndex(FILESTATUS)));
				edfObj.setFiletype(cur.getString(cur.getColumnIndex(FILETYPE)));
				edfObj.setUpdateFlag(cur.getString(cur.getColumnIndex(UPDATEFLAG)));
				edfObj.setPraseFlag(cur.getString(cur.getColumnIndex(DOWNFLAG)));
				edfObj.setSavePath(cur.getString(cur.getColumnIndex(SAVEPATH)));
				edfObj.setDownUrl(cur.getString(cur.getColumnIndex(DOWNURL)));
				edfObj.setEnctrans(cur.getString(cur.getColumnIndex(ENCTRANS)));
				edfObj.setIssqlite(cur.getString(cur.getColumnIndex(ISSQLITE)));
				edfObj.setSaveTableName(cur.getString(cur
						.getColumnIndex(SAVETABLENAME)));
			}
		} catch (Exception ex) {

		} finally {

			if (cur != null) {
				cur.close();
			}
		}
		return edfObj;
	}
	
}
