/*
 * Stores a queue of push tasks in a SQLite table through EtionDB, with one table for each pair of
 * enterprise number and account. Each row holds an account number, a ds type string, a task uuid
 * and a DictionaryObj array turned into bytes by Java serialization. The constructor works out the
 * table name and creates the table when it is missing. save serializes the array and inserts the
 * row inside a transaction. queryAll and queryByUUid deserialize rows back into PushTaskObj
 * instances, and deleteByUUid removes rows by uuid.
 */
package com.ixrenix.quarora.dalex;

import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

public class PushMsgDALEx {

    /**
     * Built by the constructor from its two arguments, so dFrom 12 and eAccount 345 give
     * "DB_12_345_PushMenuQueue"; every query here targets this one table.
     */
    public String TAB_NAME;

    /**
     * Column names shared by the CREATE statement, the insert, the where clauses and the cursor
     * lookups, so they must match the schema in createDataFileTable.
     */
    public static final String UUID = "uuid";
    public static final String USERNUMBER = "usernumber";
    public static final String DIC = "dic_obj";
    public static final String DS = "ds";

    /**
     * Filled in by the constructor from EtionDB.get() before any table check or query runs.
     */
    private EtionDB db = null;// Database
    // information

    public PushMsgDALEx(int dFrom, int eAccount) {
        super();
        this.TAB_NAME = "DB_" + dFrom + "_" + eAccount + "_PushMenuQueue";
        if (db == null)
            db = EtionDB.get();
        // The table is created only when it is absent, so rows from earlier sessions of the same
        // enterprise and account survive.
        if (!db.tabbleIsExist(TAB_NAME))
            createDataFileTable();
    }

    public PushMsgDALEx() {
        // Uses the enterprise number and account of the current user.
        this(UserProxy.getEnterpriseNumber(), UserProxy.getEAccount());
    }


    public void createDataFileTable() {
        // dic_obj is declared TEXT but receives a byte array; SQLite keeps a BLOB value as a blob
        // whatever the declared affinity, which is why queries read it back with getBlob.
        String createTableSql = "CREATE TABLE IF NOT EXISTS "
                + TAB_NAME
                + "(id integer primary key autoincrement, usernumber VARCHAR,ds  VARCHAR,uuid  VARCHAR,dic_obj TEXT)";

        db.creatTable(createTableSql, TAB_NAME);
    }

    /**
     * 根据UUID删除队列表中记录
     *
     * @param uuid ：为任务标示
     */
    public void deleteByUUid(String uuid) {
        // Removes every row carrying this uuid, whatever account number the row has.
        String deleteSql = UUID + "=? ";
        db.delete(TAB_NAME, deleteSql, new String[]{uuid});
    }

    /**
     * 插入一条信息
     *
     * @param ds  代办类型
     * @param uul 代办的uuid
     * @param dic 其它信息
     */
    public boolean save(String ds, String uul, Entity.DictionaryObj[] dic) {

        // endTransaction in the finally block commits only when setTransactionSuccessful was
        // reached; after any exception the insert is rolled back and false is returned.
        db.getConnection().beginTransaction();
        try {
            // 生成DictionaryObj byte对象
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Any failure to serialize the array lands in the catch below, and save then reports
            // false.
            objectOutputStream.writeObject(dic);
            objectOutputStream.flush();
            byte[] dicByte = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();

            // 插入数据
            String sql = "insert into " + TAB_NAME + "(" + USERNUMBER + ", " + DS + ", " + UUID + ", " + DIC + " ) values(?,?,?,?)";
            // The usernumber column takes the current UserProxy account, not the eAccount given to
            // the constructor, and queryAll filters on the same value.
            Object[] obj = new Object[]{UserProxy.getEAccount(), ds, uul, dicByte};
            db.getConnection().execSQL(sql, obj);
            db.getConnection().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.getConnection().endTransaction();
        }
        return true;
    }

    /**
     * 查询所有记录def
     */
    public List<PushTaskObj> queryAll() {
        List<PushTaskObj> pushTasks = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + TAB_NAME + " where " + USERNUMBER + "=? ";
            // The account is passed as a string to match the VARCHAR usernumber column.
            cursor = db.find(sql, new String[]{String.valueOf(UserProxy.getEAccount())});
            while (cursor != null && cursor.moveToNext()) {
                PushTaskObj pushTask = new PushTaskObj();
                byte[] dicObj = cursor.getBlob(cursor.getColumnIndex(DIC));
                ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(dicObj);
                ObjectInputStream objectInputStream = new ObjectInputStream(arrayInputStream);
                // Reverses save: the blob is read with ObjectInputStream and cast back to a
                // DictionaryObj array.
                Entity.DictionaryObj dic[] = (Entity.DictionaryObj[]) objectInputStream.readObject();
                objectInputStream.close();
                arrayInputStream.close();

                pushTask.setUserNumber(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
                pushTask.setDs(cursor.getString(cursor.getColumnIndex(DS)));
                pushTask.setUuid(cursor.getString(cursor.getColumnIndex(UUID)));
                pushTask.setDic(dic);
                pushTasks.add(pushTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pushTasks;
    }

    /**
     * 根据uuid查询
     */
    public PushTaskObj queryByUUid(String uuid) {
        Cursor cursor = null;
        PushTaskObj pushTask = null;
        try {
            String sql = "select * from " + TAB_NAME + " where " + UUID + " =? ";
            cursor = db.find(sql, new String[]{uuid});
            // Only the first matching row is used, and unlike queryAll there is no account filter.
            if (cursor != null && cursor.moveToNext()) {
                pushTask = new PushTaskObj();
                byte[] dicObj = cursor.getBlob(cursor.getColumnIndex(DIC));
                ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(dicObj);
                ObjectInputStream objectInputStream = new ObjectInputStream(arrayInputStream);
                Entity.DictionaryObj dic[] = (Entity.DictionaryObj[]) objectInputStream.readObject();
                objectInputStream.close();
                arrayInputStream.close();

                pushTask.setUserNumber(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
                pushTask.setDs(cursor.getString(cursor.getColumnIndex(DS)));
                pushTask.setUuid(cursor.getString(cursor.getColumnIndex(UUID)));
                pushTask.setDic(dic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Null when no row matches or when reading fails.
        return pushTask;
    }

}
