/*
 * Persists work items through EtionDB and rebuilds them as WorkObj instances. The constructor
 * makes sure the table exists. saveWork inserts a row from a WorkObj plus a caller-supplied user
 * number, and updateWork rewrites every column except the UUID for the row matched by work.id.
 * getMyWorks and getSingleWork read rows back. Dates are written as text through Util.getTime and
 * read through Util.String2Date, and UUIDs as their string form, so both directions must keep
 * these formats in step. clearTable drops and recreates the table, and the two-argument updateWork
 * and updateWorkStatus run raw SQL with positional arguments.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.EtionDB;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.WorkObj;

/**
 * Local store for WorkObj records in xw_work, one row per save. xw_id holds the UUID text and the
 * autoincrement id gives insertion order.
 */
public class WorkDALEx {

	public static final String TAB_NAME = "xw_work";
	/**
	 * Text column holding the WorkObj UUID, separate from the integer autoincrement primary key
	 * id.
	 */
	public static final String ID = "xw_id";
	public static final String TITLE = "xw_title";
	public static final String DESCRIPTION = "xw_description";
	public static final String TYPE = "xw_type";
	public static final String PLAN_START_TIME = "xw_plan_start_time";
	public static final String PLAN_END_TIME = "xw_plan_end_time";
	public static final String ACTUAL_START_TIME = "xw_actual_start_time";
	public static final String ACTUAL_END_TIME = "xw_actual_end_time";
	public static final String CREATE_TIME = "xw_create_time";
	public static final String STATUS = "xw_status";
	public static final String ENTERPRISE_NUMBER = "xw_enterprise_number";
	public static final String USER_NUMBER = "xw_user_number";
	public static final String PRIORITY = "xw_priority";
	public static final String PARENT_ID = "xw_parent_id";
	public static final String COMMUNICATEGROUP_ID = "xw_communicate_group_id";
	public static final String MAIN_LEADER = "xw_main_leader";
	public static final String HANDLER = "xw_handler";

	private EtionDB db = null;

	/**
	 * The table is created only when EtionDB reports it missing, so constructing this class is
	 * enough before any read or write.
	 */
	public WorkDALEx() {
		if (db == null) {
			db = EtionDB.get();
		}
		// 如果表不存在，则创建
		if (!db.isTableExits(WorkDALEx.TAB_NAME)) {
			this.createDataFileTable();
		}
	}

	/**
	 * 功能：建表
	 */
	public void createDataFileTable() {
		// Times are declared VARCHAR because they are stored as strings from Util.getTime. The
		// parent and group ids are VARCHAR because they hold UUID text, and the remaining numeric
		// fields are INTEGER. Any column added here must also be added to the save, update and
		// read methods.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TAB_NAME);
		sb.append("(id integer primary key autoincrement, ");
		sb.append(ID ).append(" " );
		sb.append(" VARCHAR" );
		sb.append("," );
		
		sb.append(TITLE ).append(" " );
		sb.append("VARCHAR");
		sb.append("," );
		
		sb.append(DESCRIPTION ).append(" " );
		sb.append("VARCHAR" );
		sb.append("," );
		
		sb.append(TYPE ).append(" " );
		sb.append("INTEGER" );
		sb.append("," );
		
		sb.append(PLAN_START_TIME ).append(" " );
		sb.append("VARCHAR" );
		sb.append("," );
		
		sb.append(PLAN_END_TIME ).append(" " );
		sb.append("VARCHAR" );
		sb.append("," );
		
		sb.append(ACTUAL_START_TIME ).append(" " );
		sb.append("VARCHAR" );
		sb.append("," );
		
		sb.append(ACTUAL_END_TIME ).append(" " );
		sb.append("VARCHAR" );
		sb.append("," );
		
		sb.append(CREATE_TIME ).append(" " );
		sb.append("VARCHAR" );
		sb.append("," );
		
		sb.append(STATUS ).append(" " );
		sb.append("INTEGER" );
		sb.append("," );
		
		sb.append(ENTERPRISE_NUMBER ).append(" " );
		sb.append("INTEGER" );
		sb.append("," );
		
		sb.append(USER_NUMBER ).append(" " );
		sb.append("INTEGER" );
		sb.append("," );
		
		sb.append(PRIORITY ).append(" " );
		sb.append("INTEGER" );
		sb.append("," );
		
		sb.append(PARENT_ID ).append(" " );
		sb.append("VARCHAR" );
		sb.append("," );
		
		sb.append(COMMUNICATEGROUP_ID ).append(" " );
		sb.append("VARCHAR" );
		sb.append("," );
		
		sb.append(MAIN_LEADER ).append(" " );
		sb.append(" INTEGER" );
		sb.append("," );
		
		sb.append(HANDLER ).append(" " );
		sb.append("INTEGER" );
		sb.append(")");
		db.creatTable(sb.toString(), WorkDALEx.TAB_NAME);
	}
	
