/*
 * Persists group records in one local table, keyed by the group's UUID in string form, and maps
 * each Entity.CommunicateGroupObj field to a column and back. The constructor gets the shared
 * EtionDB handle and creates the table if it is missing, so later calls can assume the table
 * exists. saveGroup flattens one object into ContentValues. getGroupById rebuilds an object from
 * the matching row, turning the id and work id back into UUIDs and the creation time back into a
 * date. clearTable drops the table and rebuilds it empty.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.util.Util;

import java.util.UUID;

import ixrenix.software.easyinfo.dc.EtionDB;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class CommunicateGroupDALEx {
	
	public static final String TAB_NAME = "xw_communicate_group";
	
	public static final String ID = "xw_id";
	
	public static final String TITLE = "xw_title";
	
	public static final String SIGNATURE = "xw_signature";

	public static final String ANNOUNCEMENT = "xw_announcement";
	
	public static final String DESCRIPTION = "xw_description";
	
	public static final String CREATOR = "xw_creator";
	
	public static final String CREATETIME = "xw_createTime";
	
	public static final String ENTERPRISE_NUMBER = "xw_enterpriseNumber";
	
	public static final String STATUS = "xw_status";
	
	public static final String MAX_MEMBER_LIMIT = "xw_max_member_limit";
	
	public static final String WORK_ID = "xw_work_id";
	
	private EtionDB db = null;
	

	/**
	 * The handle must be fetched before the table check below, which uses it.
	 */
	public CommunicateGroupDALEx(){
		if(this.db == null){
			db = EtionDB.get();
		}
		// Only a missing table is created, so rows kept from earlier runs survive a new instance.
		if(!db.isTableExits(TAB_NAME)){
			createDataFileTable();
		}
	}
	
	/**
	 * Both UUIDs and the creation time are stored as text; the creator, enterprise number, status
	 * and member limit are integers.
	 */
	public void createDataFileTable(){
		String strCreateTable = "CREATE TABLE IF NOT EXISTS "+TAB_NAME+"("
				+ID+"  VARCHAR primary key,"
				+TITLE+" VARCHAR,"	
				+SIGNATURE+" VARCHAR,"	
				+ANNOUNCEMENT+" VARCHAR,"	
				+DESCRIPTION+" VARCHAR,"	
				+CREATOR+" INTEGER,"
				+CREATETIME+" VARCHAR,"
				+ENTERPRISE_NUMBER+" INTEGER,"
				+STATUS+" INTEGER,"
				+MAX_MEMBER_LIMIT+" INTEGER,"		
				+WORK_ID+"  VARCHAR)";
		db.creatTable(strCreateTable,TAB_NAME);
	}
	
	 public void saveGroup(Entity.CommunicateGroupObj com) { 
	        ContentValues data = new ContentValues();
	        // id and workid must be non-null, since calling toString on null throws
	        // NullPointerException before anything is saved.
	        data.put(ID,com.id.toString());
	        data.put(TITLE,com.title);
	        data.put(SIGNATURE,com.signature);
	        data.put(ANNOUNCEMENT,com.announcement);
	        data.put(DESCRIPTION,com.description);
	        data.put(CREATOR,com.creator);
	        // getGroupById parses this column with Util.String2Date, so the text written here must
	        // be in a form that String2Date can read.
	        data.put(CREATETIME,Util.getTime(com.createTime));
	        data.put(ENTERPRISE_NUMBER,com.enterpriseNumber);
	        data.put(STATUS,com.status);
	        data.put(MAX_MEMBER_LIMIT,com.maxMemberLimit);
	        data.put(WORK_ID,com.workid.toString());
	        db.save(TAB_NAME, data);
	 }
	 
	 /**
	  * Returns null when the cursor is null or no row has this id; any exception is printed and
	  * not rethrown.
	  */
	 public Entity.CommunicateGroupObj getGroupById(String groupId){
		    Entity.CommunicateGroupObj obj = null;
	        Cursor cursor=null;
	        try{
	            String strQuery = "select * from " + TAB_NAME+ " where "+ID+"=? ";
	            cursor = db.find(strQuery, new String[]{groupId});
	            if (cursor == null) {
	            	return obj;
	            }
	            // ID is the primary key, so at most one row can match and only the first is read.
	            if (cursor.moveToFirst()) {
	            	obj=new Entity.CommunicateGroupObj();
	            	obj.id=UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
	            	obj.title=cursor.getString(cursor.getColumnIndex(TITLE));
	            	obj.signature=cursor.getString(cursor.getColumnIndex(SIGNATURE));
	            	obj.announcement=cursor.getString(cursor.getColumnIndex(ANNOUNCEMENT));
	            	obj.description=cursor.getString(cursor.getColumnIndex(DESCRIPTION));
	            	obj.creator=cursor.getInt(cursor.getColumnIndex(CREATOR));
	            	obj.createTime=Util.String2Date(cursor.getString(cursor.getColumnIndex(CREATETIME)));
	            	obj.enterpriseNumber=cursor.getInt(cursor.getColumnIndex(ENTERPRISE_NUMBER));
	            	obj.status=cursor.getInt(cursor.getColumnIndex(STATUS));
	            	obj.maxMemberLimit=cursor.getInt(cursor.getColumnIndex(MAX_MEMBER_LIMIT));
	            	obj.workid=UUID.fromString(cursor.getString(cursor.getColumnIndex(WORK_ID)));
	            }
	        }
	        catch(Exception ex){
	            ex.printStackTrace();
	        }
	        finally{
	            // The finally block closes the cursor on every path, including the early return.
	            if (cursor != null && !cursor.isClosed()) {
	                cursor.close();
	            }
	        }
	        return obj;
	 }
	 
	 /**
	  * Recreating the table right after dropping it lets saveGroup and getGroupById keep working
	  * on the same instance.
	  */
	 public void clearTable(){
		 db.deleteTable(TAB_NAME);
		 createDataFileTable();
	 }
	 
}
