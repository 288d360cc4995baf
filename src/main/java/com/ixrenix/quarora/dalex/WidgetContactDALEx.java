/*
 * Keeps DictionaryObj records in a per-user SQLite table whose columns are chosen at run time by
 * the caller. The table name comes from the current enterprise number, the account and a widget
 * key. initTable must be called before save, queryContacts or getCount. It records the column list
 * and then creates the table, rebuilds it when its columns differ, or empties it. save writes each
 * row as ContentValues keyed by Itemcode, queryContacts reads every column back into RowObj
 * values, and getCount returns the row count.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

public class WidgetContactDALEx {

    /**
     * Set when the object is built, using the user current at that moment; the constructor then
     * appends "_" and the lowercased key, so enterprise 12, account 345 and key "Client" give
     * "DB_12_345_server_contact_client".
     */
    public String TAB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_server_contact";//客户联系人

    private EtionDB db = null;
    /**
     * Null until initTable runs; createDataFileTable and needReflashTable both loop over it.
     */
    private String[] columnName = null;

    public WidgetContactDALEx(String widgetKey) {
        super();
        if (db == null)
            db = EtionDB.get();
        // widgetKey must be non-null because toLowerCase is called on it.
        TAB_NAME += "_" + widgetKey.toLowerCase();
    }

    /**
     * 初始化数据表
     */
    public void initTable(String[] columnName) {
        this.columnName = columnName;
        if (!db.tabbleIsExist(TAB_NAME)) {
            createDataFileTable();
        } else {
            if (needReflashTable()) {
                db.deleteTable(TAB_NAME);
                createDataFileTable();
            } else {
                // The condition "1=?" with "1" matches every row, so an existing table whose
                // columns match is emptied but kept.
                db.delete(TAB_NAME, "1=? ", new String[]{"1"});
            }
        }
    }

    /**
     * 验证是否需要更新Table
     */
    private boolean needReflashTable() {
        // Compares the columns in both directions. Every column the table reports, the id column
        // included, must appear in columnName, and every name in columnName must exist in the
        // table; any mismatch or query error returns true.
        boolean force = false;

        String sql = "select * from " + TAB_NAME + " limit 1";
        try {
            Cursor cursor = db.find(sql, null);
            // Column names are available even on an empty table, so no row is needed to compare.
            if (cursor != null) {
                String[] tabName = cursor.getColumnNames();
                for (String tn : tabName) {
                    boolean isExist = false;
                    for (String cn : columnName) {
                        if (cn.equals(tn)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        force = true;
                        break;
                    }
                }
                if (!force) {
                    for (String cn : columnName) {
                        if (!Arrays.asList(tabName).contains(cn)) {
                            force = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A failed query is treated the same as a changed schema, so the table is rebuilt.
            force = true;
        }

        return force;
    }

    /**
     * 创建数据表
     */
    private void createDataFileTable() {
        // Columns {"name","tel"} produce "(id integer primary key autoincrement, name VARCHAR,tel
        // VARCHAR)"; the closing parenthesis is added only with the last column, so columnName
        // must not be empty.
        String createTableSql = "CREATE TABLE IF NOT EXISTS "
                + TAB_NAME
                + "(id integer primary key autoincrement, ";
        StringBuffer bf = new StringBuffer(createTableSql);
        for (int i = 0; i < columnName.length; i++) {
            String node = null;
            if (i == columnName.length - 1) {
                node = columnName[i] + " VARCHAR)";
            } else {
                node = columnName[i] + " VARCHAR,";
            }
            bf.append(node);
        }
        boolean bol = db.creatTable(bf.toString(), TAB_NAME);

        System.out.print(bol);
    }


    /**
     * 保存记录数据
     */
    public void save(Entity.RowObj[] rows) {
        List<ContentValues> lists = new ArrayList<ContentValues>();
        for (Entity.RowObj row : rows) {
            ContentValues cv = new ContentValues();
            for (Entity.DictionaryObj dic : row.Values) {
                // Itemcode becomes the column name, so it must be one of the columns given to
                // initTable. A null Itemname is stored as an empty string, and when a row repeats
                // an Itemcode the last value wins.
                cv.put(dic.Itemcode, dic.Itemname == null ? "" : dic.Itemname);
            }
            lists.add(cv);
        }
        // An empty rows array skips the database call.
        if (lists.size() > 0) {
            db.saveWithTransaction(TAB_NAME, lists);
        }
    }

    /**
     * 查询联系人信息
     */
    public Entity.RowObj[] queryContacts() {
        String sql = "select * from " + TAB_NAME;
        Cursor cursor = null;
        List<Entity.RowObj> rows = new ArrayList<Entity.RowObj>();
        try {
            cursor = db.find(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                Entity.RowObj row = new Entity.RowObj();
                List<Entity.DictionaryObj> dictionaryObjs = new ArrayList<Entity.DictionaryObj>();
                // Every column is copied, the id column included, so each returned row carries an
                // extra id entry ahead of the data fields.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Entity.DictionaryObj dic = new Entity.DictionaryObj();
                    dic.Itemcode = cursor.getColumnName(i);
                    dic.Itemname = cursor.getString(cursor.getColumnIndex(dic.Itemcode));
                    dictionaryObjs.add(dic);
                }
                row.Values = dictionaryObjs.toArray(new Entity.DictionaryObj[dictionaryObjs.size()]);
                rows.add(row);
            }
        } catch (Exception e) {
            // Returns null on error, but an empty array when the table simply has no rows.
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rows.toArray(new Entity.RowObj[rows.size()]);
    }

    /**
     * 获取记录总数，出错时返回-1
     */
    public int getCount() {
        String sql = "select count(0) from " + TAB_NAME;
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.find(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                // SQLite names the result column after the expression text, which is why it is
                // looked up as "count(0)".
                count = cursor.getInt(cursor.getColumnIndex("count(0)"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

}
