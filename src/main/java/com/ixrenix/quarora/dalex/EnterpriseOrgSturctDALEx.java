/*
 * Caches an enterprise organization tree in a per-account local table, with one row per node
 * holding its code, name, parent code, a status and a contact count beside an autoincrement id.
 * save bulk-inserts directory nodes with status and count both set to "0", and the update methods
 * change those values later. The queries read the children of a node, a node's name or parent, the
 * row count, and whether every child of a node has status 1. queryOrganByNodeCode turns child rows
 * into ContactBean entries of type 1, with the count parsed from its stored text.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

public class EnterpriseOrgSturctDALEx {
    /**
     * Computed per instance from the account signed in at construction, so each enterprise account
     * has a separate table.
     */
    public String TAB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_" + "EnterpriseOrgDB";
    public static final String NODECODE = "xw_nodecode";       //节点编码
    public static final String NODENAME = "xw_nodename";    //节点名称
    public static final String PARENTNODE = "xw_parentnode"; //父节点
    public static final String STATUS = "xw_status";       //状态
    public static final String TOTALCONTACTS = "xw_totalcontacts"; //联系人总数

    private EtionDB db = null;

    public EnterpriseOrgSturctDALEx() {
        if (db == null) {
            db = EtionDB.get();
        }
        // The table is created only when tabbleIsExist reports it missing; the IF NOT EXISTS
        // clause in the SQL guards the same case again.
        if (!db.tabbleIsExist(TAB_NAME)) {
            createDataFileTable();
        }
    }

    public void createDataFileTable() {
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append("CREATE TABLE IF NOT EXISTS ")
                .append(TAB_NAME)
                .append("(")
                .append("id integer primary key autoincrement, ")
                .append(NODECODE).append(" VARCHAR,")
                .append(NODENAME).append("  VARCHAR,")
                .append(PARENTNODE).append("  VARCHAR,")
                .append(STATUS).append("  VARCHAR,")
                .append(TOTALCONTACTS).append(" VARCHAR")
                .append(")");
        db.creatTable(createTableSql.toString(), TAB_NAME);
    }

    /**
     * Maps each directory node to one row with status "0" and count "0" and writes them all
     * through saveWithTransaction in a single call. An empty array skips the database call
     * entirely.
     */
    public void save(Entity.DirectoryObj[] dirs) {
        List<ContentValues> lists = new ArrayList<>();
        for (Entity.DirectoryObj obj : dirs) {
            ContentValues values = new ContentValues();
            values.put(NODECODE, obj.nodecode);
            values.put(NODENAME, obj.nodename);
            values.put(PARENTNODE, obj.parentnodecode);
            values.put(STATUS, "0");
            values.put(TOTALCONTACTS, "0");
            lists.add(values);
        }
        if (lists.size() > 0) {
            db.saveWithTransaction(TAB_NAME, lists);
        }
    }

    /**
     * Updates every row whose node code matches, which includes duplicates. Returns db.update's
     * result, or false if an exception is thrown.
     */
    public boolean updateNode(String nodecode, ContentValues values) {
        boolean isok = false;
        try {
            EtionDB db = EtionDB.get();
            isok = db.update(TAB_NAME, values, NODECODE + "=?", new String[]{nodecode});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isok;
    }

    /**
     * The where clause is passed with no bound arguments, so any values it compares against must
     * be written into the clause text itself.
     */
    public boolean updateAllNode(ContentValues values, String whereClause) {
        boolean isok = false;
        try {
            EtionDB db = EtionDB.get();
            isok = db.update(TAB_NAME, values, whereClause, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isok;
    }

    public List<ContactBean> queryOrganByNodeCode(String nodeCode) {
        List<ContactBean> organStructBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selects the direct children of nodeCode by matching it against the parent column.
            String getOrgSql = "select * from " + TAB_NAME + " where " + PARENTNODE + " = ?";
            cursor = db.find(getOrgSql, new String[]{String.valueOf(nodeCode)});
            while (cursor != null && cursor.moveToNext()) {
                ContactBean contact = new ContactBean();
                String nodecode = cursor.getString(cursor.getColumnIndex(NODECODE));
                String nodename = cursor.getString(cursor.getColumnIndex(NODENAME));
                String parentnode = cursor.getString(cursor.getColumnIndex(PARENTNODE));
                String status = cursor.getString(cursor.getColumnIndex(STATUS));
                String totalNumber = cursor.getString(cursor.getColumnIndex(TOTALCONTACTS));
                contact.setNodecode(nodecode);
                contact.setName(nodename);
                contact.setParentnode(parentnode);
                contact.setStatus(status);
                // The count column is text, so it is parsed here. A non-numeric or null value
                // throws, and the catch returns only the children read before that row.
                contact.setCount(Integer.valueOf(totalNumber));
                contact.setType(1);
                organStructBeans.add(contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return organStructBeans;
    }

    public void clearTable() {
        db.deleteTable(TAB_NAME);
    }

    /**
     * Returns the name from the last matching row, or "" when no row matches or the query fails.
     */
    public String queryDepartname(String nodecode) {
        String str = "";
        Cursor cursor = null;
        try {
            String sql = "select * from " + TAB_NAME + " where " + NODECODE + " = ?";
            cursor = db.find(sql, new String[]{String.valueOf(nodecode)});
            while (cursor != null && cursor.moveToNext()) {
                String nodename = cursor.getString(cursor.getColumnIndex(NODENAME));
                str = nodename;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return str;
    }

    /**
     * Same lookup as queryDepartname but returns the parent code of the last matching row, or null
     * when none is found.
     */
    public String queryParentNode(String nodecode) {
        String parentNode = null;
        Cursor cursor = null;
        try {
            String sql = "select * from " + TAB_NAME + " where " + NODECODE + "=?";
            cursor = db.find(sql, new String[]{String.valueOf(nodecode)});
            while (cursor != null && cursor.moveToNext()) {
                String parentStr = cursor.getString(cursor.getColumnIndex(PARENTNODE));
                parentNode = parentStr;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return parentNode;
    }

    /**
     * 获取表中所有数据的个数
     *
     * @return int totalNumber;
     */
    public int queryCount() {
        int totalNumber = 0;
        Cursor cursor = null;
        try {
            // Counts rows by fetching every row and reading the cursor count. It returns 0 on
            // failure.
            String sql = "select * from " + TAB_NAME;
            cursor = db.find(sql, null);
            if (cursor != null) {
                totalNumber = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return totalNumber;
    }

    /**
     * Returns true when no child of nodecode has a status other than 1, including when the node
     * has no children. For child statuses 1 and 1 it returns true; for 1 and 0 it returns false.
     * Any exception also yields false.
     */
    public boolean isContinueUpdateParentNode(String nodecode, String status) {
        Cursor cursor = null;
        boolean bIsContinue = true;
        try {
            String sql = "select 1 from " + TAB_NAME + " where " + PARENTNODE + "=? AND " + STATUS + "<>1";
            cursor = db.find(sql, new String[]{String.valueOf(nodecode)});
            if (cursor != null && cursor.getCount() > 0) {
                bIsContinue = false;
            }
        } catch (Exception e) {
            bIsContinue = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return bIsContinue;
    }
}
