/*
 * Persists queued send tasks for each account in a local database table whose name is a fixed
 * prefix plus the account number, so account 7 uses queue_7. updateSendQueue forwards to
 * saveSendQueue, which creates the table on first use and upserts each task keyed by its
 * workflowid and formid pair. getSendQueueList reads the rows back into SendQueue objects and
 * removes any task FileManager already reports as sent. delete removes one task and
 * deleteSendQueue drops the whole table. Array fields are stored as semicolon-terminated strings
 * and the send time as epoch milliseconds in text, and reading reverses both encodings.
 */
package ixrenix.software.easyinfo.logic;

import android.content.ContentValues;
import android.database.Cursor;

import net.quarora.baseutils.StringUtil;

import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.dc.EtionDB;

/**
 * 标题：本地数据库操作类
 * <p/>
 */
public class SendQueueManager {

    /**
     * Prefix of each per-account table name; every method appends eAccount to it, so all four
     * methods address the same table for a given account.
     */
    private final static String TB_NAME_TOP = "queue_";

    /**
     * Column names shared by the CREATE TABLE statement, the ContentValues writes and the cursor
     * reads, so a rename here changes all three together.
     */
    private final static String workflowid = "workflowid";
    private final static String formid = "formid";
    private final static String workflowname = "workflowname";
    private final static String sendtime = "sendtime";
    private final static String sendstate = "sendstate";
    private final static String failtime = "failtime";
    private final static String imagename = "imagename";

    private final static String imageUUID = "imageUUID";
    private final static String imageWH = "imageWH";
    private final static String enterpriseNumber = "enterpriseNumber";
    private final static String remark = "remark";

