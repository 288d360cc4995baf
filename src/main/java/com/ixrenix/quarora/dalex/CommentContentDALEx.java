/*
 * Stores workflow comments in a local database table whose name embeds the current enterprise
 * number and account, so each signed-in account gets its own table. The constructor creates that
 * table if it is missing, with the comment id as a text primary key and five varchar columns. The
 * save methods copy a CommentEntity field by field into ContentValues, and the query methods turn
 * each row back into a new CommentEntity. The delete methods remove rows by workflow instance id
 * or clear the whole table. Every method after the constructor fetches its own handle through
 * EtionDB.get() rather than using the db field.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.ui.bean.CommentEntity;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

public class CommentContentDALEx {
    public static final String XW_CHCMTDATE = "xwchcmtdate";
    private static final String WROKFLOWID = "workflowinstanceid";
    public static final String XW_CKCMTID = "xwckcmtid";
    public static final String XW_CKCMTUSERNUMBER = "xwckcmtusernumber";
    public static final String XW_CKCMTUSERNAME = "xwckcmtusername";
    public static final String XW_CKCMTCONTENT = "xwckcmtcontent";
    /**
     * Public alias of the private WROKFLOWID column name: the CREATE statement uses the private
     * name and every other method uses this alias, so both must stay the same string.
     */
    public static final String XW_WORKFLOWINSTANCEID = WROKFLOWID;
    /**
     * Built once, when the instance is created. For enterprise number "E1" and account "u1" the
     * name is "DB_E1_u1_sfa_t_xwcmt_comment". An instance kept across an account switch keeps
     * reading and writing the old account's table.
     */
    private String TB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_" + "sfa_t_xwcmt_comment";
    private static final String TAG = "CommentContentDALEx";
    private EtionDB db = null;

    public CommentContentDALEx() {
        db = EtionDB.get();
        if (!db.isTableExits(TB_NAME)) {
            StringBuffer creatCommentDBSql = new StringBuffer();
            // The comment id is the only key, so two comments with the same id cannot both be
            // stored. Every other column is varchar, including the date, which later queries sort
            // as text.
            creatCommentDBSql.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("(").append(XW_CKCMTID).append(" TEXT primary key, ").append(XW_CKCMTUSERNUMBER).append(" varchar,").append(XW_CKCMTUSERNAME).append(" varchar,").append(XW_CKCMTCONTENT).append(" varchar,").append(XW_CHCMTDATE).append(" varchar,").append(WROKFLOWID).append(" varchar").append(")");
            db.creatTable(creatCommentDBSql.toString(), TB_NAME);
        } else {
            Log.v(TAG, "table exist");
        }

    }

    /**
     * Returns true only when insertOrIgnore reports success, and false when it does not or when
     * any exception is thrown. What happens to a duplicate comment id is left to insertOrIgnore.
     */
    public boolean saveComment(CommentEntity cmtEntity) {
        boolean isok = false;
        int i = 0;
        Cursor cursor = null;
        try {
            EtionDB db = EtionDB.get();
            ContentValues values = new ContentValues();
            values.put(XW_CKCMTID, cmtEntity.getXwckcmtid());
            values.put(XW_CKCMTUSERNUMBER, cmtEntity.getXwckcmtusernumber());
            values.put(XW_CKCMTUSERNAME, cmtEntity.getXwckcmtusername());
            values.put(XW_CKCMTCONTENT, cmtEntity.getXwckcmtcontent());
            values.put(XW_CHCMTDATE, cmtEntity.getXwchcmtdate());
            // The entity's affair id goes into the workflow instance column, which getAllComments
            // and deleteComment later filter on.
            values.put(XW_WORKFLOWINSTANCEID, cmtEntity.getXwckcmtaffairid());
            if (db.insertOrIgnore(TB_NAME, values)) {
                isok = true;
                Log.d("TAG", "sava message : " + cmtEntity.getXwckcmtcontent() + " to " + TB_NAME);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (i != 0 && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isok;
    }

    /**
     * Builds the same ContentValues as saveComment but hands them to db.save instead of
     * insertOrIgnore. The boolean comes straight from that call, or is false on an exception.
     */
    public boolean saveCommentMessage(CommentEntity cmtEntity) {
        boolean isok = false;
        int i = 0;
        Cursor cursor = null;
        try {
            EtionDB db = EtionDB.get();
            ContentValues values = new ContentValues();
            values.put(XW_CKCMTID, cmtEntity.getXwckcmtid());
            values.put(XW_CKCMTUSERNUMBER, cmtEntity.getXwckcmtusernumber());
            values.put(XW_CKCMTUSERNAME, cmtEntity.getXwckcmtusername());
            values.put(XW_CKCMTCONTENT, cmtEntity.getXwckcmtcontent());
            values.put(XW_CHCMTDATE, cmtEntity.getXwchcmtdate());
            values.put(XW_WORKFLOWINSTANCEID, cmtEntity.getXwckcmtaffairid());
            if (db.save(TB_NAME, values)) {
                isok = true;
                Log.d("sava one event message-----------", "sava message is ok!");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (i != 0 && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isok;
    }


    public void clearAllMessage() {
        try {
            EtionDB db = EtionDB.get();
            db.deleteTable2(TB_NAME);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Answers true when at least one row has the given comment id. It answers false for a null
     * cursor, zero rows or any exception.
     */
    public boolean isExistComment(String cmtmessageid) {
        boolean isok = true;
        EtionDB db = EtionDB.get();
        Cursor cursor = null;
        try {
            cursor = db.find("select * from  " + TB_NAME + " where " + XW_CKCMTID + "=?", new String[]{String.valueOf(cmtmessageid)});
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
            // The finally block runs on the early returns too, so the cursor is closed on every
            // path that opened it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isok;
    }

    /**
     * Returns one page of comments from all workflow instances, newest first. With nCount 20 and
     * offset 40 the query skips 40 rows and returns the next 20. An exception returns whatever
     * rows were already added, possibly none.
     */
    public List<CommentEntity> getMoreComments(int nCount, int offset) {
        List<CommentEntity> messageList = new ArrayList<CommentEntity>();
        Cursor cursor = null;
        try {
            EtionDB db = EtionDB.get();
            // The date column is varchar, so "desc" orders dates as text; this matches time order
            // only if every stored date uses one fixed-width format.
            String sql = "select * from " + TB_NAME + " order by " + CommentContentDALEx.XW_CHCMTDATE + " desc limit ? offset ?";
            cursor = db.find(sql, new String[]{String.valueOf(nCount), String.valueOf(offset)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CommentEntity messageEntity = new CommentEntity();
                    String xwckcmtid = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CKCMTID));
                    String xwckcmtusernumber = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CKCMTUSERNUMBER));
                    String xwckcmtusername = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CKCMTUSERNAME));
                    String xwckcmtcontent = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CKCMTCONTENT));
                    String xwchcmtdate = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CHCMTDATE));
                    String xwckcmtaffairid = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_WORKFLOWINSTANCEID));
                    messageEntity.setXwckcmtid(xwckcmtid);
                    messageEntity.setXwckcmtusernumber(xwckcmtusernumber);
                    messageEntity.setXwckcmtusername(xwckcmtusername);
                    messageEntity.setXwckcmtcontent(xwckcmtcontent);
                    messageEntity.setXwchcmtdate(xwchcmtdate);
                    messageEntity.setXwckcmtaffairid(xwckcmtaffairid);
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

    /**
     * Returns all comments of one workflow instance, oldest first by the text order of the date
     * column. It returns an empty list when nothing matches or the query fails.
     */
    public List<CommentEntity> getAllComments(String workflowinstanceid) {
        List<CommentEntity> messageList = new ArrayList<CommentEntity>();
        Cursor cursor = null;
        try {
            EtionDB db = EtionDB.get();
            String sql = "select * from " + TB_NAME + " where " + CommentContentDALEx.XW_WORKFLOWINSTANCEID + " =? order by " + CommentContentDALEx.XW_CHCMTDATE + " asc";
            cursor = db.find(sql, new String[]{workflowinstanceid});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CommentEntity messageEntity = new CommentEntity();
                    String xwckcmtid = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CKCMTID));
                    String xwckcmtusernumber = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CKCMTUSERNUMBER));
                    String xwckcmtusername = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CKCMTUSERNAME));
                    String xwckcmtcontent = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CKCMTCONTENT));
                    String xwchcmtdate = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_CHCMTDATE));
                    String xwckcmtaffairid = cursor.getString(cursor.getColumnIndex(CommentContentDALEx.XW_WORKFLOWINSTANCEID));
                    messageEntity.setXwckcmtid(xwckcmtid);
                    messageEntity.setXwckcmtusernumber(xwckcmtusernumber);
                    messageEntity.setXwckcmtusername(xwckcmtusername);
                    messageEntity.setXwckcmtcontent(xwckcmtcontent);
                    messageEntity.setXwchcmtdate(xwchcmtdate);
                    messageEntity.setXwckcmtaffairid(xwckcmtaffairid);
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

    /**
     * The id is matched against the workflow instance column, not the comment id, so every comment
     * of that instance is removed. Exceptions are printed and swallowed, and the caller gets no
     * result.
     */
    public void deleteComment(String id) {
        EtionDB db = EtionDB.get();
        try {
            String deleteSql = XW_WORKFLOWINSTANCEID + "=? ";
            db.delete(TB_NAME, deleteSql, new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
