package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.ui.bean.ChatGroupItem;

import ixrenix.software.easyinfo.dc.EtionDB;

/**
 * 聊天群组（圈/讨论组/个人会话）表：每个账号一行一个会话，列与 ChatGroupItem 的字段同名（小写）
 */
public class ChatGroupDALEx {

	public final String TAB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_chatgroup_tb";
	public static final String LOGOURL = "logourl";
	public static final String USERNUMBER = "usernumber";
	public static final String USERNAME = "username";
	public static final String UNREADCOUNT = "unreadcount";
	public static final String DEALTIME = "dealtime";
	public static final String READSTATUS = "readstatus";
	public static final String XWCIRCLEID = "xwcircleid";
	public static final String XWCUSTOMERID = "xwcustomerid";
	public static final String XWCIRCLENAME = "xwcirclename";
	public static final String XWCIRCLETYPE = "xwcircletype";
	public static final String XWSTATUS = "xwstatus";
	public static final String XWCREATEBY = "xwcreateby";
	public static final String XWCREATETIME = "xwcreatetime";
	public static final String XWCANCELTIME = "xwcanceltime";
	public static final String XWBACKUPFIELD = "xwbackupfield";
	public static final String XWIMAGEPATH = "xwimagepath";
	public static final String EACCOUNT = "eaccount";
	public static final String MESSAGEUPDATETIME = "messageupdatetime";
	public static final String XWMODEUSETYPE = "xwmodeusetype";
	public static final String XWISSHOW = "xwisshow";

	private EtionDB db;

	public ChatGroupDALEx() {
		db = EtionDB.get();
		if (!db.isTableExits(TAB_NAME)) {
			db.creatTable("CREATE TABLE IF NOT EXISTS " + TAB_NAME + " (id integer primary key autoincrement, "
				+ LOGOURL + " VARCHAR" + ", "
				+ USERNUMBER + " VARCHAR" + ", "
				+ USERNAME + " VARCHAR" + ", "
				+ UNREADCOUNT + " VARCHAR" + ", "
				+ DEALTIME + " VARCHAR" + ", "
				+ READSTATUS + " VARCHAR" + ", "
				+ XWCIRCLEID + " VARCHAR" + ", "
				+ XWCUSTOMERID + " VARCHAR" + ", "
				+ XWCIRCLENAME + " VARCHAR" + ", "
				+ XWCIRCLETYPE + " VARCHAR" + ", "
				+ XWSTATUS + " VARCHAR" + ", "
				+ XWCREATEBY + " VARCHAR" + ", "
				+ XWCREATETIME + " VARCHAR" + ", "
				+ XWCANCELTIME + " VARCHAR" + ", "
				+ XWBACKUPFIELD + " VARCHAR" + ", "
				+ XWIMAGEPATH + " VARCHAR" + ", "
				+ EACCOUNT + " VARCHAR" + ", "
				+ MESSAGEUPDATETIME + " VARCHAR" + ", "
				+ XWMODEUSETYPE + " VARCHAR" + ", "
				+ XWISSHOW + " VARCHAR" + ")", TAB_NAME);
		}
	}

	/**
	 * 保存会话；同账号同圈已存在时先删除旧行
	 */
	public boolean saveGroupItem(ChatGroupItem item, int eAccount) {
		item.setEAccount(String.valueOf(eAccount));
		db.delete(TAB_NAME, EACCOUNT + "=? AND " + XWCIRCLEID + "=?",
				new String[] { String.valueOf(eAccount), item.getXwCircleid() });
		ContentValues cv = new ContentValues();
		cv.put(LOGOURL, item.getLogoUrl());
		cv.put(USERNUMBER, item.getUserNumber());
		cv.put(USERNAME, item.getUserName());
		cv.put(UNREADCOUNT, item.getUnreadcount());
		cv.put(DEALTIME, item.getDealtime());
		cv.put(READSTATUS, item.getReadStatus());
		cv.put(XWCIRCLEID, item.getXwCircleid());
		cv.put(XWCUSTOMERID, item.getXwCustomerId());
		cv.put(XWCIRCLENAME, item.getXwCircleName());
		cv.put(XWCIRCLETYPE, item.getXwCircleType());
		cv.put(XWSTATUS, item.getXwStatus());
		cv.put(XWCREATEBY, item.getXwCreateBy());
		cv.put(XWCREATETIME, item.getXwCreateTime());
		cv.put(XWCANCELTIME, item.getXwCancelTime());
		cv.put(XWBACKUPFIELD, item.getXwBackupField());
		cv.put(XWIMAGEPATH, item.getXwImagePath());
		cv.put(EACCOUNT, item.getEAccount());
		cv.put(MESSAGEUPDATETIME, item.getMessageUpdateTime());
		cv.put(XWMODEUSETYPE, item.getXwmodeusetype());
		cv.put(XWISSHOW, item.getXwisshow());
		return db.save(TAB_NAME, cv);
	}