	/**
	 * Always inserts a new row, so saving the same work twice leaves two rows with the same xw_id,
	 * and getSingleWork then returns only the first. parentId and communicateGroupId must be
	 * non-null, since toString() is called on them.
	 */
	public void saveWork(WorkObj work,int userNumber){
		ContentValues cv = new ContentValues();
		cv.put(ID, work.id.toString());
		cv.put(TITLE, work.title);
		cv.put(DESCRIPTION, work.description);
		cv.put(TYPE, work.type);
		cv.put(PLAN_START_TIME, Util.getTime(work.planStartTime));
		cv.put(PLAN_END_TIME, Util.getTime(work.planEndTime));
		cv.put(ACTUAL_START_TIME, Util.getTime(work.actualStartTime));
		cv.put(ACTUAL_END_TIME, Util.getTime(work.actualEndTime));
		cv.put(CREATE_TIME, Util.getTime(work.createTime));
		cv.put(STATUS, work.status);
		cv.put(ENTERPRISE_NUMBER, work.enterpriseNumber);
		// The user number comes from the caller, not from the WorkObj.
		cv.put(USER_NUMBER, userNumber);
		cv.put(PRIORITY, work.priority);
		cv.put(PARENT_ID, work.parentId.toString());
		cv.put(COMMUNICATEGROUP_ID, work.communicateGroupId.toString());
		cv.put(MAIN_LEADER, work.mainLeader);
		cv.put(HANDLER, work.handler);
		db.save(TAB_NAME, cv);
	}
	
	/**
	 * Leaves xw_id unchanged and targets rows by the string form of work.id. Like saveWork, it
	 * needs non-null parentId and communicateGroupId.
	 */
	public void updateWork(WorkObj work,int userNumber){
		ContentValues cv = new ContentValues();
		cv.put(TITLE, work.title);
		cv.put(DESCRIPTION, work.description);
		cv.put(TYPE, work.type);
		cv.put(PLAN_START_TIME, Util.getTime(work.planStartTime));
		cv.put(PLAN_END_TIME, Util.getTime(work.planEndTime));
		cv.put(ACTUAL_START_TIME, Util.getTime(work.actualStartTime));
		cv.put(ACTUAL_END_TIME, Util.getTime(work.actualEndTime));
		cv.put(CREATE_TIME, Util.getTime(work.createTime));
		cv.put(STATUS, work.status);
		cv.put(ENTERPRISE_NUMBER, work.enterpriseNumber);
		cv.put(USER_NUMBER, userNumber);
		cv.put(PRIORITY, work.priority);
		cv.put(PARENT_ID, work.parentId.toString());
		cv.put(COMMUNICATEGROUP_ID, work.communicateGroupId.toString());
		cv.put(MAIN_LEADER, work.mainLeader);
		cv.put(HANDLER, work.handler);
		db.update(TAB_NAME,cv,ID,new String[]{work.id.toString()});
	}
	
