/*
 * Keeps approver records in a local table named per enterprise number and account, and reads them
 * back as ApproverEntity lists: whole, sorted by spelling, or filtered by a text match.
 * Construction fetches the shared EtionDB and creates the table when absent, so the queries can
 * run right after it. save stores each name's upper-cased spelling beside it. The sorted and
 * filtered queries order by that column and take its first character as the sort letter.
 */
package com.ixrenix.quarora.approvalguidelines.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.approvalguidelines.entity.ApproverEntity;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.dc.EtionDB;

public class ApproversDBHelper {
    private EtionDB db = null;
    /**
     * Computed once per helper from the signed-in enterprise number and account, so each account
     * has its own table; a helper built before an account switch still points at the earlier one.
     */
    public String TAB_NAME = "DB_" + UserProxy.getEnterpriseNumber() + "_" + UserProxy.getEAccount() + "_ApproversDB";

    public ApproversDBHelper() {
        if (db == null) {
            db = EtionDB.get();
        }
        // Creating only when absent keeps rows saved in earlier sessions.
        if (!db.tabbleIsExist(TAB_NAME)) {
            createDataFileTable();
        }
    }

    /** 清空表 */
    public void clearTable() {
        db.deleteTable(TAB_NAME);
    }

    public void createDataFileTable() {
        // IF NOT EXISTS makes a repeated call a no-op; every column except the autoincrement id is
        // VARCHAR, status included.
        String sql = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + "(id integer primary key autoincrement, "
                + ApproversDBHelper.NODE + " VARCHAR," +
                ApproversDBHelper.USERNAME + "  VARCHAR," +
                ApproversDBHelper.MOBILE + " VARCHAR," +
                ApproversDBHelper.USERNUMBER + " VARCHAR," +
                ApproversDBHelper.PINYING + " VARCHAR," +
                ApproversDBHelper.STATUS + " VARCHAR)";
        db.creatTable(sql, TAB_NAME);
    }

    /** 定义字段名 */
    public static final String NODE = "xw_node";
    public static final String USERNAME = "xw_username";
    public static final String MOBILE = "xw_mobile";
    public static final String USERNUMBER = "xw_usernumber";
    public static final String PINYING = "xw_pinying";
    public static final String STATUS = "xw_status";

    public void save(List<ApproverEntity> reviewerEntityList) {
        List<ContentValues> saveList = new ArrayList<>();
        for (ApproverEntity apEntity : reviewerEntityList) {
            ContentValues values = new ContentValues();
            values.put(NODE, apEntity.getNode());
            values.put(MOBILE, apEntity.getMobile());
            values.put(USERNAME, apEntity.getUserName());
            values.put(USERNUMBER, apEntity.getUserNumber());
            // The spelling is upper-cased, e.g. a name spelled zhangsan is stored as ZHANGSAN,
            // which the ordered queries sort and match on.
            values.put(PINYING, StringUtil.chineseToSpell(apEntity.getUserName()).toUpperCase());
            // Every saved row starts with status "0".
            values.put(STATUS, "0");
            saveList.add(values);
        }
        // An empty input list skips the transaction.
        if (saveList.size() > 0) {
            db.saveWithTransaction(TAB_NAME, saveList);
        }
    }

    /**
     * Reads every row with no ORDER BY and leaves the sort letter unset.
     */
    public List<ApproverEntity> queryAll() {
        Cursor cursor = null;
        List<ApproverEntity> contactsInfoList = new ArrayList<>();
        try {
            String sql = "select * from " + TAB_NAME;
            cursor = db.find(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                ApproverEntity contactsInfo = new ApproverEntity();
                contactsInfo.setNode(cursor.getString(cursor.getColumnIndex(NODE)));
                contactsInfo.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
                contactsInfo.setUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
                contactsInfo.setUserNumber(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
                contactsInfo.setPinYing(cursor.getString(cursor.getColumnIndex(PINYING)));
                contactsInfo.setStatus(cursor.getString(cursor.getColumnIndex(STATUS))); // 状态
                contactsInfoList.add(contactsInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactsInfoList;
    }

    /** 获取拼音序的联系人列表 */
    public List<ApproverEntity> queryAllContactsInfoByPinyin(boolean hasMyself) {
        Cursor cursor = null;
        List<ApproverEntity> contactsInfoList = new ArrayList<>();
        try {
            // Sorting on the upper-cased spelling keeps names with the same first letter together.
            String sql = "select * from " + TAB_NAME + " order by " + PINYING;
            cursor = db.find(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                // With hasMyself true, the row whose user number equals the signed-in account,
                // compared as a decimal string, is skipped; with false every row is kept.
                if (hasMyself && cursor.getString(cursor.getColumnIndex(USERNUMBER)).equals(Integer.toString(UserProxy.getEAccount()))) {//不显示自己
                    continue;
                }
                ApproverEntity contactsInfo = new ApproverEntity();
                contactsInfo.setNode(cursor.getString(cursor.getColumnIndex(NODE)));
                contactsInfo.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
                contactsInfo.setUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
                contactsInfo.setUserNumber(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
                String pingying = cursor.getString(cursor.getColumnIndex(PINYING));
                contactsInfo.setPinYing(pingying);
                // The sort letter is the first character of the spelling, e.g. ZHANGSAN gives Z;
                // an empty spelling gives an empty letter.
                String firstWord = pingying.isEmpty() ? "" : pingying.substring(0, 1);
                contactsInfo.setSortLetters(firstWord);
                contactsInfo.setStatus(cursor.getString(cursor.getColumnIndex(STATUS))); // 状态
                contactsInfoList.add(contactsInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactsInfoList;
    }

    public List<ApproverEntity> queryContactsInfoBy(String inputStr, boolean hasMyself) {
        Cursor cursor = null;
        List<ApproverEntity> contactsInfoList = new ArrayList<>();
        try {
            // escape single quotes so the input cannot break out of the LIKE literal
            String safeInput = inputStr == null ? null : inputStr.replace("'", "''");
            // Matches the input anywhere in the name or the spelling; SQLite LIKE ignores ASCII
            // case by default, so input zh matches ZHANGSAN.
            String sql = "select * from " + TAB_NAME + " where " + USERNAME + " LIKE '%" + safeInput + "%' or "
                    + PINYING + " LIKE '%" + safeInput + "%' order by " + PINYING;
            cursor = db.find(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                if (hasMyself && cursor.getString(cursor.getColumnIndex(USERNUMBER)).equals(Integer.toString(UserProxy.getEAccount()))) {//不显示自己
                    continue;
                }
                ApproverEntity contactsInfo = new ApproverEntity();
                contactsInfo.setNode(cursor.getString(cursor.getColumnIndex(NODE)));
                contactsInfo.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
                contactsInfo.setUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
                contactsInfo.setUserNumber(cursor.getString(cursor.getColumnIndex(USERNUMBER)));
                String pingying = cursor.getString(cursor.getColumnIndex(PINYING));
                contactsInfo.setPinYing(pingying);
                // The first spelling character becomes the sort letter, e.g. ZHANGSAN gives Z.
                String firstWord = pingying.substring(0, 1);
                contactsInfo.setSortLetters(firstWord);
                contactsInfo.setStatus(cursor.getString(cursor.getColumnIndex(STATUS))); // 状态
                contactsInfoList.add(contactsInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactsInfoList;
    }

}
