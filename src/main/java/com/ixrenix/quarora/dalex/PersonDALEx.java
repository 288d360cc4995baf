/*
 * Keeps contact records in one database table per pair of numbers and reads them back as
 * ContactObj objects that each carry a UserInfoObj. The constructor derives the table name and
 * creates the table if it is missing, so it must run before any other method. The save methods
 * turn each ContactObj into ContentValues, letting userinfo fields replace the top-level name and
 * number. The query methods map each cursor row back the same way, print any exception and return
 * whatever they had built, and always close the cursor.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.ContactObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.UserInfoObj;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.DateUtil;

import ixrenix.software.easyinfo.dc.EtionDB;

public class PersonDALEx {
	/**
	 * Set from EtionDB.get() in the constructor; every read, write and table check below goes
	 * through it.
	 */
	private EtionDB db = null;
	/**
	 * Derived once from the two constructor numbers, for example 12 and 345 give "DB_12_345_user",
	 * so each pair of numbers gets its own table.
	 */
	public String TAB_NAME;
	/**
	 * Column names shared by the CREATE statement, every ContentValues key and every cursor
	 * lookup, so a rename here changes all three together.
	 */
	public static final String USERNUMBER = "xw_usernumber";
	public static final String USERNAME = "xw_username";
	public static final String MOBILE = "xw_mobile";
	public static final String SEX = "xw_sex";
	public static final String BIRTHDAY = "xw_birthday";
	public static final String IDENTITYCARDNO= "xw_identitycardno";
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
	public static final String NODECODE = "xw_nodecode";
	
	public PersonDALEx(int empnumber, int usernumber) {
		this.TAB_NAME = "DB_" + empnumber + "_" + usernumber + "_user";
		if (db == null) {
			db = EtionDB.get();
		}
		// The table is created only when the existence check fails; the CREATE statement itself
		// also carries IF NOT EXISTS.
		if (!db.tabbleIsExist(TAB_NAME)) {
			createDataFileTable();
		}
	}
	
	public PersonDALEx() {
		// Uses the current user's enterprise number and account from UserProxy, so the table
		// follows whoever is reported as signed in when this object is built.
		this(UserProxy.getEnterpriseNumber(), UserProxy.getEAccount());
	}
	
	/**
	 * Every data column is VARCHAR beside an autoincrement id, so numbers and dates are stored as
	 * text and must be parsed back when read.
	 */
	public void createDataFileTable() {
		String createTable = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
				+ "(id integer primary key autoincrement, "
				+ NODECODE+" VARCHAR,"
				+ USERNAME + "  VARCHAR,"
				+ MOBILE+" VARCHAR,"
				+ USERNUMBER + " VARCHAR,"
				+ SEX+" VARCHAR,"
				+ BIRTHDAY+" VARCHAR,"
				+ IDENTITYCARDNO+" VARCHAR,"
				+ COMPANY+" VARCHAR,"
				+ EMAIL+" VARCHAR,"
				+ POSITION+" VARCHAR,"
				+ ADDRESS+" VARCHAR,"
				+ LANDLINE+" VARCHAR,"
				+ POSTCODE+" VARCHAR,"
				+ QQ+" VARCHAR,"
				+ MSN+" VARCHAR,"
				+ REGISTERTIME+" VARCHAR,"
				+ PERSONALITY+" VARCHAR)";			
		db.creatTable(createTable, TAB_NAME);
	}

	/**
	 * Writes one row per array element in a single transaction; an element with null userinfo
	 * fills only the node code, name and number columns and leaves the rest NULL.
	 */
	public void save(ContactObj[] objs) {
		List<ContentValues> cvs = new ArrayList<ContentValues>();
		for (ContactObj obj : objs) {
			ContentValues values = new ContentValues();
			values .put(NODECODE, obj.nodecode);
			values .put(USERNAME, obj.username);
			values .put(USERNUMBER, obj.contactnumber);
			if (obj.userinfo != null) {
				// ContentValues.put replaces an existing key, so when userinfo is present its name
				// and number win; contactnumber 7 with userinfo.usernumber 9 stores 9.
				values .put(USERNAME , obj.userinfo.username);
				values .put(MOBILE , obj.userinfo.mobile);
				values .put(USERNUMBER , obj.userinfo.usernumber);
				values .put(SEX , obj.userinfo.sex);
				// Dates are written in the form DateUtil.getTime gives, and the query methods read
				// them back with DateUtil.String2Date.
				values .put(BIRTHDAY , DateUtil.getTime(obj.userinfo.birthday));
				values .put(IDENTITYCARDNO , obj.userinfo.identitycardno);
				values .put(COMPANY , obj.userinfo.company);
				values .put(EMAIL , obj.userinfo.email);
				values .put(POSITION , obj.userinfo.position);
				values .put(ADDRESS , obj.userinfo.address);
				values .put(LANDLINE , obj.userinfo.landline);
				values .put(POSTCODE , obj.userinfo.postcode);
				values .put(QQ , obj.userinfo.qq);
				values .put(MSN , obj.userinfo.msn);
				values .put(REGISTERTIME , DateUtil.getTime(obj.userinfo.registertime));
				values .put(PERSONALITY , obj.userinfo.personality);
			}
			cvs.add(values);
		}
		
		// An empty input array leads to no database call at all.
		if (cvs.size() > 0) {
			db.saveWithTransaction(TAB_NAME, cvs);
		}
	}
	
	/**
	 * Same mapping as the array save, but leaves out every element whose contactnumber equals the
	 * given number, for example 5 drops each contact numbered 5.
	 */
	public void save(ContactObj[] objs, int contactnumber) {
		List<ContentValues> cvs = new ArrayList<ContentValues>();
		for (ContactObj obj : objs) {
			ContentValues values = new ContentValues();
			values .put(NODECODE, obj.nodecode);
			values .put(USERNAME, obj.username);
			values .put(USERNUMBER, obj.contactnumber);
			if (obj.userinfo != null) {
				values .put(USERNAME , obj.userinfo.username);
				values .put(MOBILE , obj.userinfo.mobile);
				values .put(USERNUMBER , obj.userinfo.usernumber);
				values .put(SEX , obj.userinfo.sex);
				values .put(BIRTHDAY , DateUtil.getTime(obj.userinfo.birthday));
				values .put(IDENTITYCARDNO , obj.userinfo.identitycardno);
				values .put(COMPANY , obj.userinfo.company);
				values .put(EMAIL , obj.userinfo.email);
				values .put(POSITION , obj.userinfo.position);
				values .put(ADDRESS , obj.userinfo.address);
				values .put(LANDLINE , obj.userinfo.landline);
				values .put(POSTCODE , obj.userinfo.postcode);
				values .put(QQ , obj.userinfo.qq);
				values .put(MSN , obj.userinfo.msn);
				values .put(REGISTERTIME , DateUtil.getTime(obj.userinfo.registertime));
				values .put(PERSONALITY , obj.userinfo.personality);
			}
			// The test uses obj.contactnumber, while the stored number may come from
			// userinfo.usernumber, so an element whose contactnumber differs from the argument is
			// kept even if its userinfo number matches it.
			if (obj.contactnumber != contactnumber) {
				cvs.add(values);
			}
		}
		if (cvs.size() > 0) {
			db.saveWithTransaction(TAB_NAME, cvs);
		}
	}
	
	/**
	 * Saves each contact with its own db.save call and no shared transaction; an empty list writes
	 * nothing.
	 */
	public void saveEx(List<ContactObj> contactObjs) {
		for (ContactObj obj : contactObjs) {
			ContentValues values = new ContentValues();
			values .put(NODECODE, obj.nodecode);
			values .put(USERNAME, obj.username);
			values .put(USERNUMBER, obj.contactnumber);
			if (obj.userinfo != null) {
				values .put(USERNAME , obj.userinfo.username);
				values .put(MOBILE , obj.userinfo.mobile);
				values .put(USERNUMBER , obj.userinfo.usernumber);
				values .put(SEX , obj.userinfo.sex);
				values .put(BIRTHDAY , DateUtil.getTime(obj.userinfo.birthday));
				values .put(IDENTITYCARDNO , obj.userinfo.identitycardno);
				values .put(COMPANY , obj.userinfo.company);
				values .put(EMAIL , obj.userinfo.email);
				values .put(POSITION , obj.userinfo.position);
				values .put(ADDRESS , obj.userinfo.address);
				values .put(LANDLINE , obj.userinfo.landline);
				values .put(POSTCODE , obj.userinfo.postcode);
				values .put(QQ , obj.userinfo.qq);
				values .put(MSN , obj.userinfo.msn);
				values .put(REGISTERTIME , DateUtil.getTime(obj.userinfo.registertime));
				values .put(PERSONALITY , obj.userinfo.personality);
			}
			db.save(TAB_NAME, values);
		}
	}
	
	/**
	 * Reads the whole table into a list in row order; a null cursor or an empty table gives an
	 * empty list.
	 */
	public List<ContactObj> queryAll() {
		Cursor c = null; 
		List<ContactObj> objs = new ArrayList<ContactObj>();
		try{
			c = db.find("select * from "+ TAB_NAME, null);
				while (c != null && c.moveToNext()) {
					ContactObj contactObj = new ContactObj();
					UserInfoObj userinfo = new UserInfoObj();
					contactObj.nodecode = c.getString(c.getColumnIndex(NODECODE));
					// Both the contact's name and the userinfo name come from the one USERNAME
					// column, which save filled from userinfo when it was present.
					contactObj.username = c.getString(c.getColumnIndex(USERNAME));
					
					userinfo.username = c.getString(c.getColumnIndex(USERNAME));
					userinfo.mobile = c.getString(c.getColumnIndex(MOBILE));
					// The number column is parsed as an int into both fields; NULL or non-numeric
					// text throws NumberFormatException, which the catch below absorbs, so the
					// list ends at the row before.
					contactObj.contactnumber = userinfo.usernumber = Integer.parseInt(c.getString(c.getColumnIndex(USERNUMBER)));
					// SEX must hold an integer string when set; a NULL SEX, as left by contacts
					// saved without userinfo, leaves sex at its default value.
					if (!c.isNull(c.getColumnIndex(SEX))) userinfo.sex = Integer.parseInt(c.getString(c.getColumnIndex(SEX)));
					userinfo.birthday = DateUtil.String2Date(c.getString(c.getColumnIndex(BIRTHDAY)));
					userinfo.identitycardno = c.getString(c.getColumnIndex(IDENTITYCARDNO));
					userinfo.company = c.getString(c.getColumnIndex(COMPANY));
					userinfo.email = c.getString(c.getColumnIndex(EMAIL));
					userinfo.position = c.getString(c.getColumnIndex(POSITION));
					userinfo.address = c.getString(c.getColumnIndex(ADDRESS));
					userinfo.landline = c.getString(c.getColumnIndex(LANDLINE));
					userinfo.postcode = c.getString(c.getColumnIndex(POSTCODE));
					userinfo.qq = c.getString(c.getColumnIndex(QQ));
					userinfo.msn = c.getString(c.getColumnIndex(MSN));
					userinfo.registertime = DateUtil.String2Date(c.getString(c.getColumnIndex(REGISTERTIME)));
					userinfo.personality = c.getString(c.getColumnIndex(PERSONALITY));
					contactObj .userinfo = userinfo;
					objs.add(contactObj);
				}
				return objs;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the return in the try block as well as after the catch, so the cursor is
			// closed on both paths.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return objs;
	}
	
	/**
	 * Matches node codes that contain the argument anywhere, as the pattern has % on both sides:
	 * "01" matches "1011" and "0100". A % or _ inside the argument also acts as a wildcard, and a
	 * null argument is concatenated as the text "null".
	 */
	public List<ContactObj> queryByNodeCode(String nodeCode) {
		Cursor c = null; 
		List<ContactObj> objs = new ArrayList<ContactObj>();
		try{
			
			c = db.find("select * from "+ TAB_NAME +" where " + NODECODE + " like ? ", new String[]{"%" + nodeCode + "%"});
				while (c != null && c.moveToNext()) {
					ContactObj contactObj = new ContactObj();
					UserInfoObj userinfo = new UserInfoObj();
					contactObj.nodecode = c.getString(c.getColumnIndex(NODECODE));
					contactObj.username = c.getString(c.getColumnIndex(USERNAME));
					
					userinfo.username = c.getString(c.getColumnIndex(USERNAME));
					userinfo.mobile = c.getString(c.getColumnIndex(MOBILE));
					contactObj.contactnumber = userinfo.usernumber = Integer.parseInt(c.getString(c.getColumnIndex(USERNUMBER)));
					if (!c.isNull(c.getColumnIndex(SEX))) userinfo.sex = Integer.parseInt(c.getString(c.getColumnIndex(SEX)));
					userinfo.birthday = DateUtil.String2Date(c.getString(c.getColumnIndex(BIRTHDAY)));
					userinfo.identitycardno = c.getString(c.getColumnIndex(IDENTITYCARDNO));
					userinfo.company = c.getString(c.getColumnIndex(COMPANY));
					userinfo.email = c.getString(c.getColumnIndex(EMAIL));
					userinfo.position = c.getString(c.getColumnIndex(POSITION));
					userinfo.address = c.getString(c.getColumnIndex(ADDRESS));
					userinfo.landline = c.getString(c.getColumnIndex(LANDLINE));
					userinfo.postcode = c.getString(c.getColumnIndex(POSTCODE));
					userinfo.qq = c.getString(c.getColumnIndex(QQ));
					userinfo.msn = c.getString(c.getColumnIndex(MSN));
					userinfo.registertime = DateUtil.String2Date(c.getString(c.getColumnIndex(REGISTERTIME)));
					userinfo.personality = c.getString(c.getColumnIndex(PERSONALITY));
					contactObj .userinfo = userinfo;
					objs.add(contactObj);
				}
			return objs;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return objs;
	}
	
	/**
	 * Asks the database again each call, so it reflects a table created or removed after
	 * construction.
	 */
	public boolean isTabExist() {
		return db.tabbleIsExist(TAB_NAME);
	}
	
	/**
	 * Looks up rows whose number column equals the given text; with no match it returns null, and
	 * with several matches each one overwrites contactObj, so the last row read is returned.
	 */
	public ContactObj queryByUserNumber(String userNumber) {
		Cursor c = null; 
		ContactObj contactObj = null;
		try{
			String sql = "select * from "+ TAB_NAME + " where " + USERNUMBER + "=?";
			c = db.find(sql, new String[]{userNumber});
				while (c != null && c.moveToNext()) {
					contactObj = new ContactObj();
					UserInfoObj userinfo = new UserInfoObj();
					contactObj.nodecode = c.getString(c.getColumnIndex(NODECODE));
					contactObj.username = c.getString(c.getColumnIndex(USERNAME));
					
					userinfo.username = c.getString(c.getColumnIndex(USERNAME));
					userinfo.mobile = c.getString(c.getColumnIndex(MOBILE));
					contactObj.contactnumber = userinfo.usernumber = Integer.parseInt(c.getString(c.getColumnIndex(USERNUMBER)));
					if (!c.isNull(c.getColumnIndex(SEX))) userinfo.sex = Integer.parseInt(c.getString(c.getColumnIndex(SEX)));
					userinfo.birthday = DateUtil.String2Date(c.getString(c.getColumnIndex(BIRTHDAY)));
					userinfo.identitycardno = c.getString(c.getColumnIndex(IDENTITYCARDNO));
					userinfo.company = c.getString(c.getColumnIndex(COMPANY));
					userinfo.email = c.getString(c.getColumnIndex(EMAIL));
					userinfo.position = c.getString(c.getColumnIndex(POSITION));
					userinfo.address = c.getString(c.getColumnIndex(ADDRESS));
					userinfo.landline = c.getString(c.getColumnIndex(LANDLINE));
					userinfo.postcode = c.getString(c.getColumnIndex(POSTCODE));
					userinfo.qq = c.getString(c.getColumnIndex(QQ));
					userinfo.msn = c.getString(c.getColumnIndex(MSN));
					userinfo.registertime = DateUtil.String2Date(c.getString(c.getColumnIndex(REGISTERTIME)));
					userinfo.personality = c.getString(c.getColumnIndex(PERSONALITY));
					contactObj.userinfo = userinfo;
				}
			return contactObj;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return contactObj;
	}
	
	/**
	 * Walks the whole table but keeps only the object for the last row the cursor visits; an empty
	 * table gives null.
	 */
	public ContactObj queryAllEx() {
		Cursor c = null; 
		ContactObj contactObj = null;
		try{
			c = db.find("select * from "+ TAB_NAME, null);
				while (c != null && c.moveToNext()) {
					contactObj = new ContactObj();
					UserInfoObj userinfo = new UserInfoObj();
					contactObj.nodecode = c.getString(c.getColumnIndex(NODECODE));
					contactObj.username = c.getString(c.getColumnIndex(USERNAME));
					
					userinfo.username = c.getString(c.getColumnIndex(USERNAME));
					userinfo.mobile = c.getString(c.getColumnIndex(MOBILE));
					contactObj.contactnumber = userinfo.usernumber = Integer.parseInt(c.getString(c.getColumnIndex(USERNUMBER)));
					if (!c.isNull(c.getColumnIndex(SEX))) userinfo.sex = Integer.parseInt(c.getString(c.getColumnIndex(SEX)));
					userinfo.birthday = DateUtil.String2Date(c.getString(c.getColumnIndex(BIRTHDAY)));
					userinfo.identitycardno = c.getString(c.getColumnIndex(IDENTITYCARDNO));
					userinfo.company = c.getString(c.getColumnIndex(COMPANY));
					userinfo.email = c.getString(c.getColumnIndex(EMAIL));
					userinfo.position = c.getString(c.getColumnIndex(POSITION));
					userinfo.address = c.getString(c.getColumnIndex(ADDRESS));
					userinfo.landline = c.getString(c.getColumnIndex(LANDLINE));
					userinfo.postcode = c.getString(c.getColumnIndex(POSTCODE));
					userinfo.qq = c.getString(c.getColumnIndex(QQ));
					userinfo.msn = c.getString(c.getColumnIndex(MSN));
					userinfo.registertime = DateUtil.String2Date(c.getString(c.getColumnIndex(REGISTERTIME)));
					userinfo.personality = c.getString(c.getColumnIndex(PERSONALITY));
					contactObj.userinfo = userinfo;
				}
			return contactObj;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return contactObj;
	}
	
	/**
	 * Matches names that contain the argument anywhere, using the same %…% pattern as the node
	 * code search.
	 */
	public List<ContactObj> queryContactByName(String username) {
		Cursor c = null; 
		List<ContactObj> objs = new ArrayList<ContactObj>();
		try{
			String sql = "select * from "+ TAB_NAME +" where "+USERNAME+" LIKE ?";
			c = db.find(sql, new String[]{"%"+username+"%"});
				while (c != null && c.moveToNext()) {
					ContactObj contactObj = new ContactObj();
					UserInfoObj userinfo = new UserInfoObj();
					contactObj.nodecode = c.getString(c.getColumnIndex(NODECODE));
					contactObj.username = c.getString(c.getColumnIndex(USERNAME));
					userinfo.username = c.getString(c.getColumnIndex(USERNAME));
					userinfo.mobile = c.getString(c.getColumnIndex(MOBILE));
					contactObj.contactnumber = userinfo.usernumber = Integer.parseInt(c.getString(c.getColumnIndex(USERNUMBER)));
					if (!c.isNull(c.getColumnIndex(SEX))) userinfo.sex = Integer.parseInt(c.getString(c.getColumnIndex(SEX)));
					userinfo.birthday = DateUtil.String2Date(c.getString(c.getColumnIndex(BIRTHDAY)));
					userinfo.identitycardno = c.getString(c.getColumnIndex(IDENTITYCARDNO));
					userinfo.company = c.getString(c.getColumnIndex(COMPANY));
					userinfo.email = c.getString(c.getColumnIndex(EMAIL));
					userinfo.position = c.getString(c.getColumnIndex(POSITION));
					userinfo.address = c.getString(c.getColumnIndex(ADDRESS));
					userinfo.landline = c.getString(c.getColumnIndex(LANDLINE));
					userinfo.postcode = c.getString(c.getColumnIndex(POSTCODE));
					userinfo.qq = c.getString(c.getColumnIndex(QQ));
					userinfo.msn = c.getString(c.getColumnIndex(MSN));
					userinfo.registertime = DateUtil.String2Date(c.getString(c.getColumnIndex(REGISTERTIME)));
					userinfo.personality = c.getString(c.getColumnIndex(PERSONALITY));
					contactObj .userinfo = userinfo;
					objs.add(contactObj);
				}
				return objs;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return objs;
	}
	/**
	 * Counts rows whose node code starts with the argument, as only a trailing % is added: "01"
	 * counts "0105" but not "1001".
	 */
	public int queryContactCount(String nodecode) {
		Cursor c = null; 
		int count = 0;
		try{
			String sql = "select * from "+ TAB_NAME +" where "+ NODECODE +" LIKE ?";
			c = db.find(sql, new String[]{nodecode+"%"});
				// The count comes from the cursor's row count, not from a COUNT query, so all
				// matching rows are selected to get it.
				if(c != null)
					count = c.getCount();
				return count;

		} catch (Exception e) {
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return count;
	}
	
	/**
	 * Passes the table name to EtionDB.deleteTable; later calls on this object still use the same
	 * TAB_NAME.
	 */
	public void clearTable() {
		db.deleteTable(TAB_NAME);
	}
	
	/**
	 * Removes every row whose number column equals the given text, so duplicates of one number all
	 * go at once.
	 */
	public void deleteById(String userumber) {
		String where = USERNUMBER+"=? ";
	    db.delete(TAB_NAME, where, new String[]{userumber});
    }
	
}
