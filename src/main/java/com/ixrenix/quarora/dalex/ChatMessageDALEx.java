/*
 * Stores chat messages in a SQLite table whose name combines the current enterprise number and
 * account, and maps its rows to and from ChatMessageEntity. The constructor creates the table when
 * it is missing, and the other methods depend on that. Apart from deleteMessage, the data methods
 * fetch EtionDB.get() themselves and close their cursor in finally. They swallow exceptions and
 * fall back to defaults: false, an empty list, 0, "" or an unfilled entity. Every column is
 * VARCHAR, so filtering and ordering by xwtime compare text rather than numbers.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.bean.ChatMessageEntity;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

/**
 * 聊天消息数据持久层
 */
public class ChatMessageDALEx {

	/**
	 * Holds the owner account: getMoreMessageEntries filters on it with an account number, and
	 * isExistMessge filters on it with UserProxy.getEAccount().
	 */
	public static final String XW_USER_ACCOUNT = "user_name";
	public static final String XW_MESSAGE_ID = "xwmessageid";// 消息本身的id,非自增长id，而是信息的唯一标识
	public static final String XW_MESSAGE_TYPE = "xwmessagetype";// 消息类型
	public static final String XW_MESSAGE_INDEX = "xwmessageindex";// 消息结构
	// 消息发送者EAccount
	public static final String XW_SENDER = "xwsender";
	// 消息发送者昵称
	public static final String XW_SENDER_NAME = "xwsendername";
	// 消息时间
	public static final String XW_MESSAGE_TIME = "xwtime";
	// 消息接收者EAccount
	public static final String XW_RECEIVER = "xwreceiver";
	// 消息状态
	public static final String XW_MESSAGE_STATUS = "xwstatus";
	// 消息标题
	public static final String XW_TITLE = "xwtitle";
	// 消息内容
	public static final String XW_MESSAGE_CONTENT = "xwcontent";
	// 消息所属朋友圈ID
	public static final String XW_CIRCLE_ID = "xwcircleid";

	/**
	 * Fixed per instance at construction, so each enterprise and account pair gets its own table.
	 */
	public String TB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_"
			+ UserProxy.getEAccount() + "_chatmessage_tb";

	private EtionDB db = null;

	/**
	 * The field is still null when this runs, so the shared EtionDB is always fetched here, then
	 * the table is created if tabbleIsExist says it is missing.
	 */
	public ChatMessageDALEx() {
		if (db == null) {
			db = EtionDB.get();
		}

		if (!db.tabbleIsExist(TB_NAME))
			createDataFileTable();
	}

	/**
	 * 新建表格
	 */
	public void createDataFileTable() {
		// Every column, including the time, is declared varchar, so "where xwtime < ?" and "order
		// by xwtime" compare text: "9" sorts after "10" unless times are written with the same
		// width.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ TB_NAME
				+ " (id integer primary key autoincrement, "
				+ XW_USER_ACCOUNT
				+ " VARCHAR,"
				+ XW_MESSAGE_ID
				+ " varchar, "
				+ XW_MESSAGE_TYPE
				+ " varchar,"
				+ XW_MESSAGE_INDEX
				+ " varchar,"
				+ XW_SENDER
				+ " varchar, "
				+ XW_SENDER_NAME
				+ " varchar, "
				+ XW_MESSAGE_TIME
				+ " varchar, "
				+ XW_RECEIVER
				+ " varchar, "
				+ XW_MESSAGE_STATUS
				+ " varchar, "
				+ XW_TITLE
				+ " varchar, "
				+ XW_MESSAGE_CONTENT
				+ " varchar,"
				+ XW_CIRCLE_ID + " varchar" + ")";

		db.creatTable(sql, TB_NAME);
	}

