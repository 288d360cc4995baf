/*
 * Loads, creates and updates the row of user_tb for one eAccount, and keeps a cached User that
 * mirrors it. The constructor runs first: it creates the table if absent, inserts a default row
 * when the account has none, or copies the stored columns into the User. Each instance save method
 * then sets the cached field and writes that one column back with an update keyed by the account,
 * returning the update's result, while the getters read only the cache. Static methods work on the
 * database directly: the poxy setting lives on a shared row keyed by User.SystemRowID.
 */
package ixrenix.software.easyinfo.dc.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ixrenix.software.easyinfo.dc.EtionDB;

public class UserDALEx
{
	private EtionDB db=null;
	private User user;

	/**
	 * The eAccount is set first so the User carries its key even when no row is found; the other
	 * fields keep the User defaults, which match the values the default insert writes.
	 */
	public UserDALEx(int eAccount, Context context)
	{
		user = new User();
		user.seteAccount(eAccount);
		db=EtionDB.get();
		// Three outcomes: row found and loaded; table present but no row, so a default row is
		// inserted; table absent, so it is created and then seeded with the default row.
		if (db.isTableExits(User.TB_NAME))
		{
			Cursor c = db.find("select * " + " from  " + User.TB_NAME + " " + " where " + User.EACCOUNT + "=? ", new String[]
			{ eAccount + "" });
			boolean userIsExist = false;
			// eAccount is the primary key, so at most one row matches and a single moveToNext is
			// enough. The poxy and lastEaccount columns are not copied into the User here.
			if (c.moveToNext())
			{
				user.setLocalPwd(c.getString(c.getColumnIndex(User.LOCALPWD)));
				user.setEnterprisenumber(c.getInt(c.getColumnIndex(User.ENTERPRISENUMBER)));
				user.setMobile(c.getString(c.getColumnIndex(User.MOBILE)));
				user.setAccount(c.getString(c.getColumnIndex(User.ACCOUNT)));
				user.setUserDepartmentNode(c.getString(c.getColumnIndex(User.USERDEPARTMENTNODE)));
				user.setEmployeeListRecordCount(c.getString(c.getColumnIndex(User.EMPLOYEELISTRECORDCOUNT)));
				user.setIsSavepsw(c.getInt(c.getColumnIndex(User.IF_SAVE_USERPASSWORD)));
				user.setAutoLongin(c.getInt(c.getColumnIndex(User.AUTO_LONGIN)));
				user.setFirstInstall(c.getInt(c.getColumnIndex(User.FIRST_INSTALL)));
				user.setOffline(c.getInt(c.getColumnIndex(User.OFFLINE)));
				user.setLocate_frequency(c.getInt(c.getColumnIndex(User.Locate_Frequency)));
				user.setCname(c.getString(c.getColumnIndex(User.CNAME)));
				user.setIsHeartbeatRun(c.getInt(c.getColumnIndex(User.ISHEARTBEATRUN)));
				user.setSendlistMax(c.getInt(c.getColumnIndex(User.SENDLISTMAX)));
				user.setSendListTime(c.getInt(c.getColumnIndex(User.SENDLISTTIME)));
				userIsExist = true;

			}

			// Closed before the insert, so the cursor is released on both the found and the
			// not-found path.
			c.close();
			if (!userIsExist)
			{
				
				// Columns left out of this insert, such as autoLongin and the heartbeat settings,
				// get no value here, and the cached User keeps 0 for them.
				ContentValues cv = new ContentValues();
				cv.put(User.EACCOUNT, eAccount);
				cv.put(User.LOCALPWD, "");
				cv.put(User.ENTERPRISENUMBER, 0);
				cv.put(User.MOBILE, "");
				cv.put(User.ACCOUNT, "");
				cv.put(User.USERDEPARTMENTNODE, "");
				cv.put(User.EMPLOYEELISTRECORDCOUNT, "");
				cv.put(User.Locate_Frequency, -1);
				cv.put(User.CNAME, "");
				db.save(User.TB_NAME, cv);
				return;

			}

		} else
		{
			// Schema built from the User constants; eAccount is the integer primary key, so each
			// account has at most one row.
			String sql = "CREATE TABLE IF NOT EXISTS " + User.TB_NAME + "(" + 
		    User.EACCOUNT + "  integer primary key," + 
			User.LOCALPWD + "  VARCHAR,"+
			User.ENTERPRISENUMBER + " integer," + 
			User.MOBILE + "   VARCHAR," + 
			User.ACCOUNT + "  VARCHAR," + 
			User.USERDEPARTMENTNODE + "    VARCHAR," + 
			User.EMPLOYEELISTRECORDCOUNT + "  VARCHAR,"+
			User.CNAME + "  VARCHAR,"+
			User.POXY + "  integer,"+
			User.AUTO_LONGIN + "  integer,"+
			User.SENDLISTTIME + "  integer,"+
			User.SENDLISTMAX + "  integer,"+
			User.ISHEARTBEATRUN + "  integer,"+
			User.OFFLINE + "  integer,"+
			User.FIRST_INSTALL + "  integer,"+
			User.ISLASTEACCOUNT + "  integer,"+
			User.IF_SAVE_USERPASSWORD + "  integer,"
			+ User.Locate_Frequency + "  integer)";
			// The table is created and then seeded with the default row for this account, so later
			// updates keyed by the account have a row to match.
			db.creatTable(sql, User.TB_NAME);
			ContentValues cv = new ContentValues();
			cv.put(User.EACCOUNT, eAccount);
			cv.put(User.LOCALPWD, "");
			cv.put(User.ENTERPRISENUMBER, 0);
			cv.put(User.MOBILE, "");
			cv.put(User.ACCOUNT, "");
			cv.put(User.USERDEPARTMENTNODE, "");
			cv.put(User.EMPLOYEELISTRECORDCOUNT, "");
			cv.put(User.Locate_Frequency, -1);
			cv.put(User.CNAME, "");
			db.save(User.TB_NAME, cv);
			return;
		}

	}

