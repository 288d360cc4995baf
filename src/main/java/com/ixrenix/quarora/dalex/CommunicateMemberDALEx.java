/*
 * Persists the members of groups in one local table; each row ties a member UUID to a group UUID
 * with a display name, contact number and role. The constructor gets the shared EtionDB handle and
 * creates the table when it is missing, so later calls can assume it exists. Members are read back
 * either as a whole group, ordered by role, or singly by group and contact number. saveMember
 * writes a row, deleteMember removes one by member id, updateMember runs caller-supplied SQL, and
 * clearTable empties the table by rebuilding it.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.EtionDB;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 *@desc 好友列表管理       
 */

public class CommunicateMemberDALEx {
	
	public static final String TAB_NAME = "xw_communicate_member";

	public static final String ID = "xw_id";

	public static final String DISPLAY_NAME = "xw_display_name";

	public static final String CONTACT_ENUMBER = "xw_contact_e_number";

	public static final String ROLE = "xw_role";

	/**
	 * Stores the owning group's UUID as text; both query methods filter on this column.
	 */
	public static final String COMMUNICATEGROUP_ID = "xw_communicategroup_id";

	private EtionDB db = null;

	public CommunicateMemberDALEx(){
		if(this.db == null){
			db = EtionDB.get();
		}
		// Only a missing table is created, so existing members survive a new instance.
		if(!db.isTableExits(TAB_NAME)){
			createDataFileTable();
		}
	}
	
	public void createDataFileTable(){
		String strCreateTable = "CREATE TABLE IF NOT EXISTS "+TAB_NAME+" ("
				+ID+" VARCHAR primary key, "
				+DISPLAY_NAME+" VARCHAR, "
				+ROLE+" INTEGER ,"
				+CONTACT_ENUMBER+" INTEGER , "	
				+COMMUNICATEGROUP_ID+" VARCHAR)";		
		db.creatTable(strCreateTable,TAB_NAME);
	}
	
	/**
	 * 查询一个致友圈的所有成员
	 * @param groupId
	 */
	public List<Entity.CommunicateMemberObj> queryMembersByCommunicategroupId(String groupId){
		  Entity.CommunicateMemberObj communicateMemberObj = null;
		  List<Entity.CommunicateMemberObj> comList=null;
	      Cursor cursor=null;
	      try {
	    	  // Descending role order puts higher role numbers first; for example, roles 2, 0, 1
	    	  // come back as 2, 1, 0.
	    	  String sql="select * from "+ TAB_NAME+" where "+COMMUNICATEGROUP_ID+"=? order by " +ROLE+" desc";
	          cursor=db.find(sql,new String[]{groupId});
	          // A null cursor yields null, unlike a group with no members, which yields an empty
	          // list.
	          if (cursor == null) {
	              return null;
	          }
	          comList=new ArrayList<Entity.CommunicateMemberObj>();
	          // The cursor starts before the first row, so moveToNext visits every row, the first
	          // one included.
	          while(cursor.moveToNext()){
	        	  communicateMemberObj=new Entity.CommunicateMemberObj();
	        	  communicateMemberObj.id=UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
	        	  communicateMemberObj.displayName=(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
	        	  communicateMemberObj.contactENumber=(cursor.getInt(cursor.getColumnIndex(CONTACT_ENUMBER)));
	        	  communicateMemberObj.role=(cursor.getInt(cursor.getColumnIndex(ROLE)));
	        	  communicateMemberObj.communicateGroupId=UUID.fromString(cursor.getString(cursor.getColumnIndex(COMMUNICATEGROUP_ID)));
	        	  comList.add(communicateMemberObj);
	          }
	      }
	      catch(Exception ex){
	    	  // Any failure, such as a stored id that is not a valid UUID, discards the rows
	    	  // collected so far and returns null.
	    	  return null;
	      }finally{
	          if (cursor != null && !cursor.isClosed()) {
	              cursor.close();
	          }
	      }
		return comList;
	}
	
	/**
	 * 查询致友圈好友
	 * @param groupId
	 * @param eNumber		好友编号
	 */
	public Entity.CommunicateMemberObj queryMember(String groupId,int eNumber){
		Entity.CommunicateMemberObj communicateMemberObj = null;
	  	Cursor cursor=null;
	  	try {
	  		String sql="select * from "+ TAB_NAME+" where "+COMMUNICATEGROUP_ID+"=? and "+CONTACT_ENUMBER+"=?";
	  		// The contact number is bound as a string because find takes only String arguments.
	  		cursor=db.find(sql,new String[]{groupId,String.valueOf(eNumber)});
	  		if (cursor == null) {
	  			return null;
	  		}
	  		// Only the first matching row is read; if several rows share a group and number, the
	  		// rest are ignored.
	  		if(cursor.moveToNext()){
	  			communicateMemberObj=new Entity.CommunicateMemberObj();
	  			communicateMemberObj.id=UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
	  			communicateMemberObj.displayName=(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
	  			communicateMemberObj.contactENumber=(cursor.getInt(cursor.getColumnIndex(CONTACT_ENUMBER)));
	  			communicateMemberObj.role=(cursor.getInt(cursor.getColumnIndex(ROLE)));
	  			communicateMemberObj.communicateGroupId=UUID.fromString(cursor.getString(cursor.getColumnIndex(COMMUNICATEGROUP_ID)));
	  		}
	  	}
	  	catch(Exception ex){
	  	}finally{
	  		if (cursor != null && !cursor.isClosed()) {
	  			cursor.close();
	  		}
	  	}
		// Null when the cursor is null or no member matches this group and number.
		return communicateMemberObj;
	}
	
	/**
	 * 新增致友圈好友
	 * @param member
	 */
	public void saveMember(Entity.CommunicateMemberObj member){
		 ContentValues data = new ContentValues();
		 // Both id and communicateGroupId must be non-null, or toString throws before the row is
		 // saved.
		 data.put(ID,member.id.toString());
		 data.put(DISPLAY_NAME,member.displayName);
		 data.put(CONTACT_ENUMBER,member.contactENumber);
		 data.put(ROLE,member.role);
		 data.put(COMMUNICATEGROUP_ID,member.communicateGroupId.toString());
		 db.save(TAB_NAME, data);
	}
	
	/**
	 * 执行更新语句
	 * @param updateSql
	 * @param objs
	 */
	public boolean updateMember(String updateSql,Object[] objs){
		// updateSql runs exactly as given, with objs as its arguments, so the caller builds the
		// full statement from this class's column constants; the result of db.update is passed
		// back unchanged.
		boolean b=db.update(updateSql, objs);
		return b;
	}
	
	/**
	 * 删除ID为id的对象
	 * @param id
	 */
	public void deleteMember(String id){
		// Deletes by member row id only; rows with the same contact number in other groups are
		// untouched.
		String whereClause =ID+"=? ";
		db.delete(TAB_NAME,whereClause, new String[]{id});
	}
	
	public void clearTable(){
		// Dropping and then recreating the table leaves it empty but usable for later saves and
		// queries.
		db.deleteTable(TAB_NAME);
		createDataFileTable();
	}

}