	/**
	 * Returns rows for the given enterprise and user, highest autoincrement id (latest insert)
	 * first. The list is empty when nothing matches and null if find throws before the list
	 * exists. If a row fails to parse, the rows read so far are returned.
	 */
	public List<WorkObj> getMyWorks(int enterpriseNumber,int userNumber){
		Cursor cursor = null;
		List<WorkObj> list = null;
		try{
			cursor = db.find("select * from "+TAB_NAME+" where "+ENTERPRISE_NUMBER+"=? and "+USER_NUMBER+"=? order by id desc", new String[]{String.valueOf(enterpriseNumber),String.valueOf(userNumber)});
			list = new ArrayList<Entity.WorkObj>();
			while(cursor!=null&&cursor.moveToNext()){
				WorkObj obj = new Entity.WorkObj();
				// UUID.fromString throws on malformed text, and the outer catch then stops the
				// loop.
				obj.id=UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
				obj.title = cursor.getString(cursor.getColumnIndex(TITLE));
				obj.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
				obj.type = cursor.getInt(cursor.getColumnIndex(TYPE));
				// Each stored time string is turned back into a Date by Util.String2Date, the
				// reverse of the Util.getTime call used when saving.
				obj.planStartTime=Util.String2Date(cursor.getString(cursor.getColumnIndex(PLAN_START_TIME)));
				obj.planEndTime=Util.String2Date(cursor.getString(cursor.getColumnIndex(PLAN_END_TIME)));
				obj.actualStartTime = Util.String2Date(cursor.getString(cursor.getColumnIndex(ACTUAL_START_TIME)));
				obj.actualEndTime = Util.String2Date(cursor.getString(cursor.getColumnIndex(ACTUAL_END_TIME)));
				obj.createTime=Util.String2Date(cursor.getString(cursor.getColumnIndex(CREATE_TIME)));
				obj.status=cursor.getInt(cursor.getColumnIndex(STATUS));
				obj.enterpriseNumber=cursor.getInt(cursor.getColumnIndex(ENTERPRISE_NUMBER));
				obj.priority=cursor.getInt(cursor.getColumnIndex(PRIORITY));
				// Parent and group ids must hold valid UUID text, or reading the row fails like a
				// bad xw_id.
				obj.parentId = UUID.fromString(cursor.getString(cursor.getColumnIndex(PARENT_ID)));
				obj.communicateGroupId = UUID.fromString(cursor.getString(cursor.getColumnIndex(COMMUNICATEGROUP_ID)));
				obj.mainLeader = cursor.getInt(cursor.getColumnIndex(MAIN_LEADER));
				obj.handler = cursor.getInt(cursor.getColumnIndex(HANDLER));
				
				list.add(obj);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns null when no row has this xw_id or reading fails; with duplicate ids only the first
	 * row is used.
	 */
	public WorkObj getSingleWork(String id){
		Cursor cursor = null;
		WorkObj obj = null;
		try{
			cursor = db.find("select * from "+TAB_NAME+" where "+ID+"=? ", new String[]{id});
			if(cursor!=null){
				if(cursor.moveToFirst()){
					obj = new Entity.WorkObj();
					obj.id=UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
					obj.title = cursor.getString(cursor.getColumnIndex(TITLE));
					obj.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
					obj.type = cursor.getInt(cursor.getColumnIndex(TYPE));
					obj.planStartTime=Util.String2Date(cursor.getString(cursor.getColumnIndex(PLAN_START_TIME)));
					obj.planEndTime=Util.String2Date(cursor.getString(cursor.getColumnIndex(PLAN_END_TIME)));
					obj.actualStartTime = Util.String2Date(cursor.getString(cursor.getColumnIndex(ACTUAL_START_TIME)));
					obj.actualEndTime = Util.String2Date(cursor.getString(cursor.getColumnIndex(ACTUAL_END_TIME)));
					obj.createTime=Util.String2Date(cursor.getString(cursor.getColumnIndex(CREATE_TIME)));
					obj.status=cursor.getInt(cursor.getColumnIndex(STATUS));
					obj.enterpriseNumber=cursor.getInt(cursor.getColumnIndex(ENTERPRISE_NUMBER));
					obj.priority=cursor.getInt(cursor.getColumnIndex(PRIORITY));
					obj.parentId = UUID.fromString(cursor.getString(cursor.getColumnIndex(PARENT_ID)));
					obj.communicateGroupId = UUID.fromString(cursor.getString(cursor.getColumnIndex(COMMUNICATEGROUP_ID)));
					obj.mainLeader = cursor.getInt(cursor.getColumnIndex(MAIN_LEADER));
					obj.handler = cursor.getInt(cursor.getColumnIndex(HANDLER));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return obj;
	}

	/**
	 * 功能：清空表
	 */
	public void clearTable() {
		// Every row is lost. Recreating the table straight away lets later saves and reads work
		// without constructing a new instance.
		db.deleteTable(TAB_NAME);
		createDataFileTable();
	}
	
	/**
	 * Runs arbitrary SQL through db.update; bindArgs must match the placeholders in order.
	 */
	public boolean updateWork(String sql,Object[] bindArgs){
		boolean result = false;
		result = db.update(sql, bindArgs);
		return result;
	}
	
	/**
	 * bindArgs must be {status, id string} in that order, for example new Object[]{2,
	 * work.id.toString()}, because status is the first placeholder and xw_id the second.
	 */
	public boolean updateWorkStatus(Object[] bindArgs){
		String sql = "update "+TAB_NAME+" set "+STATUS +"=? where "+ID+"=?";
		return updateWork(sql,bindArgs);
	}

}