	public User getUser()
	{
		return user;
	}
	public EtionDB getEtionDB(){
		return db;
	}
	
	/**
	 * Returns 0 when the table is absent, -1 when it exists without the system row, and otherwise
	 * the poxy value stored on that row.
	 */
	public static int getPoxy(Context context)
	{
		int bool=0;
		EtionDB db=EtionDB.get();
		if (db.isTableExits(User.TB_NAME))
		{
			// 表存在但没有系统行时返回-1
			bool = -1;
			Cursor c = db.find("select * from " + User.TB_NAME + " " + " where " + User.EACCOUNT + "=? ", new String[]{User.SystemRowID+""});
			if (c.moveToNext())
				bool = c.getInt(c.getColumnIndex(User.POXY));
			c.close();
		}
		return bool;
	}

	/**
	 * Returns false only when the table is absent; otherwise true when the system row is missing,
	 * or the result of the update on that row.
	 */
	public static boolean setPoxy(Context context, int poxy)
	{
		boolean bool=false;
		EtionDB db=EtionDB.get();
		if (db.isTableExits(User.TB_NAME))
		{
			// Only the system row, the one getPoxy reads, is updated.
			Cursor c = db.find("select * from " + User.TB_NAME + " " + " where " + User.EACCOUNT + "=? ", new String[]{User.SystemRowID+""});
			if (c.moveToNext())
			{
				// This equals User.SystemRowID, since the row was selected by that key.
				int eAccount=c.getInt(c.getColumnIndex(User.EACCOUNT));
				ContentValues cv = new ContentValues();
				cv.put(User.POXY, poxy);
				bool = db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] {eAccount+""});
			} else
			{
				// An existing table without the system row still counts as success.
				bool=true;
			}
			c.close();
		}
		return bool;
	}

	/**
	 * Matches cname first, then tries the same string against the mobile column. Returns 0 when
	 * neither matches, when the table is absent or when any step throws. With several matching
	 * rows, the first one the cursor returns wins.
	 */
	public static int geteAccoutByCname(Context context, String cname)
	{
		int eAccount = 0;

		try
		{
			EtionDB db=EtionDB.get();
			if (db.isTableExits(User.TB_NAME))
			{
				Cursor c = db.find("select * from " + User.TB_NAME + " " + " where " + User.CNAME + "=? ", new String[]
				{ cname });
				if (c.moveToNext())
				{
					eAccount = c.getInt(c.getColumnIndex("eAccount"));
				} else
				{
					// The first cursor is closed before the variable is reassigned; on this path
					// the close below releases the mobile-query cursor.
					c.close();
					c = db.find("select * from " + User.TB_NAME + " " + " where  " + User.MOBILE + "=? ", new String[]
					{ cname });

					if (c.moveToNext())
					{
						eAccount = c.getInt(c.getColumnIndex("eAccount"));
					}

				}

				c.close();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return eAccount;
	}

	/**
	 * Sets the three cached fields, then writes all three columns in one update for this account;
	 * the cache changes even when the update returns false.
	 */
	public boolean saveSystemArrary(int isHeartbeatRun, int sendListTime,
			int sendlistMax)
	{
		this.user.setIsHeartbeatRun(isHeartbeatRun);
		this.user.setSendListTime(sendListTime);
		this.user.setSendlistMax(sendlistMax);
		ContentValues cv = new ContentValues();
		cv.put(User.ISHEARTBEATRUN, isHeartbeatRun);
		cv.put(User.SENDLISTTIME, sendListTime);
		cv.put(User.SENDLISTMAX, sendlistMax);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[]
		{ this.user.geteAccount() + "" });
	}
	/**
	 * Same cache-then-update pattern as saveSystemArrary, for a single column.
	 */
	public boolean saveIsHeartbeatRun(int isHeartbeatRun)
	{
		this.user.setIsHeartbeatRun(isHeartbeatRun);
		ContentValues cv = new ContentValues();
		cv.put(User.ISHEARTBEATRUN, isHeartbeatRun);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[]	{ this.user.geteAccount() + "" });
	}
	public boolean saveSendListTime(int sendListTime)
	{
		this.user.setSendListTime(sendListTime);
	
		ContentValues cv = new ContentValues();
		cv.put(User.SENDLISTTIME, sendListTime);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { this.user.geteAccount() + "" });
	}
	public boolean saveSendListMax(int sendlistMax)
	{
		this.user.setSendlistMax(sendlistMax);
	
		ContentValues cv = new ContentValues();
		cv.put(User.SENDLISTMAX, sendlistMax);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { this.user.geteAccount() + "" });
	}
	public int getIsHeartbeatRun()
	{
		return this.user.getIsHeartbeatRun();
	}
	public int getSendListTime()
	{
		return this.user.getSendListTime();
	}

	public int getSendListMax()
	{
		return this.user.getSendlistMax();
	}
	public boolean createDirectory(int eAccount)
	{
		return false;
	}
	public String getLocalPwd(int eAccount)
	{
		return this.user.getLocalPwd();
	}

	/**
	 * Writes to the row of the eAccount argument, not of the cached user, while the cached
	 * password is always updated.
	 */
	public boolean saveLocalPassword(String password,int eAccount)
	{
		this.user.setLocalPwd(password);
		ContentValues cv = new ContentValues();
		cv.put(User.LOCALPWD, password);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { eAccount + "" });
	}

	public boolean savaCname(String cname)
	{
		this.user.setCname(cname);
		ContentValues cv = new ContentValues();
		cv.put(User.CNAME, cname);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[]
		{ user.geteAccount() + "" });

	} 

	public String getCname()
	{
		return this.user.getCname();
	}

	public int getEnterprisenumber()
	{
		return this.user.getEnterprisenumber();
	}

	public boolean saveEnterprisenumber(int number)
	{
		this.user.setEnterprisenumber(number);;
		ContentValues cv = new ContentValues();
		cv.put(User.ENTERPRISENUMBER, number);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { user.geteAccount() + "" });
	}

	public boolean isKeepAccout(int eAccount)
	{
		
		return true;
	}

	public boolean checkRoom()
	{
	
		return true;
	}


	

	public boolean saveUserMobile(String mobile)
	{
		this.user.setMobile(mobile);
		ContentValues cv = new ContentValues();
		cv.put(User.MOBILE, mobile);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { user.geteAccount() + "" });
	}

	public String getUserMobile()
	{
	
		return user.getMobile();
	}


	public boolean savaAccount(String account)
	{
	
		this.user.setAccount(account);
		ContentValues cv = new ContentValues();
		cv.put(User.ACCOUNT, account);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { user.geteAccount() + "" });
	}

	public String getAccount()
	{
	
	
		return user.getAccount();
	}


	public boolean savaUserDepartmentNode(String node)
	{
		this.user.setUserDepartmentNode(node);
		ContentValues cv = new ContentValues();
		cv.put(User.USERDEPARTMENTNODE, node);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { user.geteAccount() + "" });
	}

	public String getUserDepartmentNode()
	{
	
		return user.getUserDepartmentNode();
	}

	/**
	 * The default of 20 covers null or empty text and any parse failure. For example "50" yields
	 * 50, while "" and "abc" yield 20.
	 */
	public int getEmployeeListRecordCount()
	{
		int count=20;
		try
		{
			String num=user.getEmployeeListRecordCount();
			if(!(num==null|num.equals("")))
				count=Integer.parseInt(num);			
		} catch (Exception e)
		{
		}
		return count;
	}

	/**
	 * Stored as the decimal string, so 30 becomes "30", which getEmployeeListRecordCount parses
	 * back.
	 */
	public boolean saveEmployeeListRecordCount(int count)
	{
		this.user.setEmployeeListRecordCount(count+"");
		ContentValues cv = new ContentValues();
		cv.put(User.EMPLOYEELISTRECORDCOUNT, count + "");
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { user.geteAccount() + "" });
	}

	/**
	 * The byte widens to int for both the cache and the column, and getIfSavePassWord narrows it
	 * back, so every value from -128 to 127 round-trips unchanged.
	 */
	public boolean setIfSavePassWord(byte saveCurrentPassWord)
	{
		this.user.setIsSavepsw(saveCurrentPassWord);
		ContentValues cv = new ContentValues();
		cv.put(User.IF_SAVE_USERPASSWORD, saveCurrentPassWord);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { user.geteAccount() + "" });
	}
	public byte getIfSavePassWord()
	{
		return (byte) user.getIsSavepsw();
	}

	public int getLocate_frequency()
	{
		return this.user.getLocate_frequency();
	}

	public boolean setLocate_frequency(int locate_frequency)
	{
		this.user.setLocate_frequency(locate_frequency);
		ContentValues cv = new ContentValues();
		cv.put(User.Locate_Frequency, locate_frequency);
		return db.update(User.TB_NAME, cv, User.EACCOUNT + "=? ", new String[] { user.geteAccount() + "" });
	}

	/**
	 * Returns true whatever deleteTable does; the next UserDALEx constructor creates the table
	 * again.
	 */
	public static boolean deleteUserTable()
	{
		EtionDB db=EtionDB.get();
		db.deleteTable(User.TB_NAME);
		return true;
	}
	/**
	 * True only while user_tb is absent; the UserDALEx constructor creates the table when it is
	 * missing, so this turns false after that call.
	 */
	public static boolean isFirstRun()
	{
		EtionDB db=EtionDB.get();
		if(db.isTableExits(User.TB_NAME))
		return false;
		return true;
	}

}
