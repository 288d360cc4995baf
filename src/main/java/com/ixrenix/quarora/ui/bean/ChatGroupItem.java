/*
 * Mutable record for one chat-list entry, which per the field notes is a discussion group, a
 * circle or an individual. It also holds display data such as logo URL, user name, unread count
 * and timestamps. Every field, counts and times included, is a String that its getter and setter
 * pass straight through with no parsing or validation. ChatGroupItemEx extends this class and can
 * copy an instance field by field.
 */
package com.ixrenix.quarora.ui.bean;

public class ChatGroupItem {
	private String logoUrl;
	private String userNumber;
	private String userName;
	/**
	 * Kept as text, so callers must parse it before doing any arithmetic. It stays null until set.
	 */
	private String unreadcount;
	/**
	 * A time value stored exactly as given. No format is enforced, so ordering or comparing these
	 * values depends on what callers put in.
	 */
	private String dealtime;
	private String readStatus; //已读未读状态
	private String xwCircleid;//"当前类别的ID(如果是讨论组，则是讨论组ID，如果是圈，则是圈ID;如果是个人，则是个人ID)"
	private String xwCustomerId;//"客户名称ID
	private String xwCircleName;//"当前类别的名称(如果是讨论组，则是讨论组名称，如果是圈，则是圈名称;如果是个人，则是个人名称)"
	private String xwCircleType;//"当前类别的类型(如果是讨论组，则是改字段讨论组名称为空，如果是圈，则是圈类型;如果是个人，则是个人类型)"
	private String xwStatus;//"当前类别状态(0为删除，1为正常)"
	private String xwCreateBy;//"当前类别的创建人ID"
	private String xwCreateTime;//"当前版块的创建时间
	private String xwCancelTime;//"当前版块的注销时间
	private String xwBackupField;//"预留字段
	private String xwImagePath;//标识字段（标识该圈是文件夹还是图片）
	/**
	 * ChatGroupItemEx.copyGroupItem does not copy this field, so a copy keeps whatever eAccount it
	 * already had.
	 */
	private String eAccount; // 所属用户的Eaccount
	/**
	 * Another timestamp kept as a String; copyGroupItem carries it over to the extended item.
	 */
	private String messageUpdateTime;
	private String xwmodeusetype;
    private String xwisshow;

    /**
     * The accessors are named getEAccount and setEAccount, while the field itself is eAccount.
     */
    public String getEAccount() {
		return eAccount;
	}

	public void setEAccount(String eAccount) {
		this.eAccount = eAccount;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUnreadcount() {
		return unreadcount;
	}

	public void setUnreadcount(String unreadcount) {
		this.unreadcount = unreadcount;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getDealtime() {
		return dealtime;
	}

	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}
	
	public String getXwCircleid() {
		return xwCircleid;
	}

	public void setXwCircleid(String xwCircleid) {
		this.xwCircleid = xwCircleid;
	}

	public String getXwCustomerId() {
		return xwCustomerId;
	}

	public void setXwCustomerId(String xwCustomerId) {
		this.xwCustomerId = xwCustomerId;
	}

	public String getXwCircleName() {
		return xwCircleName;
	}

	public void setXwCircleName(String xwCircleName) {
		this.xwCircleName = xwCircleName;
	}

	public String getXwCircleType() {
		return xwCircleType;
	}

	public void setXwCircleType(String xwCircleType) {
		this.xwCircleType = xwCircleType;
	}

	public String getXwStatus() {
		return xwStatus;
	}

	public void setXwStatus(String xwStatus) {
		this.xwStatus = xwStatus;
	}

	public String getXwCreateBy() {
		return xwCreateBy;
	}

	public void setXwCreateBy(String xwCreateBy) {
		this.xwCreateBy = xwCreateBy;
	}

	public String getXwCreateTime() {
		return xwCreateTime;
	}

	public void setXwCreateTime(String xwCreateTime) {
		this.xwCreateTime = xwCreateTime;
	}

	public String getXwCancelTime() {
		return xwCancelTime;
	}

	public void setXwCancelTime(String xwCancelTime) {
		this.xwCancelTime = xwCancelTime;
	}

	public String getXwBackupField() {
		return xwBackupField;
	}

	public void setXwBackupField(String xwBackupField) {
		this.xwBackupField = xwBackupField;
	}

	public String getXwImagePath() {
		return xwImagePath;
	}

	public void setXwImagePath(String xwImagePath) {
		this.xwImagePath = xwImagePath;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getMessageUpdateTime() {
		return messageUpdateTime;
	}

	public void setMessageUpdateTime(String messageUpdateTime) {
		this.messageUpdateTime = messageUpdateTime;
	}

	public String getXwmodeusetype() {
		return xwmodeusetype;
	}

	public void setXwmodeusetype(String xwmodeusetype) {
		this.xwmodeusetype = xwmodeusetype;
	}

	public String getXwisshow() {
		return xwisshow;
	}

	public void setXwisshow(String xwisshow) {
		this.xwisshow = xwisshow;
	}

}
