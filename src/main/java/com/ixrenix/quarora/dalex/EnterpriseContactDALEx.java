/*
 * Keeps a per-user local table of enterprise contacts, filled from server contact objects and read
 * back either as full ContactObj records with a nested UserInfoObj or as lighter ContactBean rows
 * for lists and search. The constructor binds the shared EtionDB and creates the table when it is
 * missing, so the other methods can run their SQL directly against TAB_NAME. save flattens each
 * contact into one ContentValues row and writes the batch in one transaction, taking the
 * organisation title and department name from the presenter. Each query runs a parameterised
 * SELECT, reads columns by name, and closes its cursor in finally whether or not an exception
 * occurred. The status column is written as "0" on save, can be changed through updateNode, and is
 * read by the status query and by isContinueUpdateParentNode.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.ContactObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.UserInfoObj;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.contact.presenter.XwOrganstructPresenter;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.dc.EtionDB;

public class EnterpriseContactDALEx {
	
	/**
	 * Built once per instance from the current enterprise number and account, so each account gets
	 * its own table; an instance made before the user changes keeps the old name. For example,
	 * account 1001 yields a name ending in "_1001_EnterpriseContactDB".
	 */
	public String TAB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_EnterpriseContactDB";

	private EtionDB db = null;

    /**
     * Column names shared by the CREATE statement, save and every query; a renamed constant
     * changes the schema, so rows in an already created table are no longer found under the new
     * name.
     */
    public static final String NODECODE = "xw_nodecode";
    public static final String USERNAME = "xw_username";
    public static final String PINYING = "pinying";
    public static final String USERNUMBER = "xw_usernumber";
    public static final String SEX = "xw_sex";
    public static final String BIRTHDAY = "xw_birthday";
    public static final String IDENTITYCARDNO = "xw_identitycardno";
    /**
     * Holds the full organisation path title from the presenter, which the list queries expose as
     * the bean's content.
     */
    public static final String COMPANY = "xw_company";
    public static final String EMAIL = "xw_email";
    public static final String POSITION = "xw_position";
    public static final String ADDRESS = "xw_address";
    public static final String LANDLINE = "xw_landline";
    public static final String POSTCODE = "xw_postcode";
    public static final String QQ = "xw_qq";
    /**
     * Holds the department name written by save, not a messenger handle; the list queries read it
     * back as the department name.
     */
    public static final String MSN = "xw_msn";
    public static final String REGISTERTIME = "xw_registertime";
    public static final String LOGOURL = "logoUrl";
    public static final String PERSONALITY = "xw_personality";
    public static final String MOBILE = "xw_mobile";
    public static final String STATUS = "status";
    
	/**
	 * The table check runs on every construction, so callers can create an instance and query
	 * right away without calling createDataFileTable themselves.
	 */
	public EnterpriseContactDALEx() {
		if (db == null) {
			db = EtionDB.get();
		}
		if (!db.tabbleIsExist(TAB_NAME)) {
			createDataFileTable();
		}
	}

	/**
	 * Every column except id is VARCHAR, so user number and sex are stored as text and parsed back
	 * with Integer.parseInt or Integer.valueOf, and dates are stored as DateUtil.getTime strings.
	 * There is no unique constraint beyond id, so saving the same contact twice leaves two rows.
	 */
	public void createDataFileTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + "("
				+ "id integer primary key autoincrement, "
                + NODECODE + " VARCHAR,"
                + USERNAME +  "  VARCHAR,"
                + MOBILE + " VARCHAR," 
                + USERNUMBER + " VARCHAR,"
				+ SEX + " VARCHAR," 
                + BIRTHDAY + " VARCHAR," 
                + IDENTITYCARDNO + " VARCHAR,"
				+ COMPANY + " VARCHAR," 
                + EMAIL + " VARCHAR," 
                + POSITION + " VARCHAR," 
                + ADDRESS + " VARCHAR," 
                + LANDLINE + " VARCHAR," 
                + POSTCODE + " VARCHAR," 
                + QQ + " VARCHAR," 
                + MSN + " VARCHAR," 
                + REGISTERTIME + " VARCHAR,"
                + LOGOURL + " VARCHAR," 
                + PERSONALITY +  " VARCHAR,"
                + PINYING +  " VARCHAR,"
                + STATUS +  " VARCHAR)";
		db.creatTable(sql, TAB_NAME);
	}
	
	/**
	 * Each ContactObj becomes one row with status "0"; an empty array writes nothing. Later puts
	 * on the same key replace earlier ones, so when userinfo is present its username and
	 * usernumber win over the contact's own name and contactnumber.
	 */
	public void save(ContactObj[] obj, XwOrganstructPresenter m_XwOrganstructPresenter) {
		List<ContentValues> lists = new ArrayList<ContentValues>();

		for (ContactObj contactobj:obj) {
			ContentValues value = new ContentValues();

			value.put(NODECODE, contactobj.nodecode);
			value.put(USERNAME, contactobj.username);
			value.put(USERNUMBER, contactobj.contactnumber);
			// The uppercased pinyin is the sort key for the ordered queries and the source of the
			// first-letter index, e.g. "ZHANGSAN" gives "Z".
			String pinying = StringUtil.chineseToSpell(contactobj.username).toUpperCase();
			value.put(PINYING, pinying);
			value.put(STATUS, "0");
			// Organisation title and department are looked up only for contacts with a node code;
			// the others leave COMPANY and MSN null.
			if (contactobj.nodecode != null) {
				String temp = m_XwOrganstructPresenter.getContactAllOrgDirTitle(contactobj.nodecode);
				if (temp.equals("")) {
					temp = "";
				}
				value.put(COMPANY, temp);
				temp = m_XwOrganstructPresenter.getDepartname(contactobj.nodecode);
				if (temp.equals("")) {
					temp = "";
				}
				value.put(MSN, temp);
			}
			
			if (contactobj.userinfo != null) {
				value.put(USERNAME, contactobj.userinfo.username);
				value.put(MOBILE, contactobj.userinfo.mobile);
				value.put(USERNUMBER, contactobj.userinfo.usernumber);
				value.put(SEX, contactobj.userinfo.sex);
				// Dates go through DateUtil.getTime here and come back through
				// DateUtil.String2Date in the queries, so both must agree on the string format.
				value.put(BIRTHDAY, DateUtil.getTime(contactobj.userinfo.birthday));
				value.put(IDENTITYCARDNO, contactobj.userinfo.identitycardno);
				value.put(EMAIL, contactobj.userinfo.email);
				value.put(POSITION, contactobj.userinfo.position);
				value.put(ADDRESS, contactobj.userinfo.address);
				value.put(LANDLINE, contactobj.userinfo.landline);
				value.put(POSTCODE, contactobj.userinfo.postcode);
				value.put(QQ, contactobj.userinfo.qq);
				value.put(REGISTERTIME, DateUtil.getTime(contactobj.userinfo.registertime));
				value.put(PERSONALITY, contactobj.userinfo.personality);
				value.put(LOGOURL, contactobj.userinfo.logourl);
			}
			lists.add(value);
		}
		// Skips opening a transaction when there is nothing to insert.
		if (lists.size() > 0)
			db.saveWithTransaction(TAB_NAME, lists);
	}

	/**
	 * Maps every row to a ContactObj with a nested UserInfoObj. Here the name is set only on the
	 * contact and not on userinfo, and the MSN column goes into userinfo.msn.
	 */
	public List<ContactObj> queryAll() {
		List<ContactObj> contactobjs = new ArrayList<ContactObj>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME;
			cursor = db.find(sql, null);
			while (cursor!= null&&cursor.moveToNext()) {
				ContactObj contactobj = new ContactObj();
				UserInfoObj userinfoobj = new UserInfoObj();
				contactobj.nodecode = cursor.getString(cursor.getColumnIndex(NODECODE));
				contactobj.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				userinfoobj.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
				// Each stored user number becomes an int on both the contact and its userinfo. A
				// null or non-numeric value throws, the catch below logs it, and the method
				// returns only the rows built before that one; for example, a bad third row leaves
				// two results.
				contactobj.contactnumber = userinfoobj.usernumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
				String sex = cursor.getString(cursor.getColumnIndex(SEX));
				// Sex is parsed only when present; a null column keeps the UserInfoObj default.
				if (sex != null) {
					userinfoobj.sex = Integer.parseInt(sex);
				}
				userinfoobj.birthday = DateUtil.String2Date(cursor.getString(cursor.getColumnIndex(BIRTHDAY)));
				userinfoobj.identitycardno = cursor.getString(cursor.getColumnIndex(IDENTITYCARDNO));
				userinfoobj.company = cursor.getString(cursor.getColumnIndex(COMPANY));
				userinfoobj.email = cursor.getString(cursor.getColumnIndex(EMAIL));
				userinfoobj.position = cursor.getString(cursor.getColumnIndex(POSITION));
				userinfoobj.address = cursor.getString(cursor.getColumnIndex(ADDRESS));
				userinfoobj.landline = cursor.getString(cursor.getColumnIndex(LANDLINE));
				userinfoobj.postcode = cursor.getString(cursor.getColumnIndex(POSTCODE));
				userinfoobj.qq = cursor.getString(cursor.getColumnIndex(QQ));
				userinfoobj.msn = cursor.getString(cursor.getColumnIndex(MSN));
				userinfoobj.registertime = DateUtil.String2Date(cursor.getString(cursor.getColumnIndex(REGISTERTIME)));
				userinfoobj.personality = cursor.getString(cursor.getColumnIndex(PERSONALITY));
				userinfoobj.logourl = cursor.getString(cursor.getColumnIndex(LOGOURL));
				contactobj.userinfo = userinfoobj;
				contactobjs.add(contactobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return contactobjs;
	}
	
	/********获取所有联系人信息以进行展示**************/
	public List<ContactBean> queryAllContactsInfoByPinyin(boolean bDelectSelf)
	{
		// Returns every contact ordered by pinyin for the alphabetical list. With bDelectSelf, any
		// row whose USERNUMBER text equals the current account as a decimal string is skipped,
		// e.g. account 1001 drops the row "1001".
		List<ContactBean> contacts = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME + " order by " + PINYING;
			cursor = db.find(sql, null);
			while (cursor!= null&&cursor.moveToNext()) {
				ContactBean contact = new ContactBean();
				if (bDelectSelf) {
					String temp = cursor.getString(cursor
							.getColumnIndex(USERNUMBER));
					if (temp.equals(Integer.toString(UserProxy
							.getEAccount()))) {
						continue;
					}
				}
				contact.setNodecode(cursor.getString(cursor
						.getColumnIndex(NODECODE)));
				contact.setContactnumber(Integer.valueOf(cursor
						.getString(cursor.getColumnIndex(USERNUMBER))));
				contact.setName(cursor.getString(cursor
						.getColumnIndex(USERNAME)));
				// The first letter of the sort key becomes the section letter; a null or empty key
				// throws, and the list built so far is returned.
				String key = cursor.getString(cursor.getColumnIndex(PINYING));
				contact.setSortKey(key);
				contact.setSortLetters(key.substring(0, 1));
				// COMPANY becomes the display content and MSN the department, matching how save
				// filled them.
				contact.setContent(cursor.getString(cursor
						.getColumnIndex(COMPANY)));
				contact.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
				contact.setPhonenumber(cursor.getString(cursor
						.getColumnIndex(MOBILE)));
				contact.setDepartname(cursor.getString(cursor
						.getColumnIndex(MSN)));
				contact.setTelenumber(cursor.getString(cursor
						.getColumnIndex(LANDLINE)));
				contacts.add(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return contacts;
	}
	
	/*****根据特征字符查询Contact**************/
	public List<ContactBean> queryContactsInfoBy(String strChar, boolean bDelectSelf)
	{
		// Finds contacts whose name or pinyin contains strChar anywhere, ordered by pinyin. For
		// example, "ZH" matches the pinyin "ZHANGSAN". Because the text is placed inside the LIKE
		// pattern, a % or _ in strChar acts as a wildcard. Unlike the full list, node code and
		// landline are not filled in.
		List<ContactBean> contacts = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME + " where " + USERNAME
					+ " LIKE ? or " + PINYING + " LIKE ?"
					+ " order by " + PINYING;
			// The same pattern is bound to both placeholders, one for the name column and one for
			// the pinyin column.
			String pattern = "%" + strChar + "%";
			cursor = db.find(sql, new String[]{pattern, pattern});
			while (cursor!= null&&cursor.moveToNext()) {
				ContactBean contact = new ContactBean();
				if (bDelectSelf) {
					String temp = cursor.getString(cursor
							.getColumnIndex(USERNUMBER));
					if (temp.equals(Integer.toString(UserProxy
							.getEAccount()))) {
						continue;
					}
				}
				String usernumber = cursor.getString(cursor
						.getColumnIndex(USERNUMBER));
				String userName = cursor.getString(cursor
						.getColumnIndex(USERNAME));
				contact.setContactnumber(Integer.valueOf(usernumber));
				contact.setName(userName);
				String key = cursor.getString(cursor.getColumnIndex(PINYING));
				contact.setSortKey(key);
				contact.setSortLetters(key.substring(0, 1));
				contact.setContent(cursor.getString(cursor
						.getColumnIndex(COMPANY)));
				contact.setDepartname(cursor.getString(cursor
						.getColumnIndex(MSN)));
				contact.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
				contact.setPhonenumber(cursor.getString(cursor
						.getColumnIndex(MOBILE)));
				contacts.add(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return contacts;
	}
	
	/**
	 * Matches the node code as a substring anywhere, so "01" also matches "101" and "02.01". Use
	 * queryContactsByNodeCode for an exact node or queryContactCount for a node and its children.
	 */
	public List<ContactObj> queryByNodeCode(String nodecode) {
		List<ContactObj> contactobjs = new ArrayList<ContactObj>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME + " where " + NODECODE + " like ? ";
			cursor = db.find(sql, new String[]{"%" + nodecode + "%"});
			while (cursor!= null&&cursor.moveToNext()) {
				ContactObj contactobj = new ContactObj();
				UserInfoObj userinfoobj = new UserInfoObj();
				contactobj.nodecode = cursor.getString(cursor.getColumnIndex(NODECODE));
				contactobj.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				userinfoobj.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				userinfoobj.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
				contactobj.contactnumber = userinfoobj.usernumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
				String sex = cursor.getString(cursor.getColumnIndex(SEX));
				if (sex != null) {
					userinfoobj.sex = Integer.parseInt(sex);
				}
				userinfoobj.birthday = DateUtil.String2Date(cursor.getString(cursor.getColumnIndex(BIRTHDAY)));
				userinfoobj.identitycardno = cursor.getString(cursor.getColumnIndex(IDENTITYCARDNO));
				userinfoobj.company = cursor.getString(cursor.getColumnIndex(COMPANY));
				userinfoobj.email = cursor.getString(cursor.getColumnIndex(EMAIL));
				userinfoobj.position = cursor.getString(cursor.getColumnIndex(POSITION));
				userinfoobj.address = cursor.getString(cursor.getColumnIndex(ADDRESS));
				userinfoobj.landline = cursor.getString(cursor.getColumnIndex(LANDLINE));
				userinfoobj.postcode = cursor.getString(cursor.getColumnIndex(POSTCODE));
				userinfoobj.qq = cursor.getString(cursor.getColumnIndex(QQ));
				userinfoobj.msn = cursor.getString(cursor.getColumnIndex(MSN));
				userinfoobj.registertime = DateUtil.String2Date(cursor.getString(cursor.getColumnIndex(REGISTERTIME)));
				userinfoobj.personality = cursor.getString(cursor.getColumnIndex(PERSONALITY));
				userinfoobj.logourl = cursor.getString(cursor.getColumnIndex(LOGOURL));
				contactobj.userinfo = userinfoobj;
				contactobjs.add(contactobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return contactobjs;
	}
	
	/**
	 * Matches the node code exactly and orders by pinyin. Type 2 marks each bean as a contact row.
	 * The department name is looked up again through the organisation table for every row rather
	 * than read from MSN, which costs one extra lookup per contact.
	 */
	public List<ContactBean> queryContactsByNodeCode(String nodecode) {
		List<ContactBean> contactobjs = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME + " where " + NODECODE + "=? order by " + PINYING;
			cursor = db.find(sql, new String[]{nodecode});
			while (cursor!= null&&cursor.moveToNext()) {
				ContactBean contactobj = new ContactBean();
				contactobj.setNodecode(cursor.getString(cursor.getColumnIndex(NODECODE)));
				contactobj.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
				contactobj.setName(cursor.getString(cursor.getColumnIndex(USERNAME)));
				contactobj.setContactnumber(Integer.valueOf(cursor.getString(cursor.getColumnIndex(USERNUMBER))));
				contactobj.setType(2);
				contactobj.setPhonenumber(cursor.getString(cursor.getColumnIndex(MOBILE)));
				contactobj.setTelenumber(cursor.getString(cursor.getColumnIndex(LANDLINE)));
				contactobj.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
				String temp = getDepartname(contactobj.getNodecode());
				contactobj.setDepartname(temp);
				contactobjs.add(contactobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return contactobjs;
	}
	
	/**
	 * Matches status exactly, with no ORDER BY, so rows come in whatever order the database
	 * returns. Here the department is read from the stored MSN column.
	 */
	public List<ContactBean> queryContactsByStatus(String status) {
		List<ContactBean> contactobjs = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME + " where " + STATUS + "=?";
			cursor = db.find(sql, new String[]{status});
			while (cursor!= null&&cursor.moveToNext()) {
				ContactBean contactobj = new ContactBean();
				contactobj.setNodecode(cursor.getString(cursor.getColumnIndex(NODECODE)));
				contactobj.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
				contactobj.setName(cursor.getString(cursor.getColumnIndex(USERNAME)));
				contactobj.setContactnumber(Integer.valueOf(cursor.getString(cursor.getColumnIndex(USERNUMBER))));
				contactobj.setType(2);
				contactobj.setPhonenumber(cursor.getString(cursor.getColumnIndex(MOBILE)));
				contactobj.setTelenumber(cursor.getString(cursor.getColumnIndex(LANDLINE)));
				contactobj.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
				contactobj.setDepartname(cursor.getString(cursor.getColumnIndex(MSN)));
				contactobjs.add(contactobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return contactobjs;
	}

	/**
	 * Checks the table actually present in the database, so it reflects a table dropped after this
	 * instance was built.
	 */
	public boolean isTabExist() {
		return db.tabbleIsExist(TAB_NAME);
	}
	
	/**
	 * The loop replaces contactobj on each row, so if one user number has several rows the last
	 * one is returned. The result is null when nothing matches or when the query fails before the
	 * first row.
	 */
	public ContactObj queryByUserNumber(String usernumber) {
		ContactObj contactobj = null;
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME + " where " + USERNUMBER + "=?";
			cursor = db.find(sql, new String[]{usernumber});
			while (cursor!= null&&cursor.moveToNext()) {
				contactobj = new ContactObj();
				UserInfoObj userinfoobj = new UserInfoObj();
				contactobj.nodecode = cursor.getString(cursor.getColumnIndex(NODECODE));
				contactobj.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				userinfoobj.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				userinfoobj.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
				contactobj.contactnumber = userinfoobj.usernumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
				String sex = cursor.getString(cursor.getColumnIndex(SEX));
				if (sex != null) {
					userinfoobj.sex = Integer.parseInt(sex);
				}
				userinfoobj.birthday = DateUtil.String2Date(cursor.getString(cursor.getColumnIndex(BIRTHDAY)));
				userinfoobj.identitycardno = cursor.getString(cursor.getColumnIndex(IDENTITYCARDNO));
				userinfoobj.company = cursor.getString(cursor.getColumnIndex(COMPANY));
				userinfoobj.email = cursor.getString(cursor.getColumnIndex(EMAIL));
				userinfoobj.position = cursor.getString(cursor.getColumnIndex(POSITION));
				userinfoobj.address = cursor.getString(cursor.getColumnIndex(ADDRESS));
				userinfoobj.landline = cursor.getString(cursor.getColumnIndex(LANDLINE));
				userinfoobj.postcode = cursor.getString(cursor.getColumnIndex(POSTCODE));
				userinfoobj.qq = cursor.getString(cursor.getColumnIndex(QQ));
				userinfoobj.msn = cursor.getString(cursor.getColumnIndex(MSN));
				userinfoobj.registertime = DateUtil.String2Date(cursor.getString(cursor.getColumnIndex(REGISTERTIME)));
				userinfoobj.personality = cursor.getString(cursor.getColumnIndex(PERSONALITY));
				userinfoobj.logourl = cursor.getString(cursor.getColumnIndex(LOGOURL));
				contactobj.userinfo = userinfoobj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return contactobj;
	}
	
	/**
	 * Substring match on the name, e.g. "an" matches "Zhang" and "Wang". An exception here is
	 * dropped without being logged, and the rows built so far are returned.
	 */
	public List<ContactObj> queryContactByName(String name) {
		List<ContactObj> contactobjs= new ArrayList<ContactObj>();
		Cursor cursor = null;
		try {
			String sql  = "select * from " + TAB_NAME + " where " + USERNAME + " LIKE ?";
			cursor = db.find(sql, new String[]{"%" + name + "%"});
			while (cursor!= null&&cursor.moveToNext()) {
				ContactObj contactobj = new ContactObj();
				UserInfoObj userinfoobj = new UserInfoObj();
				contactobj.nodecode = cursor.getString(cursor.getColumnIndex(NODECODE));
				contactobj.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				userinfoobj.username = cursor.getString(cursor.getColumnIndex(USERNAME));
				userinfoobj.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
				contactobj.contactnumber = userinfoobj.usernumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
				String sex = cursor.getString(cursor.getColumnIndex(SEX));
				if (sex != null) {
					userinfoobj.sex = Integer.parseInt(sex);
				}
				userinfoobj.birthday = DateUtil.String2Date(cursor.getString(cursor.getColumnIndex(BIRTHDAY)));
				userinfoobj.identitycardno = cursor.getString(cursor.getColumnIndex(IDENTITYCARDNO));
				userinfoobj.company = cursor.getString(cursor.getColumnIndex(COMPANY));
				userinfoobj.email = cursor.getString(cursor.getColumnIndex(EMAIL));
				userinfoobj.position = cursor.getString(cursor.getColumnIndex(POSITION));
				userinfoobj.address = cursor.getString(cursor.getColumnIndex(ADDRESS));
				userinfoobj.landline = cursor.getString(cursor.getColumnIndex(LANDLINE));
				userinfoobj.postcode = cursor.getString(cursor.getColumnIndex(POSTCODE));
				userinfoobj.qq = cursor.getString(cursor.getColumnIndex(QQ));
				userinfoobj.msn = cursor.getString(cursor.getColumnIndex(MSN));
				userinfoobj.registertime = DateUtil.String2Date(cursor.getString(cursor.getColumnIndex(REGISTERTIME)));
				userinfoobj.personality = cursor.getString(cursor.getColumnIndex(PERSONALITY));
				userinfoobj.logourl = cursor.getString(cursor.getColumnIndex(LOGOURL));
				contactobj.userinfo = userinfoobj;
				contactobjs.add(contactobj);
			}
		} catch (Exception e) {
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return contactobjs;
	}
	
	/**
	 * Counts contacts at a node and at every node below it in the dotted code path. With
	 * strNodeCode "01", both "01" and "01.03.02" count, while "010" does not because the prefix
	 * pattern requires the dot. Any failure leaves the count at 0.
	 */
	public int queryContactCount(String strNodeCode)
	{
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "select * from " + TAB_NAME + " where " + NODECODE + " LIKE ? OR "
					+ NODECODE + " =?";
			// The first parameter is the descendant prefix pattern and the second is the exact
			// node; their order must match the LIKE and = placeholders.
			cursor = db.find(sql, new String[]{strNodeCode + ".%", strNodeCode});
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {

		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return count;
	}
	
	public void clearTable() {
		// Delegates to EtionDB.deleteTable with this account's table name.
		db.deleteTable(TAB_NAME);
	}
	
	/**
	 * nodecode is bound as the only argument, so the where clause must hold exactly one
	 * placeholder, e.g. NODECODE + "=?". Returns false when the update throws.
	 */
	public boolean updateNode(String nodecode, ContentValues values, String where) {
		boolean bret = false;
		try {
			// Uses a fresh EtionDB.get() result in a local that hides the field for the rest of
			// the method.
			EtionDB db = EtionDB.get();
			bret = db.update(TAB_NAME, values, where, new String[]{nodecode});
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return bret;
	}
	
	/**
	 * Nothing is bound here, so any comparison values must already be written into the where text.
	 */
	public boolean updateNode( ContentValues values, String where) {
		boolean bret = false;
		try {
			EtionDB db = EtionDB.get();
			bret = db.update(TAB_NAME, values, where, null);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return bret;
	}
	
	/**
	 * Creates a new organisation-structure accessor on each call and returns its department name
	 * for the node.
	 */
	public String getDepartname(String nodeCode) {
		EnterpriseOrgSturctDALEx mDalex = new EnterpriseOrgSturctDALEx();
		String strName = "";
		strName = mDalex.queryDepartname(nodeCode);
		return strName;
	}
	
	//判断父节点是否可以更新
	public boolean isContinueUpdateParentNode(String strNodeCode, String curStatus)
	{
		// Returns true when no row at exactly this node has a status other than '1' or '2',
		// including when the node has no rows. For example, statuses "1" and "2" give true, and
		// any "0" gives false. Under SQL NOT IN rules a NULL status matches neither case, so it
		// does not block. A failure leaves the result false.
		Cursor cursor = null;
		boolean bIsContinue = false;
		try {
			String sql = "select 1 from " + TAB_NAME + " where " + NODECODE + "=? AND "
					+ STATUS + " NOT IN ('1','2')";
			cursor = db.find(sql, new String[]{strNodeCode});
			if (cursor != null && cursor.getCount()>0)
			{
				bIsContinue = false;
			}else{
				bIsContinue = true;
			}
		} catch (Exception e) {

		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return bIsContinue;
	}
	
	/**
	 * Exact node-code match; a failed query reports the node as absent.
	 */
	public boolean isExistNode(String strNodeCode) {
		Cursor cursor = null;
		boolean bIsExist = false;
		try {
			String sql = "select 1 from " + TAB_NAME + " where " + NODECODE + "=?";
			cursor = db.find(sql, new String[]{strNodeCode});
			if (cursor != null && cursor.getCount() > 0) {
				bIsExist = true;
			}
		} catch (Exception e) {
			
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
		}
		return bIsExist;
	}
}
