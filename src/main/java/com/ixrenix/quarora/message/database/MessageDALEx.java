package com.ixrenix.quarora.message.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.message.bean.MqttMessageBean;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

/**
 * Reads and writes pushed messages in a per-user table, so each enterprise and account combination
 * gets its own rows.
 */
public class MessageDALEx {

    /**
     * The table name is fixed when the object is built, so an instance created before a user
     * switch keeps using the previous user's table.
     */
    public String TABLE_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_messageBox";

    EtionDB db = null;

    /**
     * Creates the table on first use; every query method relies on it existing.
     */
    public MessageDALEx() {
        if (db == null) {
            db = EtionDB.get();
        }

        String CREATE_INFO_TABLE =
                "CREATE TABLE " + TABLE_NAME
                        + "(_id INTEGER PRIMARY KEY, eAccount TEXT, type INTEGER, content TEXT, title TEXT, time TEXT, readStatus INTEGER)";
        // The existence check keeps a second construction from failing on CREATE TABLE.
        if (!db.isTableExits(TABLE_NAME)) {
            db.creatTable2(CREATE_INFO_TABLE, TABLE_NAME);
        }
    }

    public void addMessage(MqttMessageBean bean) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(MessageColumns.ACCOUNT, bean.account);
        initialValues.put(MessageColumns.TYPE, bean.type);
        initialValues.put(MessageColumns.CONTENT, bean.content);
        initialValues.put(MessageColumns.TIME, bean.time);
        initialValues.put(MessageColumns.READ_STATUS, bean.hasRead);
        initialValues.put(MessageColumns.TITLE, bean.title);
        // Rows whose insert conflicts are skipped rather than raising an error.
        db.insertOrIgnore(TABLE_NAME,initialValues);
    }

    /**
     * Counts unread rows of one type (readStatus 0); returns 0 when the cursor is null or empty.
     */
    public int queryActualTypeReadCount(int type) {
        String sql = "SELECT COUNT(*) FROM " + TABLE_NAME
                + " WHERE type = ? AND readStatus = 0";
        Cursor cursor = db.find(sql, new String[]{String.valueOf(type)});
        int count = 0;
        // The cursor is closed only when a row was read, and COUNT(*) always yields one row.
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Never returns null: with no matching row the result is an empty bean with default fields.
     */
    public MqttMessageBean getActualTypeLastMsg(int type) {
        MqttMessageBean messageHistoryBean = new MqttMessageBean();
        // time is TEXT, so "latest" means the greatest string; this matches time order only for a
        // fixed-width format such as yyyy-MM-dd HH:mm:ss.
        String sql = "SELECT * FROM " + TABLE_NAME
                + " WHERE type = ? ORDER BY time DESC"
                + " LIMIT 1";

        Cursor cursor = db.find(sql, new String[]{String.valueOf(type)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                messageHistoryBean.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                messageHistoryBean.setAccount(cursor.getString(cursor.getColumnIndex(MessageColumns.ACCOUNT)));
                messageHistoryBean.setContent(cursor.getString(cursor.getColumnIndex(MessageColumns.CONTENT)));
                messageHistoryBean.setTitle(cursor.getString(cursor.getColumnIndex(MessageColumns.TITLE)));
                messageHistoryBean.setTime(cursor.getString(cursor.getColumnIndex(MessageColumns.TIME)));
                messageHistoryBean.setType(cursor.getInt(cursor.getColumnIndex(MessageColumns.TYPE)));
                messageHistoryBean.setHasRead(cursor.getInt(cursor.getColumnIndex(MessageColumns.READ_STATUS)) == 1);
            }
            cursor.close();
        }

        return messageHistoryBean;
    }

    /**
     * All messages of one type, newest first by the string order of time; an empty list when there
     * are none.
     */
    public List<MqttMessageBean> queryActualTypeMsgList(int type) {
        List<MqttMessageBean> messageList = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME
                + " WHERE type = ? ORDER BY time DESC";

        Cursor cursor = db.find(sql, new String[]{String.valueOf(type)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MqttMessageBean bean = new MqttMessageBean();
                bean.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                bean.setAccount(cursor.getString(cursor.getColumnIndex(MessageColumns.ACCOUNT)));
                bean.setContent(cursor.getString(cursor.getColumnIndex(MessageColumns.CONTENT)));
                bean.setTitle(cursor.getString(cursor.getColumnIndex(MessageColumns.TITLE)));
                bean.setTime(cursor.getString(cursor.getColumnIndex(MessageColumns.TIME)));
                bean.setType(cursor.getInt(cursor.getColumnIndex(MessageColumns.TYPE)));
                bean.setHasRead(cursor.getInt(cursor.getColumnIndex(MessageColumns.READ_STATUS)) == 1);
                messageList.add(bean);
            }
            cursor.close();
        }
        return messageList;
    }


    /**
     * Matches the keyword anywhere in the title only, not the content. A % or _ inside the keyword
     * acts as a LIKE wildcard.
     */
    public List<MqttMessageBean> queryActualTypeMsgListByKeyWord(int type, String keyWord) {
        List<MqttMessageBean> messageList = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME
                + " WHERE type = ? AND title LIKE ? " + " ORDER BY time desc";
        Cursor cursor = db.find(sql, new String[]{String.valueOf(type), "%" + keyWord + "%"});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MqttMessageBean bean = new MqttMessageBean();
                bean.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                bean.setAccount(cursor.getString(cursor.getColumnIndex(MessageColumns.ACCOUNT)));
                bean.setContent(cursor.getString(cursor.getColumnIndex(MessageColumns.CONTENT)));
                bean.setTitle(cursor.getString(cursor.getColumnIndex(MessageColumns.TITLE)));
                bean.setTime(cursor.getString(cursor.getColumnIndex(MessageColumns.TIME)));
                bean.setType(cursor.getInt(cursor.getColumnIndex(MessageColumns.TYPE)));
                bean.setHasRead(cursor.getInt(cursor.getColumnIndex(MessageColumns.READ_STATUS)) == 1);
                messageList.add(bean);
            }
            cursor.close();
        }
        return messageList;
    }


    /**
     * Marks one row read by its _id; an unknown id changes nothing.
     */
    public void setMsgHasRead(int id) {
        String sql = "UPDATE " + TABLE_NAME + " SET readStatus = ? WHERE _id = ? ";
        db.update(sql, new Object[]{true,id});
    }


    /**
     * Column names; they must stay in step with the CREATE TABLE statement in the constructor.
     */
    public static final class MessageColumns implements BaseColumns{

        public static final String ACCOUNT = "eAccount";

        public static final String TYPE = "type";

        public static final String CONTENT = "content";

        public static final String TITLE = "title";

        public static final String TIME = "time";

        public static final String READ_STATUS = "readStatus";

    }

}
