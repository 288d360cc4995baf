/*
 * Persists location fixes in the location_record table and reads them back per account, using the
 * DatabaseHelper singleton fetched on every call. Inserts map LocationRecord fields to columns,
 * and reads walk the cursor to rebuild one LocationRecord per row. The layout matches
 * daemon_location_record column for column, so the same entity type serves both tables.
 */
package com.ixrenix.basedatabase.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.ixrenix.basedatabase.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationRecordProvider {
    /**
     * Table and column names below must match the schema; a column that is missing makes
     * getColumnIndex return -1.
     */
    public static final String TABLE_NAME = "location_record";
    // id,自增
    public static final String ID_RECORD_LOCATION_RECORD = "id_record";
    // 数字形式企业账号
    public static final String E_ACCOUNT_LOCATION_RECORD = "e_account";
    // 纬度
    public static final String LATITUDE_LOCATION_RECORD = "latitude";
    // 经度
    public static final String LONGITUDE_LOCATION_RECORD = "longitude";
    // 定位时间
    public static final String RECORD_TIME_LOCATION_RECORD = "record_time";
    // 定位点坐标系类型
    public static final String LAT_LNG_TYPE_RECORD = "lat_lng_type";
    private final Context context;
    public LocationRecordProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * No id_record value is supplied, so the row id is left to the table.
     * SQLiteDatabase.CONFLICT_IGNORE drops a row that violates a constraint instead of throwing.
     */
    public void insertLocationRecord(@NonNull LocationRecord record) {
        ContentValues contentValues = new ContentValues();
        // Stored as text so it compares equal to the String.valueOf argument in the account query.
        contentValues.put(E_ACCOUNT_LOCATION_RECORD, String.valueOf(record.eAccount));
        contentValues.put(LATITUDE_LOCATION_RECORD, record.latitude);
        contentValues.put(LONGITUDE_LOCATION_RECORD, record.longitude);
        contentValues.put(RECORD_TIME_LOCATION_RECORD, record.recordTime);
        contentValues.put(LAT_LNG_TYPE_RECORD, record.latLngType);
        DatabaseHelper.getInstance(this.context).insertOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * An empty result gives an empty list, and the cursor is closed once the last row has been
     * read.
     */
    public List<LocationRecord> getLocationRecord(int eAccount) {
        List<LocationRecord> locationRecordList = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getInstance(this.context).rawQuery(
                TABLE_NAME, E_ACCOUNT_LOCATION_RECORD + "=?", new String[]{String.valueOf(eAccount)});
        while (cursor.moveToNext()) {
            LocationRecord locationRecord = new LocationRecord();
            // Taken from the argument because the selection guarantees every row carries this
            // account.
            locationRecord.eAccount = eAccount;
            locationRecord.recordId = cursor.getInt(cursor.getColumnIndex(ID_RECORD_LOCATION_RECORD));
            locationRecord.latitude = cursor.getString(cursor.getColumnIndex(LATITUDE_LOCATION_RECORD));
            locationRecord.longitude = cursor.getString(cursor.getColumnIndex(LONGITUDE_LOCATION_RECORD));
            locationRecord.recordTime = cursor.getString(cursor.getColumnIndex(RECORD_TIME_LOCATION_RECORD));
            locationRecord.latLngType = cursor.getString(cursor.getColumnIndex(LAT_LNG_TYPE_RECORD));
            locationRecordList.add(locationRecord);
        }
        cursor.close();
        return locationRecordList;
    }

    public void deleteRecord(int[] id) {
        int count = id.length;
        String str = ID_RECORD_LOCATION_RECORD + " = ? ";
        StringBuilder whereClause = new StringBuilder(str);
        String[] whereArgs = new String[count];
        for (int i = 0; i < count; i++) {
            whereArgs[i] = String.valueOf(id[i]);
            whereClause.append("OR ").append(str);
        }
        DatabaseHelper.getInstance(context).delete(
                TABLE_NAME, whereClause.toString(), whereArgs);
    }
}