    /**
     * 保存待发送队列消息
     *
     * @param sq       发送任务数组
     */
    private static boolean saveSendQueue(int eAccount, SendQueue[] sq) {
        // A null or empty array counts as success and touches nothing, not even table creation.
        if (sq == null) {
            return true;
        }

        if (sq.length == 0)
            return true;
        String tbName = TB_NAME_TOP + eAccount;
        EtionDB db = EtionDB.get();

        // The autoincrement id_DB key is only a row key; lookups and deletes match on workflowid
        // and formid instead.
        String sql1 = "CREATE TABLE IF NOT EXISTS "
                + tbName
                + " (  id_DB  integer   primary key  AUTOINCREMENT , "
                + workflowid + "  VARCHAR,"
                + formid + "  VARCHAR,"
                + workflowname + " VARCHAR,"
                + sendtime + "   VARCHAR,"
                + sendstate + "   integer,"
                + failtime + "    integer,"
                + imagename + "   VARCHAR,"
                + imageUUID + "   VARCHAR,"
                + imageWH + "   VARCHAR,"
                + enterpriseNumber + "  integer, "
                + remark + " VARCHAR )";
        // The table is created only on the first save for this account; later calls reuse it.
        if (!db.isTableExits(tbName)) {
            db.creatTable(sql1, tbName);
        }
        Cursor cursor = null;
        try {
            for (int i = 0; i < sq.length; i++) {
                // Each array is flattened with a semicolon after every entry, e.g.
                // {"a.jpg","b.jpg"} becomes "a.jpg;b.jpg;", and a null array is stored as an empty
                // string.
                String filename = "";
                String wh = "";
                String uuids = "";
                //文件名称数组构造字符串
                if (sq[i].filename != null) {
                    for (int j = 0; j < sq[i].filename.length; j++) {
                        filename += sq[i].filename[j] + ";";
                    }
                }
                //wh数组构造字符串
                if (sq[i].imageWH != null) {
                    for (int j = 0; j < sq[i].imageWH.length; j++) {
                        wh += sq[i].imageWH[j] + ";";
                    }
                }
                //uuid数组构造字符串
                if (sq[i].fileUUID != null) {
                    for (int j = 0; j < sq[i].fileUUID.length; j++) {
                        uuids += sq[i].fileUUID[j].toString() + ";";
                    }
                }

                ContentValues values = new ContentValues();
                // workflowid and formid must be non-null, since toString is called on them; a null
                // throws, is caught below and yields false, while tasks earlier in the array stay
                // saved.
                values.put(workflowid, sq[i].workflowid.toString());

                values.put(workflowname, sq[i].workflowname);

                // A null send time is stored as "" and read back as null; otherwise the epoch
                // milliseconds are stored as text, e.g. 1000 becomes "1000".
                values.put(sendtime, sq[i].sendtime == null ? "" : sq[i].sendtime.getTime() + "");
                values.put(sendstate, sq[i].sendstate);
                values.put(failtime, sq[i].failtime);
                values.put(remark, sq[i].remark);

                values.put(imagename, filename);
                values.put(imageUUID, uuids);
                values.put(imageWH, wh);
                values.put(formid, sq[i].formid.toString());
                values.put(enterpriseNumber, sq[i].enterpriseNumber);
                // The existing-row check makes saving the same workflowid and formid pair twice
                // update one row instead of adding a duplicate.
                cursor = db.find("select * from  " + tbName + " where  workflowid=?  and  formid=? ", new String[]{sq[i].workflowid.toString(), sq[i].formid.toString()});
                if (cursor.moveToNext()) {
                    db.update(tbName, values, "workflowid=?  and  formid=? ", new String[]{sq[i].workflowid.toString(), sq[i].formid.toString()});
                } else {
                    db.save(tbName, values);
                }


                // The cursor is closed on each pass; the finally block covers only the cursor left
                // open when an exception interrupts a pass.
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 返回所有的待发送本地Queue
     */
    public synchronized static SendQueue[] getSendQueueList(int eAccount) {
        // Collects the tasks to return; if no table exists yet the result is an empty array, never
        // null.
        Vector<SendQueue> v = new Vector<SendQueue>();
        String tbName = TB_NAME_TOP + eAccount;
        EtionDB db = EtionDB.get();
        Cursor cursor = null;
        try {
            if (db.isTableExits(tbName)) {
                cursor = db.find("select * from  " + tbName, null);
                while (cursor.moveToNext()) {
                    SendQueue sq = new SendQueue();
                    // UUID.fromString throws on a malformed stored id; the catch below ends the
                    // loop and the tasks read so far are still returned.
                    sq.workflowid = UUID.fromString(cursor.getString(cursor.getColumnIndex(workflowid)));
                    sq.formid = UUID.fromString(cursor.getString(cursor.getColumnIndex(formid)));
                    sq.workflowname = cursor.getString(cursor.getColumnIndex(workflowname));

                    String temp = cursor.getString(cursor.getColumnIndex(sendtime));
                    // Empty text means no send time was saved, so sendtime stays null.
                    if (temp != null && !"".equals(temp)) {
                        Long ltime = Long.parseLong(temp);
                        Date time = new Date(ltime);
                        sq.sendtime = time;
                    }

                    sq.sendstate = cursor.getInt(cursor.getColumnIndex(sendstate));
                    sq.failtime = cursor.getInt(cursor.getColumnIndex(failtime));
                    sq.remark = cursor.getString(cursor.getColumnIndex(remark));

                    String f = cursor.getString(cursor.getColumnIndex(imagename));
                    String w = cursor.getString(cursor.getColumnIndex(imageWH));
                    String uuids = cursor.getString(cursor.getColumnIndex(imageUUID));

                    String[] filename = null;
                    String[] wh = null;
                    UUID[] us = null;

                    // Empty strings leave the arrays null, matching the null arrays that
                    // saveSendQueue stored as "".
                    if (f != null && !"".equals(f)) {
                        filename = StringUtil.split(f, ';');
                    }

                    if (w != null && !"".equals(w)) {
                        wh = StringUtil.split(w, ';');
                    }

                    if (uuids != null && !"".equals(uuids)) {
                        String[] str = StringUtil.split(uuids, ';');
                        if (str != null) {
                            us = new UUID[str.length];
                            for (int i = 0; i < str.length; i++) {
                                us[i] = UUID.fromString(str[i]);
                            }
                        }
                    }

                    sq.filename = filename;
                    sq.imageWH = wh;
                    sq.fileUUID = us;
                    sq.enterpriseNumber = cursor.getInt(cursor.getColumnIndex(enterpriseNumber));
                    //如果已存在发送成功的文件，直接从队列中删除
                    if (FileManager.existsSendSucceed(AppContext.getInstance().getEAccount(), sq)) {
                        delete(AppContext.getInstance().getEAccount(), sq);
                    } else {
                        v.add(sq);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Copies the kept tasks into an array in the order the query returned them.
        SendQueue[] sq = new SendQueue[v.size()];
        for (int i = 0; i < v.size(); i++) {
            sq[i] = v.elementAt(i);
        }

        return sq;
    }


    /**
     * 删除待发送队列中的一条任务
     */
    public static boolean delete(int eAccount, SendQueue sq) {
        // Matches on both ids, so only the row with this exact workflowid and formid pair is
        // removed; a missing table counts as success.
        String tbName = TB_NAME_TOP + eAccount;
        EtionDB db = EtionDB.get();
        if (db.isTableExits(tbName)) {
            return db.delete(tbName, "workflowid=?  and  formid=? ", new String[]{sq.workflowid.toString(), sq.formid.toString()});
        } else
            return true;
    }

    /**
     * 更新待发送队列消息
     *
     * @param sq       发送任务数组
     */
    public static boolean updateSendQueue(int eAccount, SendQueue[] sq) {
        return saveSendQueue(eAccount, sq);
    }

    /**
     * 删除待发送队列
     */
    public static boolean deleteSendQueue(int eAccount) {
        // Dropping the table removes every queued task for the account; the next saveSendQueue
        // call recreates it.
        EtionDB db = EtionDB.get();
        String tbName = TB_NAME_TOP + eAccount;
        if (db.isTableExits(tbName))
            return db.deleteTable(tbName);
        else
            return true;
    }


}
