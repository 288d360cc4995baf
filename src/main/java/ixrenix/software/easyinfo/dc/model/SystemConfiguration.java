/*
 * Detects a first run by whether the configuration table exists. If it doesn't, isFirstRun creates
 * it with version code, version name and package time columns and returns true.
 */
package ixrenix.software.easyinfo.dc.model;

import android.content.Context;

import ixrenix.software.easyinfo.dc.EtionDB;

/** 
 * 系统版本号管理 
 *  
 */
public class SystemConfiguration  {

	public static final String TB_NAME="Etion_SYSCONFIG";
	private static String VERSION_CODE="versioncode";
	private static String VERSION_NAME="versionname";
	private static String VERSION_PACKGETIME = "packgetime";
	/**
	 * 是否第一次运行：配置表不存在时创建该表并返回true
	 */
	public    boolean isFirstRun(Context context) {
		boolean resulte = true;
		EtionDB db = EtionDB.get();
		// Because the table is created on the first call, every later call returns false.
		if (db.isTableExits(TB_NAME)) {
			resulte = false;
		} else {
			String creattable = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"("+
			" id_DB "+" integer " +"  primary key "+"  AUTOINCREMENT, "+
			 VERSION_CODE+" "+" VARCHAR,"+ VERSION_NAME+" VARCHAR,"
			+VERSION_PACKGETIME + "  VARCHAR)";
			db.creatTable(creattable);
		}
		return resulte;
	}

	
}
