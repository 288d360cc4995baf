/*
 * Holds one row of the user_tb table as a plain bean. The static string constants are the column
 * names that UserDALEx uses to build its queries, inserts and table schema, and the instance
 * fields cache the column values for one eAccount. Field defaults mirror the values UserDALEx
 * inserts for a new row, so a fresh User and a freshly inserted row agree without a reload. Flags
 * such as autoLongin, offline and isSavepsw are kept as ints, matching their integer columns.
 */
package ixrenix.software.easyinfo.dc.model;

public class User
{
	/**
	 * Table name shared by every query in UserDALEx; changing it makes isFirstRun report true
	 * again, and the next UserDALEx constructor creates a new empty table.
	 */
	public final static String TB_NAME="user_tb";
	
	public static final String IF_SAVE_USERPASSWORD = "isSavepsw";

	/**
	 * The column is named LocateFrequency, not after the field locate_frequency; queries go
	 * through this constant, so it must match the table schema.
	 */
	public static final String Locate_Frequency = "LocateFrequency";

	// 本地密码
	public final static String LOCALPWD = "localPwd";
	// 公司号码
	public final static String ENTERPRISENUMBER = "enterprisenumber";
	// 员工手机号
	public final static String MOBILE = "mobile";
	// 帐号
	public final static String ACCOUNT = "account";
	// 部门
	public final static String USERDEPARTMENTNODE = "userDepartmentNode";
	// 通讯录显示的条数
	public final static String EMPLOYEELISTRECORDCOUNT = "employeeListRecordCount";
	// 代理设置
	public final static String POXY = "poxy";
	// 最后保存的天数
	public final static String SENDLISTTIME = "sendListTime";
	// 最大保存的条数
	public final static String SENDLISTMAX = "sendlistMax";
	// 是否需要保持心跳连接
	public final static String ISHEARTBEATRUN = "isHeartbeatRun";
	// 是否自动登录
	public final static String AUTO_LONGIN = "autoLongin";
	// 是否离线登录
	public final static String OFFLINE = "offline";

	// 是否首次安装
	public final static String FIRST_INSTALL = "firstInstall";
	// 最后登录的帐号
	public final static String ISLASTEACCOUNT = "lastEaccount";
	// 用户eAccount
	public final static String EACCOUNT = "eAccount";
	// cname
	public final static String CNAME = "cname";

	/**
	 * eAccount key of a shared settings row, not of a real account; UserDALEx.getPoxy and setPoxy
	 * read and update the poxy column only on the row with this key.
	 */
	public final static int SystemRowID=-11;

	/**
	 * Primary key of the row; UserDALEx selects and updates every column through this value.
	 */
	private int eAccount;
	private String localPwd="";
	private int enterprisenumber=0;
	private String mobile="";
	private String account="";
	private String userDepartmentNode="";
	/**
	 * Kept as text. UserDALEx.getEmployeeListRecordCount parses it and falls back to 20 when it is
	 * empty or not a number, and the save method stores the int back as its decimal string.
	 */
	private String employeeListRecordCount="";
	private int poxy=0;
	private int autoLongin=0;
	/**
	 * These three have no initializer, so they stay 0 until loaded; the default insert in
	 * UserDALEx writes no value for these columns.
	 */
	private int sendListTime;
	private int sendlistMax;
	private int isHeartbeatRun;
	private int offline=0;
	private int firstInstall=0;
	private int lastEaccount=0;
	private int isSavepsw=0;
	/**
	 * -1 is also the value UserDALEx inserts for a new row, so the cached and stored values start
	 * equal.
	 */
	private int locate_frequency = -1 ;
	
	private String cname="";

	public int getIsHeartbeatRun()
	{
		return isHeartbeatRun;
	}

	public void setIsHeartbeatRun(int isHeartbeatRun)
	{
		this.isHeartbeatRun = isHeartbeatRun;
	}

	public int getSendListTime()
	{
		return sendListTime;
	}

	public void setSendListTime(int sendListTime)
	{
		this.sendListTime = sendListTime;
	}

	public int getSendlistMax()
	{
		return sendlistMax;
	}

	public void setSendlistMax(int sendlistMax)
	{
		this.sendlistMax = sendlistMax;
	}



	public String getCname()
	{
		return cname;
	}

	public void setCname(String cname)
	{
		this.cname = cname;
	}



	public int getIsSavepsw()
	{
		return isSavepsw;
	}

	public void setIsSavepsw(int isSavepsw)
	{
		this.isSavepsw = isSavepsw;
	}

	public int getLastEaccount()
	{
		return lastEaccount;
	}

	public void setLastEaccount(int lastEaccount)
	{
		this.lastEaccount = lastEaccount;
	}

	public int getAutoLongin()
	{
		return autoLongin;
	}

	public void setAutoLongin(int autoLongin)
	{
		this.autoLongin = autoLongin;
	}

	public int getOffline()
	{
		return offline;
	}

	public void setOffline(int offline)
	{
		this.offline = offline;
	}

	public int getFirstInstall()
	{
		return firstInstall;
	}

	public void setFirstInstall(int firstInstall)
	{
		this.firstInstall = firstInstall;
	}

	public int getPoxy()
	{
		return poxy;
	}

	public void setPoxy(int poxy)
	{
		this.poxy = poxy;
	}

	public int geteAccount()
	{
		return eAccount;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public void seteAccount(int eAccount)
	{
		this.eAccount = eAccount;
	}

	public String getLocalPwd()
	{
		return localPwd;
	}

	public void setLocalPwd(String localPwd)
	{
		this.localPwd = localPwd;
	}

	public int getEnterprisenumber()
	{
		return enterprisenumber;
	}

	public void setEnterprisenumber(int enterprisenumber)
	{
		this.enterprisenumber = enterprisenumber;
	}

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getUserDepartmentNode()
	{
		return userDepartmentNode;
	}

	public void setUserDepartmentNode(String userDepartmentNode)
	{
		this.userDepartmentNode = userDepartmentNode;
	}

	public String getEmployeeListRecordCount()
	{
		return employeeListRecordCount;
	}

	public void setEmployeeListRecordCount(String employeeListRecordCount)
	{
		this.employeeListRecordCount = employeeListRecordCount;
	}

	public int getLocate_frequency()
	{
		return locate_frequency;
	}

	public void setLocate_frequency(int locate_frequency)
	{
		this.locate_frequency = locate_frequency;
	}

	
}
