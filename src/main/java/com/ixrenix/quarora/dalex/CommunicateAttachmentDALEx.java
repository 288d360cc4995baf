/*
 * Stores the attachments of communication messages in one table, one row per file, with the
 * attachment id and the message id kept as UUID text. saveAttachment turns an
 * Entity.CommunicateAttachmentObj into a row. getAttachment rebuilds those objects for a given
 * message id, parsing both ids back with UUID.fromString.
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
 * 沟通附件表
 *
 */
public class CommunicateAttachmentDALEx {
	
	public final static String TAB_NAME = "xw_communicate_attachment";
	
	public final static String ID = "xw_id";
	public final static String COMMUNICATEMESSAGE_ID = "xw_communicate_message_id";
	public final static String FILENAME = "xw_file_name";
	public final static String URL = "xw_url";
	
	private EtionDB db = null;
	public CommunicateAttachmentDALEx() {
		if (db == null) {
			db = EtionDB.get();
		}
		if (!db.isTableExits(TAB_NAME)) {
			createDataFileTable();
		}
	}
	
	public void createDataFileTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + "(" + ID + " varchar primary key, "
				+ COMMUNICATEMESSAGE_ID + " VARCHAR," + FILENAME + " VARCHAR,"
				+ URL + "  VARCHAR)";
		db.creatTable(sql, TAB_NAME);
	}

	public void saveAttachment(Entity.CommunicateAttachmentObj file){
		ContentValues contentValues=new ContentValues();
		// Both ids are converted with toString, so an object with a null communicateMessageId or
		// id throws here and nothing is saved.
		contentValues.put(COMMUNICATEMESSAGE_ID, file.communicateMessageId.toString());
		contentValues.put(FILENAME, file.fileName);
		contentValues.put(URL, file.url);
		contentValues.put(ID, file.id.toString());
	    db.save(TAB_NAME, contentValues);
	}	
	
	public List<Entity.CommunicateAttachmentObj> getAttachment(String communicateMessageId){
		Cursor cursor=null;
		List<Entity.CommunicateAttachmentObj> communicateattachmentobjs = null;
		try{
			String sql = "select * from " + TAB_NAME + " where " + COMMUNICATEMESSAGE_ID + " =?";
			
			cursor=db.find(sql, new String[] {communicateMessageId});
			if(cursor!=null){
				// An empty list means the message has no stored attachments; null means the cursor
				// was not obtained or the query failed before this point.
				communicateattachmentobjs = new ArrayList<Entity.CommunicateAttachmentObj>();
				 while (cursor.moveToNext()){
					 Entity.CommunicateAttachmentObj file = new Entity.CommunicateAttachmentObj();
					 // A value that is not in UUID form makes fromString throw; the catch then
					 // returns the attachments collected before that row.
					 file.communicateMessageId = UUID.fromString(cursor.getString(cursor. getColumnIndex(COMMUNICATEMESSAGE_ID)));
					 file.fileName = cursor.getString(cursor.getColumnIndex(FILENAME));
					 file.url = cursor.getString(cursor.getColumnIndex(URL));
					 file.id = UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
					 communicateattachmentobjs.add(file);
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return communicateattachmentobjs;
	}
}
