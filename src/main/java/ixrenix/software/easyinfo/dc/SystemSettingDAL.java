/*
 * Keeps app-wide settings in one row of user_tb whose eAccount key is -11, apart from real account
 * rows. The constructor loads that row into a User; if the table or the row is missing, it marks a
 * new install and creates both. getAll applies the loaded auto-login flag and last account to
 * AppContext, and saveSystem writes AppContext's current values back to the same row.
 */
package ixrenix.software.easyinfo.dc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ixrenix.software.easyinfo.dc.model.User;
import ixrenix.software.easyinfo.logic.AppContext;

public class SystemSettingDAL
{
	private EtionDB db = null;
	private boolean isNewInstall = true;
	private User user = null;

	public SystemSettingDAL(Context context)
	{
		user = new User();
		db = EtionDB.get();
		try
		{
			// 1.查询是否存在该表，是否是新安装的系统
			if (db.isTableExits("user_tb"))
			{
				// The -11 key selects the settings row rather than any user's row.
				Cursor c = db.find("select * from  " + "user_tb"
						+ "  where eAccount=? ",
						new String[]{String.valueOf(-11)});

				if (c != null && c.moveToNext())
				{

					user.setAutoLongin(c.getInt(c.getColumnIndex("autoLongin")));
					user.setFirstInstall(c.getInt(c.getColumnIndex("firstInstall")));
					user.setLastEaccount(c.getInt(c.getColumnIndex("lastEaccount")));
					// eAccount is filled from lastEaccount, so the loaded model carries the last
					// account used.
					user.seteAccount(c.getInt(c.getColumnIndex("lastEaccount")));
					user.setOffline(c.getInt(c.getColumnIndex("offline")));
					isNewInstall = false;

				}
				c.close();

			}

			// Also runs when the table exists but the -11 row does not; then only the row is
			// inserted.
			if (isNewInstall)
				this.initSystemSetting();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public boolean isNewInstall()
	{
		return isNewInstall;
	}

	/**
	 * 初始化系统设置表
	 */
	public void initSystemSetting()
	{
		// 1.创建创建表
		if (!db.isTableExits("user_tb"))
		{
			String db_user_sql = "CREATE TABLE IF NOT EXISTS "
					+ "user_tb"
					+ "(eAccount  integer primary key,localPwd  VARCHAR,enterprisenumber integer,mobile   VARCHAR,account  VARCHAR,userDepartmentNode    VARCHAR,employeeListRecordCount  VARCHAR,"
					+ "cname  VARCHAR,poxy  integer,autoLongin  integer,sendListTime  integer,sendlistMax  integer,isHeartbeatRun  integer,"
					+ "offline  integer,firstInstall  integer,lastEaccount  integer,isSavepsw  integer,LocateFrequency  integer)";
			db.creatTable(db_user_sql, "user_tb");
		}
		// 2.初始化数据
		ContentValues values = new ContentValues();
		values.put("eAccount", -11);
		values.put("autoLongin", 0);
		values.put("offline", 0);
		values.put("firstInstall", 0);
		values.put("lastEaccount", 0);
		db.save("user_tb", values);
	}

	/**
	 * 把系统设置项应用到AppContext
	 */
	public void getAll()
	{
		String[] strs = new String[]{
				new String(Integer.toString(user.getFirstInstall())),
				new String(Integer.toString(user.getAutoLongin())),
				new String(Integer.toString(user.getOffline())),
				new String(Integer.toString(user.getLastEaccount()))};

		AppContext appContext = AppContext.getInstance();
		// Auto-login is on only when the stored value is exactly 1.
		appContext.setAutoLongin(strs[1].equals("1"));
		appContext.setEAccount(Integer.parseInt(strs[3]));

	}

	public void saveSystem()
	{
		AppContext appContext = AppContext.getInstance();
		ContentValues values = new ContentValues();
		values.put("firstInstall", 1);
		// Both flags are stored as "1" or "0". offline is the inverse of isOnLine, so being online
		// saves "0". firstInstall becomes 1 on every save.
		values.put("autoLongin", appContext.isAutoLongin() == true ? "1" : "0");
		values.put("offline", appContext.isOnLine() == true ? "0" : "1");
		values.put("lastEaccount", appContext.getEAccount());

		db.update("user_tb", values, "eAccount=? ",
				new String[]{String.valueOf(-11)});

	}

	/**
	 * Both overloads always return false, whatever the argument.
	 */
	public static boolean newMessage()
	{
		return false;
	}

	public static boolean newMessage(boolean isFalse)
	{
		return false;
	}

}
