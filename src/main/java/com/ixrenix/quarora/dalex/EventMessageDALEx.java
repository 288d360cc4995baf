/*
 * Stores event messages in a per-user SQLite table whose name is built from the enterprise number
 * and account unless a table name is passed in, keyed by workflow instance ID. Either constructor
 * creates the table on first use, so one must run before any other method touches TB_NAME.
 * Messages are written one row at a time from EventMsgEntity, looked up by key, paged newest-first
 * by update time, counted by read status, updated or deleted by key, and the whole table can be
 * dropped. Query errors are printed and turned into false, empty or default results rather than
 * thrown.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.bean.EventMsgEntity;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

public class EventMessageDALEx {

	/**
	 * Set by the constructors; the query, insert, update and delete methods fetch their own
	 * EtionDB instead, while getEventListCountByState and getLatestUnreadInfo use this field.
	 */
	private EtionDB db = null;

	/** 消息表名 **/
	public String TB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_" + "sfa_t_xwmgt_message";

	/** 开始流程的人的ID **/
	public static final String USERINFO_ID = "senderid";
	/** 开始流程的人的名字 **/
	public static final String USERINFO_NAME = "sendername";
	/** 消息流程的事件ID **/
	public static final String RECEIVE_EVENT_ID = "receiveid";
	/** 消息流程的事件名字 **/
	public static final String RECEIVE_EVENTNAME = "receivename";
	/** 消息流程实例ID **/
	public static final String WORKFLOWINSTANCEID = "workflowinstanceid";
	/** 流程创建时间 **/
	public static final String CREATE_TIME = "createtime";
	/** 流程更新时间 **/
	public static final String UPDATE_TIME = "updatetime";
	/** 消息阅读状态，已读，未读 **/
	public static final String READ_STATUS = "readstatus";
	/*** 门店名称 **/
	public static final String STORE_NAME = "storename";

	/**
	 * Creates the default per-user table only when isTableExits reports it missing; the
	 * statement's IF NOT EXISTS also guards a race with another creator.
	 */
	public EventMessageDALEx() {
		db = EtionDB.get();
		if (!db.isTableExits(TB_NAME)) {

			String sql1 = "CREATE TABLE IF NOT EXISTS "+TB_NAME
					+ "("+WORKFLOWINSTANCEID+" varchar primary key," + USERINFO_ID + " varchar," + RECEIVE_EVENT_ID+ " varchar," + RECEIVE_EVENTNAME + " varchar," + USERINFO_NAME + " varchar," + CREATE_TIME
					+ " varchar, " + UPDATE_TIME + " varchar," + READ_STATUS + " varchar,"+STORE_NAME+" varchar)";
			db.creatTable(sql1, TB_NAME);
		}
	}

	/**
	 * Replaces the per-user default name with tableName before the existence check, so every later
	 * query on this instance uses the given table.
	 */
	public EventMessageDALEx(Context context, String tableName) {
		TB_NAME = tableName;
		db = EtionDB.get();
		if (!db.isTableExits(TB_NAME)) {
			Log.v("DB", TB_NAME + "is not exist");
			String sql1 = "CREATE TABLE IF NOT EXISTS " +TB_NAME + "("+WORKFLOWINSTANCEID+" varchar primary key," + USERINFO_ID + " varchar," + RECEIVE_EVENT_ID
					+ " varchar," + RECEIVE_EVENTNAME + " varchar," + USERINFO_NAME + " varchar," + CREATE_TIME + " varchar, "
					+ UPDATE_TIME + " varchar," + READ_STATUS + " varchar,"+STORE_NAME+" varchar)";
			db.creatTable(sql1, TB_NAME);
		} else {
			Log.v("DB", TB_NAME + "is exist");
		}
	}

	/**
	 * Runs a keyed select; string concatenation turns a null ID into the text "null" rather than
	 * passing null. Any exception yields false, and the cursor is closed in every path.
	 */
	public boolean isExistMessage(EventMsgEntity info) {
		EtionDB db = EtionDB.get();
		Cursor c = null;
		boolean isExist = false;
		try {

			String sql = "select * from  " + TB_NAME + " where "+WORKFLOWINSTANCEID+" =? ";
			c = db.find(sql, new String[] { ""+info.getWorkflowinstanceid()});

			if (c != null && c.getCount() > 0) {
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return isExist;
	}

	/**
	 * Matches the object's messageid against the workflow instance ID column; starts from true and
	 * flips to false on a null cursor or zero rows.
	 */
	public boolean isExistMessage(Entity.MessageInstanceObj obj) {
		EtionDB db = EtionDB.get();
		Cursor c = null;
		boolean isExist = true;
		try {

			String sql = "select * from  " + TB_NAME + " where "+WORKFLOWINSTANCEID+"=?";
			c = db.find(sql, new String[] { String.valueOf(obj.messageid) });

			if (c == null) {
				isExist = false;
			} else {
				if (c.getCount() <= 0) {
					isExist = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return isExist;
	}

	/**
	 * Maps every entity field to its column and inserts one row; returns true only when db.save
	 * reports success, and false on any exception.
	 */
	public boolean saveMessage(EventMsgEntity info) {

		boolean isok = false;
		Cursor c = null;
		try {
			EtionDB db = EtionDB.get();
			ContentValues values = new ContentValues();
			values.put(WORKFLOWINSTANCEID, info.getWorkflowinstanceid());
			values.put(USERINFO_ID, info.getSenderid());
			values.put(USERINFO_NAME, info.getSendername());
			values.put(RECEIVE_EVENT_ID, info.getReceEventid());

			values.put(RECEIVE_EVENTNAME, info.getReceEventname());
			values.put(CREATE_TIME, info.getCreatetime());
			values.put(UPDATE_TIME, info.getUpdatetime());
			values.put(READ_STATUS, info.getReadstatus());
			values.put(STORE_NAME, info.getCustomName());
			if (db.save(TB_NAME, values)) {
				isok = true;
				Log.d("sava one event message-----------", "sava message is ok!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return isok;
	}

	/**
	 * Removes the row whose key equals messageid; failures are printed and not reported to the
	 * caller.
	 */
	public void deleteMessage(String messageid) {
		EtionDB db = EtionDB.get();

		try {
			String whereClause = WORKFLOWINSTANCEID + "=? ";
			db.delete(TB_NAME, whereClause, new String[] { messageid });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	public void update(){
		
		
	}
	
	/**
	 * Pages rows by update time, newest first: getMoreMessageEntries(20, 40) skips 40 rows and
	 * returns at most the next 20. The column is varchar, so SQLite compares the times as text. An
	 * error returns whatever rows were read so far.
	 */
	public List<EventMsgEntity> getMoreMessageEntries(int nCount, int offset){
		List<EventMsgEntity> list = new ArrayList<EventMsgEntity>();
		Cursor c = null;
		String sql = "";
		try {
			EtionDB db = EtionDB.get();
			sql = "select * from " + TB_NAME + " order by "+UPDATE_TIME+" desc limit ? offset ?";
			c = db.find(sql, new String[]{String.valueOf(nCount), String.valueOf(offset)});
			if (c != null) {
				while (c.moveToNext()) {
					
					// Each row gets a fresh entity so the list holds distinct objects.
					EventMsgEntity info = new EventMsgEntity();
					String workflowinsid = c
							.getString(c.getColumnIndex(WORKFLOWINSTANCEID));
					String senderid = c.getString(c.getColumnIndex(USERINFO_ID));
					String receEventId = c.getString(c.getColumnIndex(RECEIVE_EVENT_ID));
					String sendername = c.getString(c
							.getColumnIndex(USERINFO_NAME));
					String receEventname = c.getString(c
							.getColumnIndex(RECEIVE_EVENTNAME));
					String createtime = c.getString(c
							.getColumnIndex(CREATE_TIME));
					String updatetime = c.getString(c
							.getColumnIndex(UPDATE_TIME));
					String readstatus = c.getString(c
							.getColumnIndex(READ_STATUS));
					String storename = c.getString(c
							.getColumnIndex(STORE_NAME));							
					info.setWorkflowinstanceid(workflowinsid);
					info.setSenderid(senderid);
					info.setSendername(sendername);
					info.setReceEventid(receEventId);
					info.setReceEventname(receEventname);
					info.setCreatetime(createtime);
					info.setUpdatetime(updatetime);
					info.setReadstatus(readstatus);
					info.setCustomName(storename);
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 清空存储的所有消息通知的内容表数据
	 */
	public void clearAllMessage() {
		try {
			EtionDB db = EtionDB.get();
			// Uses deleteTable2 on the whole table rather than a row delete.
			db.deleteTable2(TB_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * values is applied to the row keyed by workflowinstanceid; returns db.update's result, or
	 * false if it throws.
	 */
	public boolean updateMessage(String workflowinstanceid,ContentValues values){
		boolean bSuccess = false;
		try {
			EtionDB db = EtionDB.get();
			bSuccess = db.update(TB_NAME, values, WORKFLOWINSTANCEID+" =?", new String[] {workflowinstanceid});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSuccess;
	}

	/**
     * 根据事件状态获取数量
     */
	public int getEventListCountByState(int state) {
		int eventscount = 0;
		// The state is bound as text, so state 1 matches readstatus "1"; 0 is returned when no
		// cursor or row comes back.
		String sql = "SELECT COUNT(*) FROM " + TB_NAME + " WHERE readstatus = ?";
		Cursor cursor = db.find(sql, new String[]{String.valueOf(state)});
		if(null!=cursor && cursor.moveToFirst()) {
			eventscount = cursor.getInt(0);
			cursor.close();
		}
		return eventscount;
	}
	
	/**
	 * Returns a new, empty entity when the table has no rows; otherwise fills it from the row with
	 * the greatest create time, compared as text.
	 */
	public EventMsgEntity getLatestUnreadInfo(){
		EventMsgEntity info = new EventMsgEntity();
		Cursor c = null;
		try {
			 
			
			// limit 1 means the loop below runs at most once.
			c = db.find("select * from " +TB_NAME + " order by "+CREATE_TIME+" desc limit 1", null);
			while (c.moveToNext()) {	
					String workflowinsid = c
							.getString(c.getColumnIndex(WORKFLOWINSTANCEID));
					String senderid = c.getString(c.getColumnIndex(USERINFO_ID));
					String receEventId = c.getString(c.getColumnIndex(RECEIVE_EVENT_ID));
					String sendername = c.getString(c
							.getColumnIndex(USERINFO_NAME));
					String receEventname = c.getString(c
							.getColumnIndex(RECEIVE_EVENTNAME));
					String createtime = c.getString(c
							.getColumnIndex(CREATE_TIME));
					String updatetime = c.getString(c
							.getColumnIndex(UPDATE_TIME));
					String readstatus = c.getString(c
							.getColumnIndex(READ_STATUS));
					String storename = c.getString(c
							.getColumnIndex(STORE_NAME));			
					info.setWorkflowinstanceid(workflowinsid);
					info.setSenderid(senderid);
					info.setSendername(sendername);
					info.setReceEventid(receEventId);
					info.setReceEventname(receEventname);
					info.setCreatetime(createtime);
					info.setUpdatetime(updatetime);
					info.setReadstatus(readstatus);
					info.setCustomName(storename);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return info;
		
	}
}
