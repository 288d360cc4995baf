/*
 * Declares the storage operations EtionDB implements: boolean writes and table management, raw
 * queries that return a Cursor, and table-existence checks. getConnection returns Object, so
 * callers cast it to the concrete handle type.
 */
package ixrenix.software.easyinfo.dc;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * updateWithTransaction and insertOrIgnore are not declared here, so they are reachable only
 * through EtionDB.
 */
public interface EtionDBimp {
	/**
	 * 存储对象。
	 */
	public boolean save( String _tableName ,ContentValues values) ;
	/**
	 * 存储多对象表。
	 */
	public boolean saveAll( String _tableName ,List<ContentValues> values) ;
	/**
	 * 更新操作。
	 */
	public boolean update( String _tableName ,ContentValues values ,String whereClause, String[] whereArgs);
	/**
	 * 删除。
	 */
	public boolean delete(String _tableName  , String whereClause, String[] whereArgs);
	/**
	 * 查找。
	 */
	public Cursor find( String sql, String[] selectionArgs);
	/**
	 * 执行SQL。
	 */
	public boolean execSQL(String sql);
	/**
	 * 创建表。
	 */
	public boolean creatTable(String sql ,String tablename) ;
	/**
	 * 创建表。
	 */
	public boolean creatTable2(String sql ,String tablename) ;
	/**
	 * 删除表。
	 */
	public boolean deleteTable(String str) ;
	/**
	 * 删除表2。
	 */
	public boolean deleteTable2(String str) ;
	/**
	 *判断某个表是否存在。
	 */
	public boolean isTableExits(String tablename);
	/**
	 *判断某个表是否存在。
	 */
	public boolean isTableExits(EtionDBimp edb ,Object obj,String tablename);
	/**
	 * 获取连接。
	 */
	public Object getConnection();

	/**
	 * 在一个事务中插入多行
	 */
	public boolean saveWithTransaction(String _tableName, List<ContentValues> values);
}
