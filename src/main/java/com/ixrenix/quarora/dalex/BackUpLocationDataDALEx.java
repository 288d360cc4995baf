/*
 * Keeps backup location records in a SQLite table whose name includes the current account. The
 * constructor makes sure the table exists, so save, queryBackUpBaiDuMapData and clearTable can
 * assume it is there. save flattens one GISDataObj into a row. The query turns every row back into
 * a BaiDuMapDataBackUpBean. clearTable empties the store by dropping the table and recreating it.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.bean.BaiDuMapDataBackUpBean;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

/**
 * 百度定位备用数据持久层
 */
public class BackUpLocationDataDALEx {
	/**
	 * Built once when the instance is created from the account current at that moment, so an
	 * instance made before an account switch keeps writing to the old account's table.
	 */
	public String TB_NAME = "DB_" + UserProxy.getEAccount() + "BDLocationbackup";

	private static final String ENTERPRISENUMBER = "enterprisenumber";
	private static final String USERNUMBER = "usernumber";
	private static final String SOURCE = "source";
	private static final String RECORDTIME = "recordtime";
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";
	private static final String STARNUM = "starnum";
	private static final String LAC = "lac";
	private static final String CELLID = "cellid";
	private static final String SIGNALSTRENGTH = "signalstrength";

	private EtionDB db = null;

	/**
	 * Creates the table only when isTableExits reports it missing; the CREATE statement also
	 * carries IF NOT EXISTS, so a repeated creation is harmless.
	 */
	public BackUpLocationDataDALEx() {
		db = EtionDB.get();
		if (!db.isTableExits(TB_NAME)) {
			creatNewTable();
		}
	}

	private void creatNewTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
				+ "(  id_DB  integer   primary key  AUTOINCREMENT ," +
				"enterprisenumber INTEGER," +
				"usernumber INTEGER," +
				"source INTEGER," +
				"recordtime LONG," +
				"longitude INTEGER," +
				"latitude INTEGER," +
				"starnum VARCHAR," +
				"lac VARCHAR," +
				"cellid VARCHAR," +
				"signalstrength VARCHAR" +
				" )";
		db.creatTable(sql, TB_NAME);
	}

	/**
	 * backupfields must hold at least four entries: index 0 goes to starnum, 1 to lac, 2 to cellid
	 * and 3 to signalstrength. Fewer entries throw ArrayIndexOutOfBoundsException, and a null
	 * recordtime throws NullPointerException before anything is saved.
	 */
	public void save(Entity.GISDataObj info) {
		ContentValues values = new ContentValues();
		values.put(ENTERPRISENUMBER, info.enterprisenumber);
		values.put(USERNUMBER, info.usernumber);
		values.put(SOURCE, info.source);
		// The record time is stored as epoch milliseconds in the LONG column and read back with
		// getLong.
		values.put(RECORDTIME, info.recordtime.getTime());
		values.put(LONGITUDE, info.longitude);
		values.put(LATITUDE, info.latitude);
		values.put(STARNUM, info.backupfields[0].Itemname);
		values.put(LAC, info.backupfields[1].Itemname);
		values.put(CELLID, info.backupfields[2].Itemname);
		values.put(SIGNALSTRENGTH, info.backupfields[3].Itemname);

		db.save(TB_NAME, values);
	}

	/**
	 * 查询百度定位备份数据
	 */
	public List<BaiDuMapDataBackUpBean> queryBackUpBaiDuMapData(){
		String sql = "select * from " + TB_NAME;
		Cursor cursor = null;
		// Stays null if db.find throws, so in that case the method returns null instead of an
		// empty list.
		List<BaiDuMapDataBackUpBean> resultList = null;
		try {
			cursor = db.find(sql, null);
			resultList = new ArrayList<>();
			if(cursor == null)
			{
				// A null cursor yields an empty list rather than null.
				return resultList;
			}
			while (cursor.moveToNext()) {
				BaiDuMapDataBackUpBean info = new BaiDuMapDataBackUpBean();
				int enterpriseNum = cursor.getInt(cursor.getColumnIndex(ENTERPRISENUMBER));
				int userNum = cursor.getInt(cursor.getColumnIndex(USERNUMBER));
				int source = cursor.getInt(cursor.getColumnIndex(SOURCE));
				long recordtime = cursor.getLong(cursor.getColumnIndex(RECORDTIME));
				int longtude = cursor.getInt(cursor.getColumnIndex(LONGITUDE));
				int latude = cursor.getInt(cursor.getColumnIndex(LATITUDE));
				String startNum = cursor.getString(cursor.getColumnIndex(STARNUM));
				String lac = cursor.getString(cursor.getColumnIndex(LAC));
				String cellid = cursor.getString(cursor.getColumnIndex(CELLID));
				String signal = cursor.getString(cursor.getColumnIndex(SIGNALSTRENGTH));

				System.out.println("---------longitude:"+longtude+"--------latitude:"+latude);

				info.setEnterprisenumber(enterpriseNum);
				info.setUsernumber(userNum);
				info.setSource(source);
				info.setRecordtime(recordtime);
				info.setLatitude(latude);
				info.setLongitude(longtude);
				info.setStarnum(startNum);
				info.setLac(lac);
				info.setCellid(cellid);
				info.setSignalstrength(signal);
				resultList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// Unlike save and clearTable, this query also calls close on the EtionDB handle after
			// reading.
			if(db != null)
			{
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * Drops the table and immediately recreates it with the same schema, so later save calls on
	 * this instance still find a table.
	 */
	public void clearTable(){
		db.deleteTable(TB_NAME);
		creatNewTable();
	}
}
