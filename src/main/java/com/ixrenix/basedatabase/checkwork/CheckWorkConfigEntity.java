package com.ixrenix.basedatabase.checkwork;

/**
 * 考勤记录
 */

public class CheckWorkConfigEntity {

	/**
	 * 员工号
	 */
	public int eAccount;

	/**
	 * 签到提醒的时间（精确到分钟）
	 */
	public String signupDate;

	/**
	 * 签退提醒的时间（精确到分钟）
	 */
	public String signoutDate;

	/**
	 * 每天上班时间
	 */
	public String onworkDate;

	/**
	 * 每天下班时间 ;
	 */
	public String offworkDate;

	/**
	 * 特殊上班日
	 */
	public String specialWork;

	/**
	 * 特殊休息日
	 */
	public String specialRest;

	/**
	 * 周几上班(value:0-6 * 周日：0 ; )
	 */
	public String workDay;

	/**
	 * 最后一次提醒签到的时间(精确到天)
	 */
	public String lastSignupDate;

	/**
	 * 最后一次提醒签退的时间(精确到天)
	 */
	public String lastSignOutDate;

}
