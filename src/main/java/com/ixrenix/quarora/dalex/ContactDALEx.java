/*
 * Stores contact records for the current default enterprise in one SQLite table and reads them
 * back as Entity.ContactObj objects, each with an attached Entity.UserInfoObj. The constructor
 * resolves the table name, takes the shared EtionDB handle and creates the table if it is missing,
 * and every other method relies on that having run. save flattens contacts into rows. The three
 * readers rebuild objects from the same columns, turning the stored text back into numbers and
 * dates. Rows are removed either by user number or for the whole table at once.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ContactDALEx {

	/**
	 * Shared database handle from EtionDB.get(), filled in by the constructor and used by every
	 * query and write.
	 */
	private EtionDB db = null;
	/**
	 * True only when the table was absent at construction, so callers can tell that the local
	 * contact table started out empty.
	 */
	private boolean isFirst = false;
	/**
	 * Built once per instance from the default enterprise at construction time. For enterprise
	 * "E1" the name is "DB_E1_contact", so each enterprise keeps its own rows. An instance keeps
	 * this name even if the default enterprise changes later.
	 */
	public String TAB_NAME = "DB_"+AppContext.getInstance().getDefaultEnterprise()+"_contact";
	
	/**
	 * The readers look columns up by these same literal strings, so renaming a column here also
	 * means changing the matching strings in the queries.
	 */
	public static final String NODECODE = "xw_nodecode";
	public static final String USERNAME = "xw_username";
	public static final String MOBILE = "xw_mobile";
	public static final String USERNUMBER = "xw_usernumber";
	public static final String SEX = "xw_sex";
	public static final String BIRTHDAY = "xw_birthday";
	public static final String IDENTITYCARDNO = "xw_identitycardno";
	public static final String COMPANY = "xw_company";    
	public static final String EMAIL = "xw_email";      
	public static final String POSITION = "xw_position";  
	public static final String ADDRESS = "xw_address";   
	public static final String LANDLINE = "xw_landline";  
	public static final String POSTCODE = "xw_postcode";  
	public static final String QQ = "xw_qq";         
	public static final String MSN = "xw_msn";        
	public static final String REGISTERTIME = "xw_registertime";
	public static final String PERSONALITY = "xw_personality";
	
	public ContactDALEx(){
		if(db == null)db = EtionDB.get();
		// The existence check runs before creation so that isFirst records whether this is the
		// first use of the table; an existing table and its rows are left untouched.
		if(!db.isTableExits(TAB_NAME)){
			isFirst = true;
			createDataFileTable();
		}
	}
	
	public boolean isFirst(){
		return isFirst;
	}
	
	/**
	 * 创建联系人数据表
	 */
	public void createDataFileTable() {
		// Every data column is VARCHAR, so numbers and dates are stored as text and must be parsed
		// when read. The id column is an autoincrement key that no method here reads. IF NOT
		// EXISTS makes a repeated call harmless.
		String creatSql = "CREATE TABLE IF NOT EXISTS "
			+ TAB_NAME
			+ "(id integer primary key autoincrement, " 
			+ NODECODE + " VARCHAR,"
			+ USERNAME+ "  VARCHAR," 
			+ MOBILE + " VARCHAR," 
			+ USERNUMBER + " VARCHAR," 
			+ SEX + " VARCHAR," 
			+ BIRTHDAY + " VARCHAR," 
			+ IDENTITYCARDNO + " VARCHAR," 
			+ COMPANY + " VARCHAR," 
			+ EMAIL + " VARCHAR" + "," 
			+ POSITION + " VARCHAR" + "," 
			+ ADDRESS + " VARCHAR" + "," 
			+ LANDLINE + " VARCHAR" + "," 
			+ POSTCODE + " VARCHAR" + "," 
			+ QQ + " VARCHAR" + "," 
			+ MSN + " VARCHAR" + ","
			+ REGISTERTIME + " VARCHAR" + "," 
			+ PERSONALITY + " VARCHAR)";
		db.creatTable(creatSql, TAB_NAME);
	}

	
	/**
	 * Inserts one new row per contact without looking for an existing one, so saving the same
	 * contact twice gives two rows that later queries both return. An empty array writes nothing.
	 */
	public void save(Entity.ContactObj[] contactobjs){
		for(Entity.ContactObj contact : contactobjs){
			ContentValues values = new ContentValues();
			values.put(NODECODE, contact.nodecode);
			values.put(USERNAME, contact.username);
			// These three values act as defaults. When userinfo is present, its username and
			// usernumber replace them, because a second put on the same key overwrites the first.
			values.put(USERNUMBER, contact.contactnumber);
			// Without userinfo, only node code, user name and user number are stored. The other
			// columns stay null, so the readers later leave the matching fields null or unset.
			if(contact.userinfo != null){
				values.put(USERNAME, contact.userinfo.username);
				values.put(MOBILE, contact.userinfo.mobile);
				values.put(USERNUMBER, contact.userinfo.usernumber);
				values.put(SEX,contact.userinfo.sex);
				// Dates pass through Util.getTime before storage and are turned back with
				// Util.String2Date in the readers, so the two conversions must stay in step.
				values.put(BIRTHDAY, Util.getTime(contact.userinfo.birthday));
				values.put(IDENTITYCARDNO, contact.userinfo.identitycardno);
				values.put(COMPANY, contact.userinfo.company);
				values.put(EMAIL, contact.userinfo.email);
				values.put(POSITION, contact.userinfo.position);
				values.put(ADDRESS, contact.userinfo.address);
				values.put(LANDLINE, contact.userinfo.landline);
				values.put(POSTCODE,contact.userinfo.postcode);
				values.put(QQ, contact.userinfo.qq);
				values.put(MSN, contact.userinfo.msn);
				values.put(REGISTERTIME,  Util.getTime(contact.userinfo.registertime));
				values.put(PERSONALITY, contact.userinfo.personality);
			}
			db.save(TAB_NAME, values);
		}
	}

	/**
	 * Matches node codes that contain nodeCode anywhere, not only as a prefix: "02" matches both
	 * "0201" and "1002". Returns an empty list when nothing matches. Any exception is printed, and
	 * the rows read before it are still returned.
	 */
	public List<Entity.ContactObj> queryByNodeCode(String nodeCode) {
		List<Entity.ContactObj> contactobjs = new ArrayList<Entity.ContactObj>();
		Cursor cursor = null;
		try{
			String sql = " select * from "+TAB_NAME+" where xw_nodecode like ? ";
			// A null nodeCode becomes the pattern "%null%" through string concatenation.
			cursor = db.find(sql, new String[]{"%" + nodeCode + "%"});
			while (cursor != null && cursor.moveToNext()) {
				Entity.ContactObj contact = new Entity.ContactObj();
				Entity.UserInfoObj userinfo = new Entity.UserInfoObj();

				// contact.username and userinfo.username are both filled from the same column.
				contact.nodecode = cursor.getString(cursor.getColumnIndex("xw_nodecode"));
				contact.username = cursor.getString(cursor.getColumnIndex("xw_username"));

				userinfo.username = cursor.getString(cursor.getColumnIndex("xw_username"));
				userinfo.mobile = cursor.getString(cursor.getColumnIndex("xw_mobile"));
				// Usernumber and sex are stored as text and parsed back with Integer.parseInt; a
				// null value leaves the field unset, a non-numeric value throws and stops reading.
				String usernumber = cursor.getString(cursor.getColumnIndex("xw_usernumber"));
				if (usernumber != null) contact.contactnumber = userinfo.usernumber = Integer.parseInt(usernumber);
				String sex = cursor.getString(cursor.getColumnIndex("xw_sex"));
				if (sex != null) userinfo.sex = Integer.parseInt(sex);
				userinfo.birthday = Util.String2Date(cursor.getString(cursor.getColumnIndex("xw_birthday")));
				userinfo.identitycardno = cursor.getString(cursor.getColumnIndex("xw_identitycardno"));
				userinfo.company = cursor.getString(cursor.getColumnIndex("xw_company"));
				userinfo.email = cursor.getString(cursor.getColumnIndex("xw_email"));
				userinfo.position = cursor.getString(cursor.getColumnIndex("xw_position"));
				userinfo.address = cursor.getString(cursor.getColumnIndex("xw_address"));
				userinfo.landline = cursor.getString(cursor.getColumnIndex("xw_landline"));
				userinfo.postcode = cursor.getString(cursor.getColumnIndex("xw_postcode"));
				userinfo.qq = cursor.getString(cursor.getColumnIndex("xw_qq"));
				userinfo.msn = cursor.getString(cursor.getColumnIndex("xw_msn"));
				userinfo.registertime = Util.String2Date(cursor.getString(cursor.getColumnIndex("xw_registertime")));
				userinfo.personality = cursor.getString(cursor.getColumnIndex("xw_personality"));

				contact.userinfo = userinfo;
				contactobjs.add(contact);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The cursor is closed in finally, so it is also released when parsing a row throws.
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return contactobjs;
	}
	/**
	 * 根据userNumber查询某一个联系人
	 * @param userNumber 用户编号
	 * @return 联系人，未找到时为null
	 */
	public Entity.ContactObj queryByUserNumber(String userNumber) {
		// The loop reassigns contact for each row, so when several rows share a user number the
		// last row from the cursor wins. With no match, contact stays null.
		Entity.ContactObj contact = null;
		Cursor cursor = null;
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("select * from "+TAB_NAME+" where xw_usernumber=?");
			cursor = db.find(sql.toString(), new String[]{userNumber});
			// This row-to-object mapping is the same in all three readers, so a column change must
			// be made in each of them.
			while (cursor != null && cursor.moveToNext()) {
				contact = new Entity.ContactObj();
				Entity.UserInfoObj userinfo = new Entity.UserInfoObj();

				contact.nodecode = cursor.getString(cursor.getColumnIndex("xw_nodecode"));
				contact.username = cursor.getString(cursor.getColumnIndex("xw_username"));

				userinfo.username = cursor.getString(cursor.getColumnIndex("xw_username"));
				userinfo.mobile = cursor.getString(cursor.getColumnIndex("xw_mobile"));
				String usernumber = cursor.getString(cursor.getColumnIndex("xw_usernumber"));
				if (usernumber != null) contact.contactnumber = userinfo.usernumber = Integer.parseInt(usernumber);
				String sex = cursor.getString(cursor.getColumnIndex("xw_sex"));
				if (sex != null) userinfo.sex = Integer.parseInt(sex);
				userinfo.birthday = Util.String2Date(cursor.getString(cursor.getColumnIndex("xw_birthday")));
				userinfo.identitycardno = cursor.getString(cursor.getColumnIndex("xw_identitycardno"));
				userinfo.company = cursor.getString(cursor.getColumnIndex("xw_company"));
				userinfo.email = cursor.getString(cursor.getColumnIndex("xw_email"));
				userinfo.position = cursor.getString(cursor.getColumnIndex("xw_position"));
				userinfo.address = cursor.getString(cursor.getColumnIndex("xw_address"));
				userinfo.landline = cursor.getString(cursor.getColumnIndex("xw_landline"));
				userinfo.postcode = cursor.getString(cursor.getColumnIndex("xw_postcode"));
				userinfo.qq = cursor.getString(cursor.getColumnIndex("xw_qq"));
				userinfo.msn = cursor.getString(cursor.getColumnIndex("xw_msn"));
				userinfo.registertime = Util.String2Date(cursor.getString(cursor.getColumnIndex("xw_registertime")));
				userinfo.personality = cursor.getString(cursor.getColumnIndex("xw_personality"));
				contact.userinfo = userinfo;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return contact;
	}

	/**
	 * Substring match on the user name, and SQLite LIKE ignores ASCII case: "an" finds both "Wang"
	 * and "Anna".
	 */
	public List<Entity.ContactObj> queryContactByName(String name) {
		List<Entity.ContactObj> contactObjs = new ArrayList<Entity.ContactObj>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME+ " where xw_username LIKE ?";
			cursor = db.find(sql, new String[]{"%" + name + "%"});

			// An exception inside this loop is caught without being printed, and the contacts read
			// up to that point are returned.
			while (cursor != null && cursor.moveToNext()) {
				Entity.ContactObj contact = new Entity.ContactObj();
				Entity.UserInfoObj userinfo = new Entity.UserInfoObj();

				contact.nodecode = cursor.getString(cursor.getColumnIndex("xw_nodecode"));
				contact.username = cursor.getString(cursor.getColumnIndex("xw_username"));

				userinfo.username = cursor.getString(cursor.getColumnIndex("xw_username"));
				userinfo.mobile = cursor.getString(cursor.getColumnIndex("xw_mobile"));
				String usernumber = cursor.getString(cursor.getColumnIndex("xw_usernumber"));
				if (usernumber != null) contact.contactnumber = userinfo.usernumber = Integer.parseInt(usernumber);
				String sex = cursor.getString(cursor.getColumnIndex("xw_sex"));
				if (sex != null) userinfo.sex = Integer.parseInt(sex);
				userinfo.birthday = Util.String2Date(cursor.getString(cursor.getColumnIndex("xw_birthday")));
				userinfo.identitycardno = cursor.getString(cursor.getColumnIndex("xw_identitycardno"));
				userinfo.company = cursor.getString(cursor.getColumnIndex("xw_company"));
				userinfo.email = cursor.getString(cursor.getColumnIndex("xw_email"));
				userinfo.position = cursor.getString(cursor.getColumnIndex("xw_position"));
				userinfo.address = cursor.getString(cursor.getColumnIndex("xw_address"));
				userinfo.landline = cursor.getString(cursor.getColumnIndex("xw_landline"));
				userinfo.postcode = cursor.getString(cursor.getColumnIndex("xw_postcode"));
				userinfo.qq = cursor.getString(cursor.getColumnIndex("xw_qq"));
				userinfo.msn = cursor.getString(cursor.getColumnIndex("xw_msn"));
				userinfo.registertime = Util.String2Date(cursor.getString(cursor.getColumnIndex("xw_registertime")));
				userinfo.personality = cursor.getString(cursor.getColumnIndex("xw_personality"));

				contact.userinfo = userinfo;
				contactObjs.add(contact);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return contactObjs;
	}

	/**
	 * Counts rows whose node code starts with nodecode, unlike the substring match in
	 * queryByNodeCode: "01" counts "0102" but not "1001". Returns 0 when the query throws or
	 * yields no cursor.
	 */
	public int queryContactCount(String nodecode){
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME+ " where xw_nodecode LIKE ?";
			cursor = db.find(sql, new String[]{nodecode + "%"});
			if (cursor != null) {
				// The count is the cursor's row count over a select * query.
				count = cursor.getCount();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return count;
	}
	//清空表
	public void clearTable(){
		// This instance's isFirst flag keeps its value after the table is cleared.
		db.deleteTable(TAB_NAME);
	}

	/**
	 * The id argument is compared with the user-number column, not with the autoincrement id
	 * column, so every row holding that user number is removed.
	 */
	public void deleteById(String id){
		String where = USERNUMBER+"=? ";
		db.delete(TAB_NAME, where, new String[]{id});
	}
}
