/*
 * Stores communication messages in one local table and turns rows back into CommunicateMessageObj
 * instances. Building an instance gets the shared EtionDB handle and creates the table on first
 * use, so every other method relies on the constructor having run. saveMessage flattens an object
 * into column values, turning UUIDs and times into text. The query methods run a filtered select
 * and rebuild objects column by column with the reverse conversions. The update methods change a
 * single flag or status column by message id, and queryLastSummaryMessage builds on the ordered
 * result of queryAllMessages.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.EtionDB;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.CommunicateMessageObj;

public class CommunicateMessageDALEx {
	public static final String TAB_NAME = "xw_communicate_message";
	/**
	 * Holds the message UUID as text. It is separate from the autoincrement id column created with
	 * the table and is not declared unique, so the id-based updates affect every row that shares
	 * it.
	 */
	public static final String ID = "xw_id";
	public static final String CONTENT = "xw_content";
	public static final String TYPE = "xw_type";
	public static final String STATUS = "xw_status";
	public static final String SENDER = "xw_sender";
	/**
	 * Holds the timed send time as the decimal text of a long. saveMessage writes it by string
	 * concatenation and the readers parse it back with Long.valueOf.
	 */
	public static final String TIMESEND_TIME = "xw_timedsend_time";
	public static final String SEND_TIME = "xw_send_time";
	public static final String ATTACHMENT_TYPE = "xw_attachment_type";
	public static final String REF_ID = "xw_ref_id";
	/**
	 * Stored as 1 or 0. The readers treat only 1 as true, and deleteSummaryMessage removes the
	 * rows where it is 1.
	 */
	public static final String WHETHER_SUMMARY = "xw_whether_summary";
	//是否为已读，针对把消息看了的这个动作。
	public static final String WHETHER_READ = "xw_whether_read";
	public static final String COMMUNICATEGROUP_ID = "xw_communicate_group_id";
	
	private EtionDB db = null;
	/**
	 * Every instance runs the existence check, so the table exists before any save, query or
	 * update made through this object.
	 */
	public CommunicateMessageDALEx(){
        if(db == null){
            db = EtionDB.get();
        }
        // 1-初始化手工创建的业务表,第一次使用的时候检查并创建表
        if (!db.isTableExits(TAB_NAME))
            createDataFileTable();
	}
	
	/**
     * 创建业务数据存储表
     */
    public void createDataFileTable() {
        // The leading id column is an autoincrement row key that the mapping code never reads;
        // messages are found by the xw_id column instead. IF NOT EXISTS makes a repeated call
        // harmless.
        String sql = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + "(id integer primary key autoincrement, "
                + ID + "  VARCHAR ,"
                + CONTENT + " VARCHAR,"
                + TYPE + " INTEGER,"
                + STATUS + " INTEGER,"
                + SENDER + " INTEGER,"
                + TIMESEND_TIME + " VARCHAR,"
                + SEND_TIME + " VARCHAR,"
                + ATTACHMENT_TYPE + " INTEGER,"
                + REF_ID + " VARCHAR,"
                + WHETHER_SUMMARY + " INTEGER,"
                + WHETHER_READ + " INTEGER,"
                + COMMUNICATEGROUP_ID + "  VARCHAR"
                + ")";
        db.creatTable(sql, TAB_NAME);
    }

    /**
     * @Title: saveMessage
     * @Description: 保存对象到数据库
     * @param @param message  消息对象
     * @param @param whetherRead  是否阅读了
     * @return void 返回类型
     */
    public void saveMessage(CommunicateMessageObj message, int whetherRead) {
        // The message id and group id are stored through toString, so message.id and
        // message.communicateGroupId must be non-null or a NullPointerException is thrown before
        // anything is saved.
        ContentValues cv = new ContentValues();
        cv.put(ID, message.id.toString());
        cv.put(CONTENT, message.content);
        cv.put(TYPE, message.type);
        cv.put(STATUS, message.status);
        cv.put(SENDER, message.sender);
        // Concatenating with the empty string turns the long into decimal text, for example 1500
        // becomes "1500", which fits the VARCHAR column.
        cv.put(TIMESEND_TIME, message.timedSendTime + "");
        // Util.getTime formats the send time as text. queryAllMessages orders by this text and the
        // readers convert it back with Util.String2Date, so both must agree on one format.
        cv.put(SEND_TIME, Util.getTime(message.sendTime));
        cv.put(ATTACHMENT_TYPE, message.attachmentType);
        // A missing reference is written as a single space, not null. The readers trim the value
        // and skip blank text, so such rows come back with refMessageId unset.
        cv.put(REF_ID, message.refMessageId == null ? " " : message.refMessageId.toString());
        cv.put(WHETHER_SUMMARY, (message.whetherSummary ? 1 : 0));
        // The read flag comes from the caller, not from the message object; queryunReadMessage
        // later selects the rows saved with 0.
        cv.put(WHETHER_READ, whetherRead);
        cv.put(COMMUNICATEGROUP_ID, message.communicateGroupId.toString());
        db.save(TAB_NAME, cv);
    }

    /**
     * @Title: deleteSummaryMessage
     * @Description: 删除标记为汇总的消息
     * @return void    返回类型
     */
	public void deleteSummaryMessage() {
		// The filter has no group condition, so summary-flagged rows of every group are deleted.
		String where = WHETHER_SUMMARY + " = ?";
		String[] whereValue = {String.valueOf(1)};
		db.delete(TAB_NAME, where, whereValue);
	}

    /**
     * @Title: queryLastMessage
     * @Description: 获取最新的一条消息
     * @param @param communicategroupid
     * @param @return
     * @return CommunicateMessageObj    返回类型
     */
	public CommunicateMessageObj queryLastMessage(String communicategroupid) {
		return null;
	}

    /**
     * @Title: queryLastSummaryMessage
     * @Description: 查询最后一条消息
     * @param @param communicategroupid
     * @param @return
     * @return CommunicateMessageObj    返回类型
     */
	public CommunicateMessageObj queryLastSummaryMessage(String communicategroupid) {
		// The last summary message is taken as the final summary-flagged element of the group's full
		// message list, which queryAllMessages sorts by send time ascending; null when the group has
		// no summary messages or the query fails.
		List<CommunicateMessageObj> messageList = queryAllMessages(communicategroupid);
		if (messageList != null) {
			// With ascending order, the last summary-flagged element is the most recently sent one.
			for (int i = messageList.size() - 1; i >= 0; i--) {
				if (messageList.get(i).whetherSummary) {
					return messageList.get(i);
				}
			}
		}
		return null;
	}

    /**
     * @Title: queryAllSummaryMessage
     * @Description: 查询所有标记为汇总的消息
     * @param @param communicategroupid
     * @param @return
     * @return List<CommunicateMessageObj>    返回类型
     */
	public List<CommunicateMessageObj> queryAllSummaryMessage(String communicategroupid) {
		// All readers share this query pattern. The list stays null if the cursor is null or find
		// throws, and it becomes an empty list when no rows match.
		Cursor c = null;
		String sql = "select * from "+TAB_NAME+" where " + COMMUNICATEGROUP_ID + "=? and " + WHETHER_SUMMARY + "=1";
		List<CommunicateMessageObj> list = null;
		String[] whereValue = { communicategroupid };
		try {
			c = db.find(sql, whereValue);
			if (c != null) {
				list = new ArrayList<CommunicateMessageObj>();
				// Each field is read by column name, so the column order of select * does not
				// matter.
				for (; c.moveToNext();) {
					CommunicateMessageObj obj = new Entity.CommunicateMessageObj();
					// A malformed UUID or time text throws here. The catch below then returns the
					// list holding only the rows read before the bad one.
					obj.id = UUID.fromString(c.getString(c.getColumnIndex(ID)));
					obj.content = c.getString(c.getColumnIndex(CONTENT));
					obj.type = c.getInt(c.getColumnIndex(TYPE));
					obj.status = c.getInt(c.getColumnIndex(STATUS));
					obj.sender = c.getInt(c.getColumnIndex(SENDER));
					obj.timedSendTime = Long.valueOf(c.getString(c.getColumnIndex(TIMESEND_TIME)));
					obj.sendTime = Util.String2Date(c.getString(c.getColumnIndex(SEND_TIME)));
					obj.attachmentType = c.getInt(c.getColumnIndex(ATTACHMENT_TYPE));
					// A null or blank reference, including the single space written by
					// saveMessage, leaves refMessageId unset.
					if(c.getString(c.getColumnIndex(REF_ID)) != null && !"".equals(c.getString(c.getColumnIndex(REF_ID)).trim())){
						obj.refMessageId = UUID.fromString(c.getString(c.getColumnIndex(REF_ID)));
					}
					obj.whetherSummary = (1 == c.getInt(c.getColumnIndex(WHETHER_SUMMARY)) ? true : false);
					obj.communicateGroupId = UUID.fromString(c.getString(c.getColumnIndex(COMMUNICATEGROUP_ID)));
					list.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on both the normal path and the exception path.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return list;
	}

    /**
     * @Title: queryunSubmitMessage
     * @Description: 查询未提交的消息
     * @param @return
     * @return List<CommunicateMessageObj>    返回类型
     */
    public List<CommunicateMessageObj> queryunSubmitMessage() {
        Cursor c = null;
        // Selects rows in every group whose status equals 6, with no group or date condition.
        String sql = "select * from "+TAB_NAME+" where " + STATUS + "=?";
        List<CommunicateMessageObj> list = null;
        String[] whereValue = { String.valueOf(6) };
        try {
            c = db.find(sql, whereValue);
            if (c != null) {
                list = new ArrayList<CommunicateMessageObj>();
                for (; c.moveToNext();) {
                    CommunicateMessageObj obj = new Entity.CommunicateMessageObj();
                    obj.id = UUID.fromString(c.getString(c.getColumnIndex(ID)));
                    obj.content = c.getString(c.getColumnIndex(CONTENT));
                    obj.type = c.getInt(c.getColumnIndex(TYPE));
                    obj.status = c.getInt(c.getColumnIndex(STATUS));
                    obj.sender = c.getInt(c.getColumnIndex(SENDER));
                    obj.timedSendTime = Long.valueOf(c.getString(c.getColumnIndex(TIMESEND_TIME)));
                    obj.sendTime = Util.String2Date(c.getString(c.getColumnIndex(SEND_TIME)));
                    obj.attachmentType = c.getInt(c.getColumnIndex(ATTACHMENT_TYPE));
                    if(c.getString(c.getColumnIndex(REF_ID)) != null && !"".equals(c.getString(c.getColumnIndex(REF_ID)).trim())){
                        obj.refMessageId = UUID.fromString(c.getString(c.getColumnIndex(REF_ID)));
                    }
                    obj.whetherSummary = (1 == c.getInt(c.getColumnIndex(WHETHER_SUMMARY)) ? true : false);
                    obj.communicateGroupId = UUID.fromString(c.getString(c.getColumnIndex(COMMUNICATEGROUP_ID)));
                    list.add(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    /**
     * @Title: queryunReadMessage
     * @Description: 获取所有未阅读消息
     * @param @return
     * @return List<CommunicateMessageObj>    返回类型
     */
    public List<CommunicateMessageObj> queryunReadMessage() {
        Cursor c = null;
        // Matches the rows saved with whetherRead 0 across all groups. None of the update methods
        // here changes this column after saving.
        String sql = "select * from "+TAB_NAME+" where " + WHETHER_READ + "=?";
        List<CommunicateMessageObj> list = null;
        String[] whereValue = { String.valueOf(0) };
        try {
            c = db.find(sql, whereValue);
            if (c != null) {
                list = new ArrayList<CommunicateMessageObj>();
                for (; c.moveToNext();) {
                    CommunicateMessageObj obj = new Entity.CommunicateMessageObj();
                    obj.id = UUID.fromString(c.getString(c.getColumnIndex(ID)));
                    obj.content = c.getString(c.getColumnIndex(CONTENT));
                    obj.type = c.getInt(c.getColumnIndex(TYPE));
                    obj.status = c.getInt(c.getColumnIndex(STATUS));
                    obj.sender = c.getInt(c.getColumnIndex(SENDER));
                    obj.timedSendTime = Long.valueOf(c.getString(c.getColumnIndex(TIMESEND_TIME)));
                    obj.sendTime = Util.String2Date(c.getString(c.getColumnIndex(SEND_TIME)));
                    obj.attachmentType = c.getInt(c.getColumnIndex(ATTACHMENT_TYPE));
                    if(c.getString(c.getColumnIndex(REF_ID)) != null && !"".equals(c.getString(c.getColumnIndex(REF_ID)).trim())){
                        obj.refMessageId = UUID.fromString(c.getString(c.getColumnIndex(REF_ID)));
                    }
                    obj.whetherSummary = (1 == c.getInt(c.getColumnIndex(WHETHER_SUMMARY)) ? true : false);
                    obj.communicateGroupId = UUID.fromString(c.getString(c.getColumnIndex(COMMUNICATEGROUP_ID)));
                    list.add(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    /**
     * @Title: queryAllMessages
     * @Description: 返回所有的消息列表
     * @param @param communicategroupid
     * @param @return
     * @return List<CommunicateMessageObj>    返回类型
     */
	public List<CommunicateMessageObj> queryAllMessages(String communicategroupid) {
		Cursor c = null;
		// The ordering compares the stored send-time text, so the list is in time order only as
		// far as that text sorts by time. queryLastSummaryMessage depends on this order.
		String sql = "select * from "+TAB_NAME+" where " + COMMUNICATEGROUP_ID + "=? order by " + SEND_TIME + " asc";
		List<CommunicateMessageObj> list = null;
		String[] whereValue = { communicategroupid };
		try {
			c = db.find(sql, whereValue);
			if (c != null) {
				list = new ArrayList<CommunicateMessageObj>();
				for (; c.moveToNext();) {
					CommunicateMessageObj obj = new Entity.CommunicateMessageObj();
					obj.id = UUID.fromString(c.getString(c.getColumnIndex(ID)));
					obj.content = c.getString(c.getColumnIndex(CONTENT));
					obj.type = c.getInt(c.getColumnIndex(TYPE));
					obj.status = c.getInt(c.getColumnIndex(STATUS));
					obj.sender = c.getInt(c.getColumnIndex(SENDER));
					obj.timedSendTime = Long.valueOf(c.getString(c.getColumnIndex(TIMESEND_TIME)));
					obj.sendTime = Util.String2Date(c.getString(c.getColumnIndex(SEND_TIME)));
					obj.attachmentType = c.getInt(c.getColumnIndex(ATTACHMENT_TYPE));
					if(c.getString(c.getColumnIndex(REF_ID)) != null && !"".equals(c.getString(c.getColumnIndex(REF_ID)).trim())){
						obj.refMessageId = UUID.fromString(c.getString(c.getColumnIndex(REF_ID)));
					}
					obj.whetherSummary = (1 == c.getInt(c.getColumnIndex(WHETHER_SUMMARY)) ? true : false);
					obj.communicateGroupId = UUID.fromString(c.getString(c.getColumnIndex(COMMUNICATEGROUP_ID)));
					list.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return list;
	}

    /**
     * @Title: markAsSummaryMessage
     * @Description: 将消息标记为汇总
     * @param @param communicateMessageId
     * @param @return
     * @return boolean    返回类型
     */
    public boolean markAsSummaryMessage(String communicateMessageId) {
        // Sets the summary flag on every row whose xw_id equals the given id and returns what
        // db.update reports.
        String sql = "update " + TAB_NAME + " set " + WHETHER_SUMMARY + "=1 where " + ID + "=?";
        Object[] args = { communicateMessageId };
        return db.update(sql, args);
    }

    /**
     * @Title: unmarkAsSummaryMessage
     * @Description: 取消消息的汇总标记
     * @param @param communicateMessageId
     * @param @return
     * @return boolean    返回类型
     */
    public boolean unmarkAsSummaryMessage(String communicateMessageId) {
        // Mirrors markAsSummaryMessage but writes 0, which the readers map to false.
        String sql = "update " + TAB_NAME + " set " + WHETHER_SUMMARY + "=0 where " + ID + "=?";
        Object[] args = { communicateMessageId };
        return db.update(sql, args);
    }

    /**
     * @Title: updateMessageStatus
     * @Description: 将消息状态更新为9
     * @param communicateMessageId
     * @return boolean    返回类型
     */
	public boolean updateMessageStatus(String communicateMessageId) {
		// Writes status 9 whatever the current status is, so a row that had status 6 drops out of
		// queryunSubmitMessage.
		String sql = "update " + TAB_NAME + " set " + STATUS + "=9 where " + ID
				+ "=?";
		Object[] args = { communicateMessageId };
		return db.update(sql, args);
	}
	
	/**
	 * args must hold at least three elements, read by position as query date, sender number and
	 * keyword. A null element turns off its filter.
	 */
	public List<CommunicateMessageObj> searchMessages(Object[] args){
		Object queryDate = args[0];
		Object employeeNumber = args[1];
		Object keyWord = args[2];
		StringBuilder sb = new StringBuilder();
		List<String> selectionArgs = new ArrayList<String>();
		// The constant 1=1 lets each optional filter be appended with a leading and, whichever
		// filters are present.
		sb.append("select * from "+TAB_NAME+" where 1=1 ");
		if (queryDate != null) {
			// date() cuts the stored send-time text down to its date part, so queryDate is
			// compared as text against that result.
			sb.append(" and date("+SEND_TIME+") = ?");
			selectionArgs.add(String.valueOf(queryDate));
		}
		// Empty text or "0" for the sender also turns off the sender filter, so an argument of 0
		// returns messages from all senders.
		if(employeeNumber!=null && !employeeNumber.toString().equals("") && !employeeNumber.toString().equals("0")){
			sb.append(" and " + SENDER + " = ?");
			selectionArgs.add(employeeNumber.toString());
		}
		if(keyWord!=null && !keyWord.toString().equals("")){
			sb.append(" and " + CONTENT + " like ?");
			// Wrapping the keyword in % gives a substring match, for example abc becomes %abc%.
			// Any % or _ inside the keyword also acts as a LIKE wildcard.
			selectionArgs.add("%" + keyWord + "%");
		}
		System.out.println("sql:" + sb.toString());
		Cursor c = null;
		List<CommunicateMessageObj> list = null;
		try {
			// With no filters present, null is passed in place of an empty array, and every row in
			// the table is returned.
			c = db.find(sb.toString(), selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]));
			if (c != null) {
				list = new ArrayList<CommunicateMessageObj>();
				for (; c.moveToNext();) {
					CommunicateMessageObj obj = new Entity.CommunicateMessageObj();
					obj.id = UUID.fromString(c.getString(c.getColumnIndex(ID)));
					obj.content = c.getString(c.getColumnIndex(CONTENT));
					obj.type = c.getInt(c.getColumnIndex(TYPE));
					obj.status = c.getInt(c.getColumnIndex(STATUS));
					obj.sender = c.getInt(c.getColumnIndex(SENDER));
					obj.timedSendTime = Long.valueOf(c.getString(c.getColumnIndex(TIMESEND_TIME)));
					obj.sendTime = Util.String2Date(c.getString(c.getColumnIndex(SEND_TIME)));
					obj.attachmentType = c.getInt(c.getColumnIndex(ATTACHMENT_TYPE));
					if(c.getString(c.getColumnIndex(REF_ID)) != null && !"".equals(c.getString(c.getColumnIndex(REF_ID)).trim())){
						obj.refMessageId = UUID.fromString(c.getString(c.getColumnIndex(REF_ID)));
					}
					obj.whetherSummary = (1 == c.getInt(c.getColumnIndex(WHETHER_SUMMARY)) ? true : false);
					obj.communicateGroupId = UUID.fromString(c.getString(c.getColumnIndex(COMMUNICATEGROUP_ID)));
					list.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return list;
	}
}
