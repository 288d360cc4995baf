/*
 * Keeps a per-user SQLite table of location records, each a GISDataObj serialized through
 * ProtocolStream into a blob under a random UUID key. save adds a new row on every call, get
 * decodes every stored blob back into objects, and deleteAll removes every row while keeping the
 * table.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.EtionDB;

/**
 * 地图的本地存储
 * 
 */
public class LocationGisDALEx{
	
	/** 地图表单 **/
	public String TB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_" + "locationgis";
	/** 地图ID*/
	public static final String ID = "loc_id";	
	/** 地图信息 */	
	public static final String INFO = "loc_info";

	/**
	 * Assigned in the constructor, which also creates the table if missing; all methods rely on
	 * it.
	 */
	private EtionDB db = null;

	public LocationGisDALEx() {
		db = EtionDB.get();
		if (!db.isTableExits(TB_NAME)) {
			String sql = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"(" + ID+" varchar primary key," + INFO + " varchar)";

			db.creatTable(sql);
		}

	}
	/**
	 * 插入一条位置记录
	 * @return
	 */
	public boolean save(Entity.GISDataObj gis) {
		
		boolean bSuccess = false;
		try {
			ContentValues values = new ContentValues();
			ProtocolStream ps = new ProtocolStream();
			Entity.write(ps, gis);
			// A fresh UUID per call means repeated saves of the same data create separate rows
			// instead of replacing one.
			values.put(ID, UUID.randomUUID().toString());
			values.put(INFO, ps.toArray() );
			db.save(TB_NAME, values);
			// bSuccess reflects only that no exception was thrown; the result of db.save is not
			// consulted.
			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSuccess;
	}

	/**
	 * 查找所有位置记录
	 * @return
	 */
	public List<Entity.GISDataObj> get() {
		List<Entity.GISDataObj> lstInfo = new ArrayList<Entity.GISDataObj>();
		Cursor c=null;
		try {
			c=db.find("select * from "+TB_NAME,null);
			Entity.GISDataObj e = new Entity.GISDataObj();
			while(c.moveToNext()){
				byte[] data=c.getBlob(c.getColumnIndex(INFO));
				
				
				// The column is read as the raw bytes that were stored before decoding.
				byte[] buf = data;
				// True only for a zero-length blob, which is skipped instead of being decoded.
				if(buf.length-1<0){
					continue;
				}
				ProtocolStream ps = new ProtocolStream(buf);
				e = Entity.getgisdataobj(ps);		
				
				lstInfo.add(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lstInfo;
	}
	
	/**
	 * 清除所有的位置记录
	 * @return
	 */
	public boolean deleteAll() {
		boolean bSuccess = false;
		try {
			// Null where clause and arguments match every row.
			db.delete(TB_NAME, null, null);
			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSuccess;
	}

}
