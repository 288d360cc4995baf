/*
 * Copies every table of a SQLite file at a given path into the EtionDB app database, creating each
 * missing table with string columns. Rows are batched in groups of 500 through writeDataIntoTable.
 * The source file is deleted only if every table was created and fully written.
 */
package com.ixrenix.quarora.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.dc.EtionDBimp;
import ixrenix.software.easyinfo.logic.FileManager;

public class ParseLocalDataUtil implements BasicUIEvent {
	private String filename = null;
	/**
	 *  解析db文件
	 */
	public static final int PARSE_DB = 1;
	private static final String TAG = "ParseLocalDataUtil";
	/**
	 * Being private, this constructor blocks building an instance without a file name.
	 */
	private ParseLocalDataUtil(){
		
	}
	
	public ParseLocalDataUtil(String filename){
		this.filename = filename;
	}
	
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case PARSE_DB:
			parseLocalDB();
			break;

		default:
			break;
		}
	}
	
	/**
	 * A null file name, or a missing or empty file, does nothing.
	 */
	public synchronized void parseLocalDB(){
		ArrayList<String> tblNames = new ArrayList<String>();
		if(filename!=null){
			File file = new File(filename);
			byte[] dbData = FileManager.getData(file);
			if(dbData!=null&&dbData.length>0){

				SQLiteDatabase serverSqlite = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				Cursor cursor =null;
				String sql = null;
				String tblName = null;
				boolean allCopied = true;
				// Table names are gathered first and the cursor is closed before any table is
				// copied, so the copy loop never shares a cursor with the name query.
				Cursor tblc = serverSqlite.rawQuery("select name from sqlite_master where type='table'", null);
				if(tblc.moveToFirst()){
					while (!tblc.isAfterLast()) { 
						tblNames.add(tblc.getString(tblc.getColumnIndex("name")));
						tblc.moveToNext();
					}
				}
				tblc.close();
				for(String tblName2:tblNames){
					sql = "select * from "+tblName2;
					try {
						// The source database is opened again if it was closed during an earlier
						// table's copy.
						if(!serverSqlite.isOpen()){
							Log.v(TAG, "local databse has closed unknow");
							serverSqlite = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.CREATE_IF_NECESSARY);
						}
						tblName = tblName2;
						cursor = serverSqlite.rawQuery(sql, null);
						if(cursor != null){
							String[] titles = cursor.getColumnNames();
							// A table that cannot be created marks the run incomplete, and its
							// rows are skipped.
							boolean created = createNewTable(tblName, titles);
							if(!created) allCopied = false;
							if(created){
								List<String[]> tmlData = new ArrayList<String[]>();
								boolean b = true;
								// An empty source table still counts as copied once its
								// destination table exists.
								if(cursor.moveToFirst()){
									while (!cursor.isAfterLast()) { 
										String[] row = new String[titles.length];
										for (int i = 0; i < titles.length; i++) {
											row[i] = cursor.getString(i);
										}
										tmlData.add(row);
										// Example: 1203 rows are written as 500, 500, then the
										// remaining 203 after the loop.
										if(tmlData.size()==500)
										{
											b = writeDataIntoTable(tblName, titles, tmlData);
											tmlData.clear();
											if(!b){
												Log.e(TAG,"=====内置数据初始化写入失败;tableName:"+tblName);
												break;
											}else{
												Log.v(TAG,"插入500条数据");
											}
										}
										cursor.moveToNext();
									}
									if(tmlData.size()>0)
											b = writeDataIntoTable(tblName, titles, tmlData);
									if(!b){
										allCopied = false;
										Log.e(TAG,"=====内置数据初始化写入失败;tableName:"+tblName);
									}else{
										Log.v(TAG,"区域表更新写入完成");
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						allCopied = false;
						Log.e(TAG,"====内置数据初始化写入过程中发生错误;Exception:"+e.toString());
					}
					finally
					{
						if(cursor!=null && !cursor.isClosed())
						{
							cursor.close();
						}
					}
				}
				// close and remove the source database only after every table has been copied
				if(serverSqlite!=null&&serverSqlite.isOpen())
				{
					serverSqlite.close();
				}
				// If any table failed, the source file is kept.
				if(allCopied)
				{
					File f =new File(filename);
					f.delete();
				}
			}
		}
		
	}
	/**
	 * An existing table returns true unchanged, with no column check. Otherwise, for titles
	 * ["a","b"] it builds an id_DB autoincrement key plus "a VARCHAR , b VARCHAR )". Any exception
	 * or a null db returns false.
	 */
	private static synchronized boolean createNewTable(String tableName,String[] titles)
	{
		boolean z = false;
		try 
		{
			EtionDBimp db = EtionDB.get();
			if(db!=null)
			{
				if(!db.isTableExits(tableName)){
					StringBuffer sql = new StringBuffer();
					sql.append("CREATE TABLE IF NOT EXISTS  "+tableName+" (");
					sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
					for(int i = 0 ;i < titles.length ;i ++){
						if((i+1) < titles.length){
							sql.append(titles[i]+"  VARCHAR , ");
						}
						else
						{
							sql.append(titles[i]+"  VARCHAR  )");
						}
					}
					System.out.println("创建数据源表的SQL语句="+sql.toString());
					z = db.creatTable(sql.toString(),tableName);
				}
				else
				{
					z = true;
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return z;
	}
	private static synchronized boolean writeDataIntoTable(String tableName,String[] titles,List<String[]> data){
		boolean z = false;
		try 
		{
			EtionDBimp db = EtionDB .get();
			if(db!=null){
				int size = data.size();
				List<ContentValues> valueList = new ArrayList<ContentValues>();
				for(int i = 0 ;i < size ;i++){
					ContentValues values = new ContentValues();
					String[] row = data.get(i);
					for(int j = 0 ;j < row.length ;j++){
						// Null values are stored as empty strings, and row[j] goes into the column
						// named titles[j].
						values.put(titles[j], row[j]!=null?row[j]:"");
					}
					valueList.add(values);
				}
				z = db.saveAll(tableName, valueList);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return z;
	}
}