	/**
	 * 增加消息一条消息
	 * 
	 * @param messageEntity
	 */
	public boolean AddMessage(ChatMessageEntity messageEntity) {
		boolean isok = false;
		Cursor cursor = null;
		try {
			EtionDB db = EtionDB.get();
			ContentValues values = new ContentValues();
			values.put(XW_USER_ACCOUNT, messageEntity.getUserName());
			values.put(XW_MESSAGE_ID, messageEntity.getMessageId());
			values.put(XW_MESSAGE_TYPE, messageEntity.getMessageType());
			values.put(XW_MESSAGE_INDEX, messageEntity.getMessageIndex());
			values.put(XW_SENDER, messageEntity.getMessageSender());
			values.put(XW_SENDER_NAME, messageEntity.getMessageSenderName());
			values.put(XW_MESSAGE_TIME, messageEntity.getMessageTime());
			values.put(XW_RECEIVER, messageEntity.getMessageReceiver());
			values.put(XW_MESSAGE_STATUS, messageEntity.getMessageStatus());
			// A null title is stored as an empty string so the column never holds NULL for rows
			// added here; the other fields are stored as given.
			String messagetitle = messageEntity.getMessageTitle() == null ? ""
					: messageEntity.getMessageTitle();
			values.put(XW_TITLE, messagetitle);
			values.put(XW_MESSAGE_CONTENT, messageEntity.getMessageContent());
			values.put(XW_CIRCLE_ID, messageEntity.getCircleId());
			if (db.save(TB_NAME, values)) {
				isok = true;
				Log.d("sava one chat message-----------", "sava message is ok!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isok;
	}

	/**
	 * 修改消息
	 * 
	 * @param messageid
	 * @param circleid
	 * @param values
	 */
	public boolean updateMessage(String messageid, String circleid,
			ContentValues values) {
		boolean isok = false;
		try {
			EtionDB db = EtionDB.get();
			String where = XW_MESSAGE_ID + " =? and " + XW_CIRCLE_ID + " =?";
			isok = db.update(TB_NAME, values, where, new String[] { messageid,
					circleid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isok;
	}

	/**
	 * 删除ID信息
	 * 
	 * @param messageid
	 */
	public void deleteMessage(String messageid) {
		EtionDB db = EtionDB.get();
		try {
			String whereStr = XW_MESSAGE_ID + "=? ";
			db.delete(TB_NAME, whereStr, new String[] { messageid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询朋友圈中最新的几条信息
	 * 
	 * @param circleid
	 * @param nCount
	 *            ,要查询的数量
	 */
	public List<ChatMessageEntity> queryMessageByCircleId(String circleid,
			int nCount) {
		Cursor cursor = null;
		List<ChatMessageEntity> messagelist = new ArrayList<ChatMessageEntity>();
		try {
			EtionDB db = EtionDB.get();
			String sql = "select * from " + TB_NAME + " where "
					+ XW_CIRCLE_ID + "=?  order by " + XW_MESSAGE_TIME
					+ " desc limit ?";
			cursor = db.find(sql, new String[] { circleid,
					String.valueOf(nCount) });
			while (cursor != null && cursor.moveToNext()) {
				ChatMessageEntity messageEntity = new ChatMessageEntity();
				messageEntity.setUserName(cursor.getString(cursor
						.getColumnIndex(XW_USER_ACCOUNT)));
				messageEntity.setMessageId(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_ID)));
				messageEntity.setMessageContent(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_CONTENT)));
				messageEntity.setMessageType(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_TYPE)));
				messageEntity.setMessageIndex(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_INDEX)));
				messageEntity.setMessageSender(cursor.getString(cursor
						.getColumnIndex(XW_SENDER)));
				messageEntity.setMessageSenderName(cursor.getString(cursor
						.getColumnIndex(XW_SENDER_NAME)));
				messageEntity.setMessageTime(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_TIME)));
				messageEntity.setMessageReceiver(cursor.getString(cursor
						.getColumnIndex(XW_RECEIVER)));
				messageEntity.setMessageStatus(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_STATUS)));
				messageEntity.setMessageTitle(cursor.getString(cursor
						.getColumnIndex(XW_TITLE)));
				messagelist.add(0, messageEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return messagelist;
	}

	/**
	 * 根据朋友圈中根据时间获取,查询时间之前的消息
	 * 
	 * @param circleid
	 * @param messagid
	 * @param messagetime
	 * @param count
	 */
	public List<ChatMessageEntity> queryMessageByTime(String circleid,
			String messagid, String messagetime, int count) {
		Cursor cursor = null;
		List<ChatMessageEntity> messagelist = new ArrayList<ChatMessageEntity>();
		try {
			EtionDB db = EtionDB.get();
			String sql = "select * from " + TB_NAME + " where " + XW_CIRCLE_ID
					+ " =? and " + XW_MESSAGE_TIME + " <? order by "
					+ XW_MESSAGE_TIME + " desc limit ?";
			cursor = db.find(sql, new String[] { circleid, messagetime,
					String.valueOf(count) });

			if (cursor != null) {
				while (cursor != null && cursor.moveToNext()) {
					ChatMessageEntity messageEntity = new ChatMessageEntity();
					messageEntity.setUserName(cursor.getString(cursor
							.getColumnIndex(XW_USER_ACCOUNT)));
					messageEntity.setMessageId(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_ID)));
					messageEntity.setMessageContent(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_CONTENT)));
					messageEntity.setMessageType(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_TYPE)));
					messageEntity.setMessageIndex(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_INDEX)));
					messageEntity.setMessageSender(cursor.getString(cursor
							.getColumnIndex(XW_SENDER)));
					messageEntity.setMessageSenderName(cursor.getString(cursor
							.getColumnIndex(XW_SENDER_NAME)));
					messageEntity.setMessageTime(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_TIME)));
					messageEntity.setMessageReceiver(cursor.getString(cursor
							.getColumnIndex(XW_RECEIVER)));
					messageEntity.setMessageStatus(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_STATUS)));
					messageEntity.setMessageTitle(cursor.getString(cursor
							.getColumnIndex(XW_TITLE)));
					messagelist.add(0, messageEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return messagelist;
	}

	/**
	 * 获取所有的信息
	 */
	public List<ChatMessageEntity> queryAllMessage() {
		Cursor cursor = null;
		List<ChatMessageEntity> messagelist = new ArrayList<ChatMessageEntity>();
		try {
			EtionDB db = EtionDB.get();
			String sql = "select * from " + TB_NAME;
			cursor = db.find(sql, null);

			while (cursor != null && cursor.moveToNext()) {
				ChatMessageEntity messageEntity = new ChatMessageEntity();
				messageEntity.setUserName(cursor.getString(cursor
						.getColumnIndex(XW_USER_ACCOUNT)));
				messageEntity.setMessageId(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_ID)));
				messageEntity.setMessageContent(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_CONTENT)));
				messageEntity.setMessageType(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_TYPE)));
				messageEntity.setMessageIndex(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_INDEX)));
				messageEntity.setMessageSender(cursor.getString(cursor
						.getColumnIndex(XW_SENDER)));
				messageEntity.setMessageSenderName(cursor.getString(cursor
						.getColumnIndex(XW_SENDER_NAME)));
				messageEntity.setMessageTime(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_TIME)));
				messageEntity.setMessageReceiver(cursor.getString(cursor
						.getColumnIndex(XW_RECEIVER)));
				messageEntity.setMessageStatus(cursor.getString(cursor
						.getColumnIndex(XW_MESSAGE_STATUS)));
				messageEntity.setMessageTitle(cursor.getString(cursor
						.getColumnIndex(XW_TITLE)));
				messagelist.add(messageEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return messagelist;
	}

	/**
	 * 根据朋友圈id,获取朋友圈中消息的总数
	 * 
	 * @param circleid
	 */
	public int queryMessageCount(String circleid) {
		int count = 0;
		Cursor cursor = null;
		try {
			EtionDB db = EtionDB.get();
			String sql = "select * from " + TB_NAME + " where " + XW_CIRCLE_ID
					+ " =? ";
			cursor = db.find(sql, new String[] { circleid });
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			return count;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 根据聊天信息ID,查询是否有存在的本条信息
	 * 
	 * @param messageEntity
	 */
	public boolean isExistMessage(ChatMessageEntity messageEntity) {
		EtionDB db = EtionDB.get();
		Cursor cursor = null;
		try {
			String sql = "select * from  " + TB_NAME + " where "
					+ XW_MESSAGE_ID + " =? ";
			cursor = db.find(sql, new String[] { "" + messageEntity.getMessageId() });

			if (cursor != null && cursor.getCount() > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * 根据消息ID，判断消息是否已经存在
	 * @param messageEntity
	 */
	public boolean isExistMessge(Entity.MessageInstanceObj messageEntity){
		EtionDB db = EtionDB.get();
		Cursor cursor = null;
		try {
			String sql = "select * from  " + TB_NAME + " where "
					+ XW_USER_ACCOUNT + "=? and "+ XW_MESSAGE_ID +"=?";
			cursor = db.find(sql, new String[] { "" + UserProxy.getEAccount(), "" + messageEntity.parentmessageid });
            if(cursor == null)
            {
                return false;
            }
			if (cursor.getCount() > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 根据messageid，获取消息的基本信息
	 * 
	 * @param messageid
	 * @param circleid
	 */
	public ChatMessageEntity getMessageEntityByMessageid(String messageid,
			String circleid) {
		Cursor cursor = null;
		ChatMessageEntity messageEntity = new ChatMessageEntity();
		try {
			EtionDB db = EtionDB.get();
			String sql = "select * from " + TB_NAME + " where "
					+ XW_MESSAGE_ID + " =?";
			cursor = db.find(sql, new String[] { messageid });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					messageEntity.setUserName(cursor.getString(cursor
							.getColumnIndex(XW_USER_ACCOUNT)));
					// The id comes from the argument rather than the row; it is the same value
					// because the query matched on it.
					messageEntity.setMessageId(messageid);
					messageEntity.setMessageType(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_TYPE)));
					messageEntity.setMessageSender(cursor.getString(cursor
							.getColumnIndex(XW_SENDER)));
					messageEntity.setMessageReceiver(cursor.getString(cursor
							.getColumnIndex(XW_RECEIVER)));
					messageEntity.setMessageTime(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_TIME)));
					messageEntity.setMessageContent(cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_CONTENT)));
					messageEntity.setCircleId(cursor.getString(cursor
							.getColumnIndex(XW_CIRCLE_ID)));
					messageEntity.setMessageTitle(cursor.getString(cursor
							.getColumnIndex(XW_TITLE)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return messageEntity;
	}

	/**
	 * 获取最新的消息条目
	 * 
	 * @param circleid
	 */
	public String getlastMessageEntries(int eAccount, String circleid) {
		Cursor cursor = null;
		String content = "";
		try {
			EtionDB db = EtionDB.get();
			String sql = "select * from " + TB_NAME + " where "
					+ XW_CIRCLE_ID + " =?  order by " + XW_MESSAGE_TIME
					+ " desc limit 1 ";
			cursor = db.find(sql, new String[] { circleid });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					content = cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_CONTENT));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return content;
	}

	/**
	 * 根据朋友圈id，查询其中包含的所有消息
	 * 
	 * @param eAccount
	 * @param circleid
	 * @param nCount
	 *            :查询的数量
	 * @param offset
	 *            :查询的偏移量
	 */
	public List<ChatMessageEntity> getMoreMessageEntries(int eAccount,
			String circleid, int nCount, int offset) {
		Cursor cursor = null;
		List<ChatMessageEntity> messageList = new ArrayList<ChatMessageEntity>();
		try {
			EtionDB db = EtionDB.get();
			String sql = "select * from " + TB_NAME + " where "
					+ XW_USER_ACCOUNT + "=? and " + XW_CIRCLE_ID
					+ "=? order by " + XW_MESSAGE_TIME
					+ " desc limit ? offset ?";
			// The account number is bound as text to match the varchar user_name column, and limit
			// and offset are bound as strings as well.
			cursor = db.find(sql, new String[] { String.valueOf(eAccount),
					circleid, String.valueOf(nCount), String.valueOf(offset) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChatMessageEntity messageEntity = new ChatMessageEntity();
					String username = cursor.getString(cursor
							.getColumnIndex(XW_USER_ACCOUNT));
					String messageid = cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_ID));
					String messagetype = cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_TYPE));
					String messagesender = cursor.getString(cursor
							.getColumnIndex(XW_SENDER));
					String messagereceiver = cursor.getString(cursor
							.getColumnIndex(XW_RECEIVER));
					String messagetime = cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_TIME));
					String messagecontent = cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_CONTENT));
					String messagecircleid = cursor.getString(cursor
							.getColumnIndex(XW_CIRCLE_ID));
					String messagetitle = cursor.getString(cursor
							.getColumnIndex(XW_TITLE));
					String messagestatus = cursor.getString(cursor
							.getColumnIndex(XW_MESSAGE_STATUS));

					messageEntity.setUserName(username);
					messageEntity.setMessageId(messageid);
					messageEntity.setMessageType(messagetype);
					messageEntity.setMessageSender(messagesender);
					messageEntity.setMessageReceiver(messagereceiver);
					messageEntity.setMessageTime(messagetime);
					messageEntity.setMessageContent(messagecontent);
					messageEntity.setCircleId(messagecircleid);
					messageEntity.setMessageTitle(messagetitle);
					messageEntity.setMessageStatus(messagestatus);

					messageList.add(messageEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return messageList;
	}
}