	public boolean isExistGroupItem(int eAccount, String circleid) {
		Cursor cursor = null;
		try {
			cursor = db.find("select " + XWCIRCLEID + " from " + TAB_NAME + " where " + EACCOUNT + "=? and " + XWCIRCLEID + "=?",
					new String[] { String.valueOf(eAccount), circleid });
			return cursor != null && cursor.moveToFirst();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 按列名更新某账号的某个会话（values 的键为列名，如 dealtime、unreadcount、readstatus）
	 */
	public boolean updateCircle(int eAccount, String circleid, ContentValues values) {
		return db.update(TAB_NAME, values, EACCOUNT + "=? AND " + XWCIRCLEID + "=?",
				new String[] { String.valueOf(eAccount), circleid });
	}

	/**
	 * 会话未读数，无此会话或未记录时为 0
	 */
	public int getUnReadMessageCount(String circleid) {
		ChatGroupItem item = getGroupItem(circleid);
		if (item == null || item.getUnreadcount() == null)
			return 0;
		try {
			return Integer.parseInt(item.getUnreadcount());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 会话对方的用户号
	 */
	public String getUserNumber(String circleid) {
		ChatGroupItem item = getGroupItem(circleid);
		return item == null ? null : item.getUserNumber();
	}

	/**
	 * 查找本账号与 userNumber 之间类型为 circleType 的会话，返回圈ID，没有时返回 null
	 */
	public String queryCircle(int eAccount, String circleType, String userNumber) {
		Cursor cursor = null;
		try {
			cursor = db.find("select " + XWCIRCLEID + " from " + TAB_NAME + " where " + EACCOUNT + "=? and " + XWCIRCLETYPE
					+ "=? and " + USERNUMBER + "=? and " + XWSTATUS + "=?",
					new String[] { String.valueOf(eAccount), circleType, userNumber, "1" });
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 当前账号下圈ID为 circleid 的会话，没有时返回 null
	 */
	public ChatGroupItem getGroupItem(String circleid) {
		Cursor cursor = null;
		try {
			cursor = db.find("select * from " + TAB_NAME + " where " + EACCOUNT + "=? and " + XWCIRCLEID + "=?",
					new String[] { String.valueOf(UserProxy.getEAccount()), circleid });
			if (cursor == null || !cursor.moveToFirst())
				return null;
			return read(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private ChatGroupItem read(Cursor cursor) {
		ChatGroupItem item = new ChatGroupItem();
		item.setLogoUrl(cursor.getString(cursor.getColumnIndex(LOGOURL)));
		item.setUserNumber(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
		item.setUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
		item.setUnreadcount(cursor.getString(cursor.getColumnIndex(UNREADCOUNT)));
		item.setDealtime(cursor.getString(cursor.getColumnIndex(DEALTIME)));
		item.setReadStatus(cursor.getString(cursor.getColumnIndex(READSTATUS)));
		item.setXwCircleid(cursor.getString(cursor.getColumnIndex(XWCIRCLEID)));
		item.setXwCustomerId(cursor.getString(cursor.getColumnIndex(XWCUSTOMERID)));
		item.setXwCircleName(cursor.getString(cursor.getColumnIndex(XWCIRCLENAME)));
		item.setXwCircleType(cursor.getString(cursor.getColumnIndex(XWCIRCLETYPE)));
		item.setXwStatus(cursor.getString(cursor.getColumnIndex(XWSTATUS)));
		item.setXwCreateBy(cursor.getString(cursor.getColumnIndex(XWCREATEBY)));
		item.setXwCreateTime(cursor.getString(cursor.getColumnIndex(XWCREATETIME)));
		item.setXwCancelTime(cursor.getString(cursor.getColumnIndex(XWCANCELTIME)));
		item.setXwBackupField(cursor.getString(cursor.getColumnIndex(XWBACKUPFIELD)));
		item.setXwImagePath(cursor.getString(cursor.getColumnIndex(XWIMAGEPATH)));
		item.setEAccount(cursor.getString(cursor.getColumnIndex(EACCOUNT)));
		item.setMessageUpdateTime(cursor.getString(cursor.getColumnIndex(MESSAGEUPDATETIME)));
		item.setXwmodeusetype(cursor.getString(cursor.getColumnIndex(XWMODEUSETYPE)));
		item.setXwisshow(cursor.getString(cursor.getColumnIndex(XWISSHOW)));
		return item;
	}
}
