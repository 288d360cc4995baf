package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import net.quarora.baseutils.DateUtil;

import ixrenix.software.easyinfo.dc.EtionDB;

/**
 * Keeps the latest message per sender and message id in a per-user table, with an unread counter
 * per row.
 */
public class ChatRecentlyDALEx {

    /**
     * The table name is fixed once, when the class is loaded, from the enterprise number and
     * account current at that moment; a later change of user does not rename it.
     */
    public static final String TAB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_" + "chatrecently_tb";
    public static final String XW_MESSAGE_ID = "xwmessageid";
    public static final String XW_FROM_USER = "xw_user";
    public static final String XW_TIME = "xw_time";
    public static final String XW_MESSAGE_CONTENT = "xwcontent";
    public static final String XW_UNREAD_COUNT = "xw_unread_count";

    private static ChatRecentlyDALEx dalex = null;

    private ChatRecentlyDALEx() {
    }

    /**
     * Synchronized so only one instance is built and the table-creation check runs once per
     * process.
     */
    public static synchronized ChatRecentlyDALEx get() {
        if (dalex == null) {
            dalex = new ChatRecentlyDALEx();
            EtionDB db = EtionDB.get();
            try {
                db = EtionDB.get();
                // The check runs only on the first call; if creation throws, the instance is still
                // kept and later calls do not retry.
                if (!db.tabbleIsExist(TAB_NAME)) {
                    StringBuffer creatTableSql = new StringBuffer();
                    creatTableSql.append("CREATE TABLE IF NOT EXISTS ").append(TAB_NAME).append(" (").append("id integer primary key autoincrement, ").append(XW_MESSAGE_ID).append(" varchar,").append(XW_FROM_USER).append(" varchar,").append(XW_UNREAD_COUNT).append(" INTEGER, ").append(XW_TIME).append(" varchar,").append(XW_MESSAGE_CONTENT).append(" varchar").append(")");
                    db.creatTable(creatTableSql.toString(), TAB_NAME);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return dalex;
    }

    /**
     * Updates the row matching sender and message id if one exists, otherwise inserts a new row
     * with an unread count of 1.
     */
    public void savaRecentlyMessage(Entity.MessageInstanceObj msgObj) {
        EtionDB db = EtionDB.get();
        Cursor cursor = null;
        // The existence check and the update each query the table separately, so a row added
        // between them is not seen by this call.
        if (isExistMessge(msgObj)) {

            try {
                cursor = db.find("select * from  " + TAB_NAME + " where " + XW_FROM_USER + "=? and " + XW_MESSAGE_ID + "=?",
                        new String[]{msgObj.sender + "", msgObj.messageid + ""});
                if (cursor != null && cursor.moveToNext()) {
                    // The stored count is read and written back unchanged, so updating an existing
                    // row never changes its unread count.
                    int count = cursor.getInt(cursor.getColumnIndex(XW_UNREAD_COUNT));
                    ContentValues values = new ContentValues();
                    values.put(XW_MESSAGE_CONTENT, msgObj.content);
                    values.put(XW_TIME, DateUtil.getTime(msgObj.sendtime));
                    values.put(XW_UNREAD_COUNT, count);
                    // Both this update and the lookup above match on the same two columns, only in
                    // the opposite order.
                    db.update(ChatRecentlyDALEx.TAB_NAME, values, XW_MESSAGE_ID + "=? and " + XW_FROM_USER + "=? ",
                            new String[]{msgObj.messageid + "", msgObj.sender + ""});
                }
                String sql = "select * from  " + TAB_NAME + "order by" + XW_TIME + "esce";
                db.execSQL(sql);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }


        } else {
            ContentValues values = new ContentValues();
            values.put(XW_MESSAGE_ID, msgObj.messageid.toString());
            values.put(XW_MESSAGE_CONTENT, msgObj.content);
            // When the row is first inserted, the sender is stored as the value itself; lookups
            // compare it as text built with sender + "".
            values.put(XW_FROM_USER, msgObj.sender);
            values.put(XW_TIME, DateUtil.getTime(msgObj.sendtime));
            values.put(XW_UNREAD_COUNT, 1);
            values.put(XW_MESSAGE_ID, msgObj.messageid.toString());
            db.save(ChatRecentlyDALEx.TAB_NAME, values);
        }

    }

    /**
     * Returns true only if at least one row matches sender and message id; a null cursor or any
     * exception counts as absent.
     */
    public boolean isExistMessge(Entity.MessageInstanceObj msgObj) {
        boolean isok = true;
        EtionDB db = EtionDB.get();
        Cursor cursor = null;
        try {
            cursor = db.find("select * from  " + TAB_NAME + " where " + XW_FROM_USER + "=? and " + XW_MESSAGE_ID + "=?",
                    new String[]{msgObj.sender + "", msgObj.messageid + ""});
            if (cursor == null) {
                return false;
            }

            if (cursor.getCount() <= 0) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isok;
    }

}
