/*
 * Stores contact rows in one of two SQLite tables chosen by a type code (0 personal, 1
 * enterprise), each with one row per account and contact number. setContact creates the table on
 * demand through checkPersonalTabel or checkEnterpriseTabel, then updates the matching row or
 * inserts a new one. savePersonalContacts calls setContact for each contact in turn.
 * getPersonalContacts reads an account's rows back into ContactObj arrays, and checkPersonalkExist
 * and the no-argument deleteContacts build on it. Database access goes through the shared
 * EtionDB.get() instance.
 */
package ixrenix.software.easyinfo.dc.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.IOException;
import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ContactDALEx {

	private static final String CONTACTNUMBER = "contactnumber"; // 联系人的通行证
	private static final String USERNAME = "username";// 显示名
	private static final String TEAMNAME = "teamname";// 团队名
	private static final String SYNCSTATUS = "syncstatus";// 信息同步属性
	private static final String RELATIONTYPE = "relationtype";// 关系类别
	private static final String CONTACTTYPE = "contacttype";// 联系人类别
	private static final String CONTACTID = "contactid";// 联系人唯一标识
	private static final String UPDATETIME = "updatetime";// 更新时间
	private static final String ENTERPRISE = "enterprise";// 企业号
	private static final String EACCOUNT = "eAccount";
	private static final String TB_NAME = "contact_tb";
	
	private static final String PERSONAL = "personal";

	// type: 0 个人联系人, 1 企业联系人
	public static boolean deleteContacts(int eaccount,int type){
		// Any type other than 0 or 1 leaves the table name empty, so the existence check decides
		// whether anything is deleted.
		String TABNAME = "";
		if (type == 0) {
			TABNAME = "personalcontact_tb";
		}else if (type == 1) {
			TABNAME = "enterprisecontact_tb";
		}
		EtionDB db = EtionDB.get();	
		if(db.isTableExits(TABNAME)){
			if (db.delete(TABNAME, EACCOUNT + "=? ", new String[] {eaccount + ""})) {				
			}
		}
		// Returns true whether or not the table existed or the delete reported success.
		return true;
	}
	
	public static boolean deleteContacts(){
		// Reads the enterprise list (type 1) for the current account and drops each contact's own
		// table, e.g. contact number 1005 maps to DB_1005_contact.
		Entity.ContactObj[] enterpriselist= getPersonalContacts(AppContext
				.getInstance().getEAccount() + "",1);
		try{
			// When getPersonalContacts returns null (no table or no rows), reading length throws
			// and the method returns false.
			int length = enterpriselist.length;
		EtionDB db = EtionDB.get();	
		for (int i = 0; i < length; i++) {
			if(db.isTableExits("DB_"+enterpriselist[i].contactnumber + "_contact")){
				db.deleteTable("DB_"+enterpriselist[i].contactnumber + "_contact");
			}
		}
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true only when enterprisecontact_tb exists and has a row for the account. A missing
	 * table is created and false is returned, as it is for an existing table with no matching row.
	 */
	public static boolean checkEnterpriseTabel(int eaccount){
		EtionDB db = EtionDB.get();
		if (db.isTableExits("enterprisecontact_tb")) {
			Cursor cursor = db
					.find("select *  from  enterprisecontact_tb  where eAccount=? ",
							new String[] { eaccount + "" });
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
			cursor.close();
		
		}else{
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append("enterprisecontact_tb");
			sql.append("(");
					sql.append(CONTACTNUMBER +"  integer,");
					sql.append(USERNAME +"  VARCHAR,");
					sql.append(TEAMNAME + " VARCHAR,");
					sql.append(SYNCSTATUS + "   integer,");
					sql.append(RELATIONTYPE + "  integer,");
					sql.append(CONTACTTYPE + "   integer,");
					sql.append(CONTACTID + "  VARCHAR,");
					sql.append(UPDATETIME + "  VARCHAR,");
					sql.append(EACCOUNT + "  integer,");
					
					// The composite key allows one row per (eAccount, contactnumber) pair, which
					// matches the lookup setContact uses to choose between update and insert.
					sql.append(" constraint pk_t2 primary key (eAccount,contactnumber)");
					
			sql.append(")");
			db.creatTable(sql.toString(), "enterprisecontact_tb");
		}
		return false;
	}
	
	/**
	 * Mirrors checkEnterpriseTabel for personalcontact_tb with the same column layout, so
	 * getPersonalContacts and setContact can use either table by name alone.
	 */
	public static boolean checkPersonalTabel(int eaccount){
		EtionDB db = EtionDB.get();
		if (db.isTableExits("personalcontact_tb")) {
			Cursor cursor = db
					.find("select *  from  personalcontact_tb  where eAccount=? ",
							new String[] { eaccount + "" });
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
			cursor.close();
		
		}else{
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append("personalcontact_tb");
			sql.append("(");
					sql.append(CONTACTNUMBER +"  integer,");
					sql.append(USERNAME +"  VARCHAR,");
					sql.append(TEAMNAME + " VARCHAR,");
					sql.append(SYNCSTATUS + "   integer,");
					sql.append(RELATIONTYPE + "  integer,");
					sql.append(CONTACTTYPE + "   integer,");
					sql.append(CONTACTID + "  VARCHAR,");
					sql.append(UPDATETIME + "  VARCHAR,");
					sql.append(EACCOUNT + "  integer,");
					sql.append("  constraint pk_t2 primary key (eAccount,contactnumber)");
					
			sql.append(")");
			db.creatTable(sql.toString(), "personalcontact_tb");
		}
		return false;
	}
	
	/**
	 * Stops at the first failed setContact and returns false, leaving earlier contacts stored. An
	 * empty array returns true. A thrown exception, such as one from a null array, is printed and
	 * the last flag value is returned.
	 */
	public static boolean savePersonalContacts(Entity.ContactObj[] contactobj,String eaccount,int type) throws IOException {
		boolean flag = false;
		try{
		for (Entity.ContactObj contact : contactobj) {
			flag = setContact(eaccount, contact, 0,type);
			if(!flag){
				return flag;
			}
		}
		return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns null when the table is missing or the account has no rows, otherwise the rows in
	 * cursor order.
	 */
	public static Entity.ContactObj[] getPersonalContacts(String eaccount,int type) {		
		Entity.ContactObj[] contacts = null;
		String TABNAME = "";
		if (type == 0) {
			TABNAME = "personalcontact_tb";
		}else if (type == 1) {
			TABNAME = "enterprisecontact_tb";
		}
		Vector<Entity.ContactObj> v = new Vector<Entity.ContactObj>();
		try {
			EtionDB db = EtionDB.get();
			if(!db.isTableExits(TABNAME)){
				return contacts;
			}
			Cursor cursor = db.find("select *  from  "
					+ TABNAME + "  where eAccount=? ",
					new String[]{eaccount +""});
			boolean isexit = false;
			while (cursor.moveToNext()) {
				Entity.ContactObj contact = new Entity.ContactObj();
				contact.contactnumber = cursor.getInt(cursor.getColumnIndex(CONTACTNUMBER));
				contact.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				contact.teamname = cursor.getString(cursor
								.getColumnIndex(TEAMNAME));
				contact.syncstatus = cursor.getInt(cursor.getColumnIndex(SYNCSTATUS));
				contact.relationtype = cursor.getInt(cursor.getColumnIndex(RELATIONTYPE));
				contact.contacttype = cursor.getInt(cursor.getColumnIndex(CONTACTTYPE));
				// A malformed stored id makes UUID.fromString throw. The catch below prints it,
				// and the rows read before it are still returned.
				contact.contactid = UUID.fromString(cursor.getString(cursor
						.getColumnIndex(CONTACTID)));
				contact.updatetime = cursor.getString(cursor
								.getColumnIndex(UPDATETIME));
				v.addElement(contact);
				isexit = true;
			}
			cursor.close();
			if (!isexit) {
				return contacts;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a full read or after a caught exception.
		contacts = new Entity.ContactObj[v.size()];
		for (int i = 0; i < v.size(); i++) {
			contacts[i] = v.elementAt(i);
		}
		return contacts;
	}
	
	/**
	 * Linear search on contact number over the rows for this account and type; false when
	 * getPersonalContacts returns null.
	 */
	public static boolean checkPersonalkExist(int eaccount,int usernumber,int type) {
		boolean flag = false;
		Entity.ContactObj[] obj = getPersonalContacts(eaccount + "",type);
		if (obj != null) {
			int count = obj.length;
			for (int i = 0; i < count; i++) {
				if (usernumber == obj[i].contactnumber) {
					return true;
				}
			}
		}
		return flag;
	}
	
	public static boolean setContact(String eaccount,
			Entity.ContactObj info, int flag,int type) {
		String TABNAME = "";
		if (type == 0) {
			TABNAME = "personalcontact_tb";
			// Integer.parseInt runs outside the try, so a non-numeric eaccount throws
			// NumberFormatException to the caller instead of returning false.
			checkPersonalTabel(Integer.parseInt(eaccount));
		}else if (type == 1) {
			TABNAME = "enterprisecontact_tb";
			checkEnterpriseTabel(Integer.parseInt(eaccount));
		}
		try {
			EtionDB db = EtionDB.get();
			ContentValues cv = new ContentValues();
			cv.put(CONTACTNUMBER, info.contactnumber);
			cv.put(USERNAME, info.username == null ? "" : info.username);
			cv.put(TEAMNAME, info.teamname == null ? "" : info.teamname);
			cv.put(SYNCSTATUS, info.syncstatus);
			cv.put(RELATIONTYPE, info.relationtype);
			cv.put(CONTACTTYPE, info.contacttype);
			// A null contactid throws here, is caught below, and makes the method return false.
			cv.put(CONTACTID, info.contactid.toString());
			cv.put(UPDATETIME,
					info.updatetime == null ? "" : info.updatetime);
			cv.put(EACCOUNT, Integer.parseInt(eaccount));
			// Looks up the row by the same pair as the primary key. Found means update, not found
			// means insert, so saving the same contact twice overwrites it rather than duplicating
			// it.
			Cursor cursor = db.find("select *  from  "
					+ TABNAME + "  where eAccount=? and contactnumber=?",
					new String[] { eaccount ,info.contactnumber +""});
			if (cursor.moveToNext()) {
				// The cursor is closed before the write in both branches.
				cursor.close();
				db.update(TABNAME, cv, CONTACTNUMBER
						+ "=?  and  " + EACCOUNT + "=?",
						new String[] { info.contactnumber + "",eaccount});
			
			} else {
				cursor.close();
				db.save(TABNAME, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
