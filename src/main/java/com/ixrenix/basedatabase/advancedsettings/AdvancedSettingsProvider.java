/*
 * Reads and writes the reminder settings as a single row with id 1 in the advanced_settings table,
 * through the shared DatabaseHelper. saveAdvanceSettinsInfo writes the whole row and replaces any
 * existing one. Each update method rewrites one column of that row. getAdvanceSettinsInfo reads
 * the row back, or returns null when nothing was saved. The constructor and methods are
 * package-private, so other packages cannot call them directly.
 */
package com.ixrenix.basedatabase.advancedsettings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenix.basedatabase.utils.DatabaseHelper;

public class AdvancedSettingsProvider {
    private final Context context;
    public static String TABLE_NAME = "advanced_settings";
    public static String ROW_ID = "id";
    public static String APPLY_REMIND = "apply_remind";
    public static String REPORT_REMIND = "report_remind";
    public static String ORDER_REMIND = "order_remind";
    public static String SYSTEM_REMIND = "system_remind";
    AdvancedSettingsProvider(Context context) {
        // Keeps the application context rather than the caller's, which may be short-lived.
        this.context = context.getApplicationContext();
    }
    void saveAdvanceSettinsInfo(AdvancedSettingsInfo advancedSettingsInfo) {
        ContentValues contentValues = new ContentValues();
        // Fixing the id at 1 keeps a single row, and CONFLICT_REPLACE overwrites it on later saves
        // instead of adding rows.
        contentValues.put(ROW_ID, 1);
        contentValues.put(APPLY_REMIND, advancedSettingsInfo.applyRemindSettins);
        contentValues.put(REPORT_REMIND, advancedSettingsInfo.reportRemindSettins);
        contentValues.put(ORDER_REMIND, advancedSettingsInfo.orderRemindSettins);
        contentValues.put(SYSTEM_REMIND, advancedSettingsInfo.systemRemindSettins);
        DatabaseHelper.getInstance(context).insertOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }
    /**
     * Changes only apply_remind in row 1; if saveAdvanceSettinsInfo never ran there is no row, so
     * nothing is written.
     */
    void updateApplyRemindSettins(int applySettins) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(APPLY_REMIND, applySettins);
        DatabaseHelper.getInstance(context).update(TABLE_NAME,contentValues,ROW_ID+"=?",new String[]{String.valueOf(1)});
    }
    void updateReportRemindSettins(int reportSettins) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(REPORT_REMIND, reportSettins);
        DatabaseHelper.getInstance(context).update(TABLE_NAME,contentValues,ROW_ID+"=?",new String[]{String.valueOf(1)});
    }
    void updateOrderRemindSettins(int orderSettins) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ORDER_REMIND, orderSettins);
        DatabaseHelper.getInstance(context).update(TABLE_NAME,contentValues,ROW_ID+"=?",new String[]{String.valueOf(1)});
    }
    void updateSystemRemindSettins(int systemSettins) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYSTEM_REMIND, systemSettins);
        DatabaseHelper.getInstance(context).update(TABLE_NAME,contentValues,ROW_ID+"=?",new String[]{String.valueOf(1)});
    }
    AdvancedSettingsInfo getAdvanceSettinsInfo() {
        Cursor cursor = DatabaseHelper.getInstance(context).rawQuery(TABLE_NAME, ROW_ID + "=?", new String[]{ String.valueOf(1) });
        // The cursor is closed on every return path.
        try {
            // Reads only the first matching row and finds each column by name.
            if (cursor.moveToNext()) {
                AdvancedSettingsInfo advancedSettingsInfo = new AdvancedSettingsInfo();
                advancedSettingsInfo.applyRemindSettins = cursor.getInt(cursor.getColumnIndex(APPLY_REMIND));
                advancedSettingsInfo.reportRemindSettins = cursor.getInt(cursor.getColumnIndex(REPORT_REMIND));
                advancedSettingsInfo.orderRemindSettins = cursor.getInt(cursor.getColumnIndex(ORDER_REMIND));
                advancedSettingsInfo.systemRemindSettins = cursor.getInt(cursor.getColumnIndex(SYSTEM_REMIND));
                return advancedSettingsInfo;
            }
            // Null means no settings row has been saved yet; AdvancedSettingsProxy relies on this
            // to fall back to configuration values.
            return null;
        } finally {
            cursor.close();
        }
    }
}
