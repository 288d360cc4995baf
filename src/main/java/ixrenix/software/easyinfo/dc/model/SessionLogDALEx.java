/*
 * Keeps a session log table whose rows hold a time, content text, device IMEI and IMSI, a type and
 * the account, keyed by an auto-increment id_DB. Rows are listed per account, inserted, and
 * deleted by id_DB. addLog fills an entry from TelephonyManager, the current account and the
 * current time, then stores it through add. Only the Context constructor sets db and creates the
 * table, so the instance that reads or writes must be built with it.
 */
package ixrenix.software.easyinfo.dc.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.Util;

import java.util.Date;
import java.util.Vector;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;

public class SessionLogDALEx {
	private static final String EACCOUNT = "eaccount";
	private static final String IMEI ="imei";
	private static final String IMSI = "imsi";
	private static final String LOGCONTENT = "logcontent";
	private static final  String LOGTIME ="logtime";
	private static final String TB_NAME = "sessionlog_tb";
	private static final String LOGTYPE="logtype";
	private EtionDB db = null;
	/**
	 * The table is created only when missing; id_DB is assigned by the database on insert.
	 */
	public SessionLogDALEx(Context context) {
		db = EtionDB.get();
		if (!db.isTableExits(TB_NAME)) {
			String creattable = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"("+
			" id_DB "+" integer " +"  primary key "+"  AUTOINCREMENT,"+
			LOGTIME+" "+" VARCHAR,"+
			LOGCONTENT+" VARCHAR,"+
			IMEI+"    VARCHAR,"+
			IMSI+"     VARCHAR,"+
			LOGTYPE+"     VARCHAR,"+
			EACCOUNT+"    VARCHAR"+
			" )";
			db.creatTable(creattable);
		}
	}
	public SessionLogDALEx() {
	}

	/**
	 * The account is matched as text because the column is VARCHAR. Returns null rather than an
	 * empty array when there are no rows or an exception occurs.
	 */
	public SessionLog[] getSessionLog(int eaccount){
		Vector<SessionLog> v = new Vector<SessionLog>();
		try{
			String sql = "select * from "+TB_NAME+"  where "+EACCOUNT+"=? ";
			Cursor cr = db.find(sql, new String[]{eaccount+""});
			while (cr.moveToNext()) {
				SessionLog temp = new SessionLog();
				temp.setId_DB(cr.getInt(cr.getColumnIndex("id_DB")));
				temp.setEaccount(cr.getString(cr.getColumnIndex(EACCOUNT)));
				temp.setImei(cr.getString(cr.getColumnIndex(IMEI)));
				temp.setImsi(cr.getString(cr.getColumnIndex(IMSI)));
				temp.setLogcontent(cr.getString(cr.getColumnIndex(LOGCONTENT)));
				temp.setLogtime(cr.getString(cr.getColumnIndex(LOGTIME)));
				temp.setLogtype(cr.getString(cr.getColumnIndex(LOGTYPE)));
				v.add(temp);
			}
			cr.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return v.size()>0?v.toArray(new SessionLog[0]):null;
	}
	public boolean add(SessionLog slog){
		try {
		// id_DB is left out so the database assigns the next key. Returns false only when an
		// exception is thrown.
		ContentValues value = new ContentValues();
		value.put(LOGTIME, slog.getLogtime());
		value.put(LOGCONTENT, slog.getLogcontent());
		value.put(IMEI, slog.getImei());
		value.put(IMSI, slog.getImsi());
		value.put(EACCOUNT, slog.getEaccount());
		value.put(LOGTYPE, slog.getLogtype());
		db.save(TB_NAME, value);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}
	public boolean delete(SessionLog slog){
		try{
			// Matches on id_DB, so the entry must come from getSessionLog; a hand-built one keeps
			// id 0. Returns true even when no row matched.
			db.delete(TB_NAME, " id_DB=? ", new String[]{slog.getId_DB()+""});
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
public boolean addLog(String content,Context context,String type){
		
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			String imsi = tm.getSubscriberId();
			// SessionLog is a non-static inner class and needs an enclosing instance; this second
			// object only supplies it, and the row is saved through this instance's add.
			SessionLogDALEx m_sessionlogdalex = new SessionLogDALEx();
			SessionLog msl = m_sessionlogdalex.new SessionLog();
			msl.setEaccount(AppContext.getInstance().getEAccount()+"");
			msl.setImei(imei);
			msl.setImsi(imsi);
			msl.setLogtype(type);
			msl.setLogcontent(content);
			// The time comes from ConditionUtil.getTimeMillis formatted by Util.getTime. The
			// result of add is ignored, so true is returned unless an earlier step throws.
			msl.setLogtime(Util.getTime(new Date(ConditionUtil.getTimeMillis())));
			add(msl);
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	//sessionlog
	public class SessionLog{
		/**
		 * Holds the auto-increment key; stays 0 until set from a database row.
		 */
		private int id_DB;
		private String logtime;
		private String logcontent;
		private String imei;
		private String imsi;
		private String logtype;
		private String eaccount;
		public int getId_DB() {
			return id_DB;
		}
		public void setId_DB(int id_DB) {
			this.id_DB = id_DB;
		}
		public String getLogtime() {
			return logtime;
		}
		public void setLogtime(String logtime) {
			this.logtime = logtime;
		}
		public String getLogcontent() {
			return logcontent;
		}
		public void setLogcontent(String logcontent) {
			this.logcontent = logcontent;
		}
		public String getImei() {
			return imei;
		}
		public void setImei(String imei) {
			this.imei = imei;
		}
		public String getImsi() {
			return imsi;
		}
		public void setImsi(String imsi) {
			this.imsi = imsi;
		}
		public String getEaccount() {
			return eaccount;
		}
		public void setEaccount(String eaccount) {
			this.eaccount = eaccount;
		}
		public String getLogtype() {
			return logtype;
		}
		public void setLogtype(String logtype) {
			this.logtype = logtype;
		}		
	}
}
