/*
 * Keeps download records for each account in one shared SQLite table: the download path, file
 * name, downloaded length and progress. A lazily created singleton makes sure the table exists
 * before first use, and reset forces that check again. Every query, update and delete filters on
 * the account number that AppContext returns at call time, so records of other accounts are never
 * seen. saveOrUpdate chooses between inserting and updating the row keyed by path and account.
 */
package com.ixrenix.quarora.dalex;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;

public class DownloadDALEx {
	/**
	 * The table name is fixed rather than set per enterprise, so rows of different users are kept
	 * apart only by the eaccount column.
	 */
	private static final String TAB_DOWNLOAD = "file_download";
	private static final String COL_PATH = "file_downpath";
	private static final String COL_FILENAME = "file_name";
	private static final String COL_DOWNLENGTH = "file_length";
	private static final String COL_PROGRESS = "progress";
	private static final String COL_EACCOUNT = "eaccount";
	
	/**
	 * Holds the single instance. It is null until the first get() and again after reset().
	 */
	private static DownloadDALEx downloadDALEx = null;

	private DownloadDALEx() {}
	public static DownloadDALEx get() {
		// Table creation runs only on the call that builds the instance. Later calls return the
		// cached object without touching the database.
		if (downloadDALEx == null) {
			downloadDALEx = new DownloadDALEx();
			String fileDownload = "CREATE TABLE IF NOT EXISTS "+TAB_DOWNLOAD+" (id integer primary key autoincrement, "+COL_PATH+" varchar(100), "+COL_FILENAME+" varchar(100),"+COL_DOWNLENGTH+" INTEGER , "+COL_PROGRESS+" INTEGER , "+COL_EACCOUNT+" INTEGER )";
			EtionDB db = EtionDB.get();
			db.creatTable(fileDownload, TAB_DOWNLOAD);
		}
		return downloadDALEx;
	}
	/**
	 * 获取某个下载地址的下载文件长度
	 * @param path 下载地址
	 * @return 下载文件长度
	 */
	public int getDownloadLength(String path){
		int downloadlength = 0;
		EtionDB db = EtionDB.get();
		// Returns the length from the first row matching path and account. It returns 0 when no
		// row matches or there is no cursor, so 0 also means that nothing was recorded.
		Cursor cursor = db.find("select "+COL_DOWNLENGTH+" from "+TAB_DOWNLOAD+" where "+COL_PATH+"=? and " +COL_EACCOUNT+" = ?",new String[]{path,String.valueOf(AppContext.getInstance().getEAccount())});
		if(cursor!=null){
			if(cursor.moveToFirst()){
				downloadlength = cursor.getInt(0);
			}
			cursor.close();
		}
		return downloadlength;
	}
	/**
	 * 获取已经下载的进度
	 * @param path 下载地址
	 * @return 下载进度
	 */
	public int getProgress(String path) {
		int progress = 0;
		EtionDB db = EtionDB.get();
		// Same lookup as getDownloadLength, but on the progress column; it returns 0 when nothing
		// is stored.
		Cursor cursor = db.find("select "+COL_PROGRESS+" from "+TAB_DOWNLOAD+" where "+COL_PATH+"=? and " +COL_EACCOUNT+" = ?",new String[]{path,String.valueOf(AppContext.getInstance().getEAccount())});
		if(cursor!=null){
			if(cursor.moveToFirst()){
				progress = cursor.getInt(0);
			}
			cursor.close();
		}
		return progress;
	}
	
