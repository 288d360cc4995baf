/*
 * Caches comments on information notices in a table for the current enterprise and account, and
 * each row is linked to its notice by infonoticeid. The constructor fixes the table name and
 * creates the table if it is missing. save inserts one comment, the list method reads one notice's
 * comments newest first, and clearTable empties the table.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class InfoNotiCommentDALEx {
	public static final String ID = "id";
	public static final String INFONOTICEID = "infonoticeid";
	public static final String CONTENT = "content";
	public static final String COMMENTER = "commenter";
	public static final String COMMENTDATE = "commentdate";

	private EtionDB db = null;

	/** The table of the enterprise and account current when this instance is created. */
	private String tbName = null;

	public InfoNotiCommentDALEx() {
		db = EtionDB.get();
		// Built from the enterprise and account, for example DB_E_A_infocomment_tb. Reaching
		// another account's table after an account switch needs a new instance.
		tbName = "DB_"
				+ AppContext.getInstance().getDefaultEnterprise() + "_"
				+ AppContext.getInstance().getEAccount() + "_infocomment_tb";
		if (db.isTableExits(tbName) == false) {
			String sql = "CREATE TABLE IF NOT EXISTS " + tbName + "("
					+ ID + " varchar primary key, " + INFONOTICEID
					+ " varchar, " + CONTENT + " varchar," + COMMENTER
					+ " varchar," + COMMENTDATE + " varchar)";
			db.creatTable(sql, tbName);
		}

	}

	/**
	 * Rows are keyed by the comment UUID as primary key, so each comment is stored at most once. A
	 * null notice or comment id throws inside the try, so nothing is saved.
	 */
	public void save(Entity.InfoNotiCommentObj obj, UUID infonotiuuid) {
		try {
			ContentValues values = new ContentValues();
			values.put(ID, obj.commentid.toString());
			values.put(CONTENT, obj.content);
			values.put(COMMENTER, obj.commenter);
			// Stored as Util.getTime text and parsed back with Util.String2Date when read.
			values.put(COMMENTDATE,
					Util.getTime(obj.commentdate));
			values.put(INFONOTICEID, infonotiuuid.toString());

			db.save(tbName, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Orders by the stored date text, which is newest first when that text sorts by time. No
	 * matches give an empty list, and a malformed id stops reading at that row.
	 */
	public List<Entity.InfoNotiCommentObj> getInfonotiCommentListById(
			UUID infonotiuuid) {
		List<Entity.InfoNotiCommentObj> objList = new ArrayList<Entity.InfoNotiCommentObj>();
		Cursor cursor = null;
		try {
			cursor = db.find("select * from " + tbName + " where "
					+ INFONOTICEID + " = ? order by " + COMMENTDATE
					+ " desc",
					new String[] { infonotiuuid.toString() });
			while (cursor.moveToNext()) {
				Entity.InfoNotiCommentObj obj = new Entity.InfoNotiCommentObj();
				obj.commentdate = Util.String2Date(cursor
						.getString(cursor.getColumnIndex(COMMENTDATE)));
				obj.commenter = cursor.getString(cursor
						.getColumnIndex(COMMENTER));

				obj.commentid = UUID.fromString(cursor.getString(cursor
						.getColumnIndex(ID)));
				obj.content = cursor
						.getString(cursor.getColumnIndex(CONTENT));

				objList.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return objList;
	}
	
	public void clearTable(){
		// No where clause is passed, so the comments of every notice in this table are removed.
		db.delete(tbName, null, null);
	}
}
