/*
 * Reads and writes application settings in the tb_system SharedPreferences file, one key per
 * setting. Most getters take the value to return when the key has never been saved, and each saver
 * commits its change immediately.
 */
package com.ixrenix.quarora.dalex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用程序设置对象
 */
public class SystemSettingDALEx {
	private static final String TAB_SYSTEM = "tb_system";
	private static final String COL_BLUETOOCH = "col_bluetooch";
	private static final String COL_OPENXMPP = "col_openxmpp";
	private static final String MUIT_SERVER = "mult_server";
	private static final String DOWN_TASK = "down_task";
	private static final String ENTERPRISE = "enterprise";
	private static final String EACCOUNT = "eaccount";
	private static final String ENTERPRISE_DATA = "enterprise_data";
	private static final String SEND_QUEUE = "send_queue";
	private static final String COL_ISSETOPEXMPP = "col_issetopenxmpp";
	private static final String SERVER_VERSION_CODE = "server_version_code";
	
	@SuppressLint("InlinedApi")
	public SystemSettingDALEx(Context context) {
		sp = context.getSharedPreferences(TAB_SYSTEM, Context.MODE_APPEND);
	}

	private SharedPreferences sp = null;

	public int getXmppPreferences() {
		return sp.getInt(COL_OPENXMPP, 0);
	}

	/**
	 * Commits the flag and the value as two separate writes, flag first. isSetOpenXmpp can then
	 * tell a stored 0 from a value that was never set, while getXmppPreferences returns 0 in both
	 * cases.
	 */
	public void saveXmppPreferences( int xmpp) {
		sp.edit().putBoolean(
				COL_ISSETOPEXMPP, true)
				.commit();
		sp.edit().putInt(
				COL_OPENXMPP, xmpp)
				.commit();
	}
	
	public boolean isSetOpenXmpp() {
		return sp.getBoolean(COL_ISSETOPEXMPP, false);
	}

	public String getBluetoochDevice() {
		return sp.getString(COL_BLUETOOCH, "");
	}

	public void saveBluetoochDevice(String address) {
		sp.edit().putString(COL_BLUETOOCH, address).commit();
	}

	/**
	 * The argument is only the fallback for an unset key and is not stored; the other getters that
	 * take an argument behave the same way.
	 */
	public String getMultServerType(String servertype) {
		return sp.getString(MUIT_SERVER, servertype);
	}
	
	public void saveMultServerType(String servertype) {

		sp.edit().putString(MUIT_SERVER, servertype).commit();
		
	}
	
	public String getEnterprise(String enterprise) {
		return sp.getString(ENTERPRISE, enterprise);
	}

	public void saveEnterprise(String enterprise) {
		sp.edit().putString(ENTERPRISE, enterprise).commit();
	}
	
	public String getEccount(String eaccount) {
		return sp.getString(EACCOUNT, eaccount);
	}

	public void saveEccount(String eaccount) {
		sp.edit().putString(EACCOUNT, eaccount).commit();
	}
	
	
	public String getEnterpriseData(String edata) {
		return sp.getString(ENTERPRISE_DATA, edata);
	}

	public void saveEnterpriseData(String edata) {
		sp.edit().putString(ENTERPRISE_DATA, edata).commit();
	}
	
	
	public String getSendQueue(String queue) {
		return sp.getString(SEND_QUEUE, queue);
	}

	public void saveSendQueue(String queue) {
		sp.edit().putString(SEND_QUEUE, queue).commit();
	}
	/**
	 * 服务器版本号（离线数据列表请求带上），未保存时为空串
	 */
	public String getServerVersionCode() {
		// No fallback parameter here; an unset key yields the empty string.
		return sp.getString(SERVER_VERSION_CODE, "");
	}

	public String getDownTask(String downTask) {
		return sp.getString(DOWN_TASK, downTask);
	}
	
	/**
	 * Overwrites the whole stored value; the string is kept exactly as given.
	 */
	public void saveDownTask(String downTask) {
		sp.edit().putString(DOWN_TASK, downTask).commit();
	}

}