	/**
	 * 获取所有的下载地址
	 * @return 下载地址列表
	 */
	public List<String> getAllDownloadPath() {
		// The result is null when there is no cursor and an empty list when the account has no
		// records.
		List<String> list = null;
		EtionDB db = EtionDB.get();
		Cursor cursor = db.find("select "+COL_PATH+" from "+TAB_DOWNLOAD+" where " +COL_EACCOUNT+" = ?",new String[]{String.valueOf(AppContext.getInstance().getEAccount())});
		if(cursor!=null){
			list = new ArrayList<String>();
			while(cursor.moveToNext()){
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * 获取下载地址和文件名
	 * @return 下载地址和文件名
	 */
	public Map<String, String> getDonloadMap() {
		Map<String, String> map = null;
		Cursor cursor = null;
		try {
			EtionDB db = EtionDB.get();
			cursor = db.find("select "+COL_PATH+","+COL_FILENAME+" from "+TAB_DOWNLOAD+" where " +COL_EACCOUNT+" = ?",new String[]{String.valueOf(AppContext.getInstance().getEAccount())});
			if (cursor != null) {
				map = new HashMap<String, String>();
				// When a path appears in several rows, the map keeps the file name of the last row
				// read, because put replaces earlier values.
				while (cursor.moveToNext()) {
					map.put(cursor.getString(0), cursor.getString(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}
	/**
	 * 获取所有的下载地址和下载长度
	 * @return 下载地址和下载长度
	 */
	public Map<String, String> getBreakpointMap() {
		Map<String, String> map = null;
		EtionDB db = EtionDB.get();
		// Lengths are read with getString, so the map carries them as decimal text: a stored 2048
		// becomes "2048".
		Cursor cursor = db.find("select "+COL_PATH+","+COL_DOWNLENGTH+" from "+TAB_DOWNLOAD+" where " +COL_EACCOUNT+" = ?",new String[]{String.valueOf(AppContext.getInstance().getEAccount())});
		if(cursor!=null){
			map = new HashMap<String,String>();
			while(cursor.moveToNext()){
				map.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return map;
	}
	/**
	 * 保存下载记录
	 * @param path 地址
	 * @param fileName 下载文件名
	 * @param downlength 下载长度
	 * @param downSize 下载进度
	 * @return 成功：true 失败：false
	 */
	public boolean save(String path, String fileName, int downlength, int downSize) {
		boolean success = true;
		EtionDB db = EtionDB.get();
		// The insert runs inside a transaction. setTransactionSuccessful is reached only if the
		// insert did not throw, so endTransaction in finally commits on success and rolls back
		// otherwise.
		db.getConnection().beginTransaction();
		try {
			// Nothing here checks for an existing row, so two calls for one path and account
			// produce two rows. saveOrUpdate looks the row up first to avoid this.
			db.getConnection().execSQL("insert into "+TAB_DOWNLOAD+"("+COL_PATH+", "+COL_FILENAME+", "+COL_DOWNLENGTH+" ,"+COL_PROGRESS+" ,"+COL_EACCOUNT+" ) values(?,?,?,?,?)", new Object[] { path,
					fileName, downlength, downSize,AppContext.getInstance().getEAccount() });
			db.getConnection().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.getConnection().endTransaction();
		}
		return success;
	}	
	

	/**
	 * 更新下载记录
	 * @param path 地址
	 * @param fileName 文件名
	 * @param downlength 下载长度
	 * @param totalSize 下载进度
	 * @return 成功：true 失败：false
	 */
	public boolean update(String path, String fileName, int downlength, int totalSize) {
		boolean success = true;
		EtionDB db = EtionDB.get();
		db.getConnection().beginTransaction();
		try {
			// The arguments are bound in the order downlength, fileName, totalSize, path, account,
			// matching the SET and then the WHERE placeholders, so changing one order means
			// changing the other. Every row for this path and account is updated.
			db.getConnection().execSQL("update "+TAB_DOWNLOAD+" set "+COL_DOWNLENGTH+"=? , "+COL_FILENAME+"=? , "+COL_PROGRESS+" = ? where "+COL_PATH+"=? and " +COL_EACCOUNT+" = ?",
					new Object[] { downlength,fileName,totalSize, path ,AppContext.getInstance().getEAccount()});
			db.getConnection().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.getConnection().endTransaction();
		}
		return success;
	}
	
	/**
	 * 保存或更新下载记录
	 * @param path 地址
	 * @param fileName 下载文件名
	 * @param downlength 下载长度
	 * @param totalSize 下载进度
	 * @return 成功：true 失败：false
	 */
	public boolean saveOrUpdate(String path, String fileName, int downlength, int totalSize) {
		boolean success = true;
		EtionDB db = EtionDB.get();
		// Any existing row for this path and account selects the update branch; otherwise a new
		// row is inserted.
		Cursor cursor = db.find("select * from "+TAB_DOWNLOAD+" where "+COL_PATH+"=? and " +COL_EACCOUNT+" = ?", new String[]{path,String.valueOf(AppContext.getInstance().getEAccount())});
		if(cursor!=null){
			try{
				if(cursor.moveToFirst()){
					update(path, fileName, downlength, totalSize);
				}else{
					save(path, fileName, downlength, totalSize);
				}
			}catch(Exception e){
				success = false;
				e.printStackTrace();
			}finally{
				cursor.close();
			}
		}else{
			// success becomes false when the lookup yields no cursor or an exception escapes the
			// branch.
			success = false;
		}
		return success;
	}
	
	/**
	 * 删除下载记录
	 * @param path 地址
	 * @return 成功：true 失败：false
	 */
	public boolean delete(String path) {
		EtionDB db = EtionDB.get();
		// Returns what db.delete reports. Only rows of the current account are removed.
		return db.delete(TAB_DOWNLOAD, COL_PATH+"=? and " +COL_EACCOUNT+" = ?", new String[]{path,String.valueOf(AppContext.getInstance().getEAccount())});
	}
	
	/**
	 * 重置单例，下次获取时重新建表
	 */
	public static void reset() {
		// Clearing the reference makes the next get() build a new instance and run CREATE TABLE IF
		// NOT EXISTS again, which recreates the table if it has been dropped.
		downloadDALEx = null;
	}
}
