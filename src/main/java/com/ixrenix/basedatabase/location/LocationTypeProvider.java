/*
 * Persists the chosen map location provider as a single row in the locationType table.
 * updateLocationType clears the table and writes one row, and isBDLocation reads it back. Anything
 * other than the exact AMAP value counts as Baidu, including an empty table or a missing cursor.
 */
package com.ixrenix.basedatabase.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixrenix.basedatabase.utils.DatabaseHelper;

public class LocationTypeProvider {

    public static final String TABLE_NAME = "locationType";
    // id
    public static String ROW_ID = "id";
    // 定位类型
    public static final String LOCATION_TYPE = "location_type";
    // 百度定位
    public static final String LOCATION_TYPE_BAIDU = "BAIDU";
    // 高德定位
    public static final String LOCATION_TYPE_AMAP = "AMAP";

    /**
     * 是否是百度定位
     *
     * @return true:是百度定位 false:是高德定位
     */
    public static boolean isBDLocation(Context context) {
        String locationType = null;
        String sql = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = DatabaseHelper.getInstance(context).rawQuery(sql, null);
        if (cursor != null) {
            // All rows are scanned and the value of the last one wins; after updateLocationType
            // only one row is there to read.
            while (cursor.moveToNext()) {
                locationType = cursor.getString(cursor.getColumnIndex(LOCATION_TYPE));
            }
            cursor.close();
        }
        // 判断是否是高德定位(非高德定位即为百度定位)
        return locationType == null ||
                !locationType.equals(LOCATION_TYPE_AMAP);
    }

    /**
     * Clearing first leaves a single row, so isBDLocation never picks up an earlier choice
     * alongside the new one.
     */
    public static void updateLocationType(Context context, boolean isBaidu) {
        // 清空表
        DatabaseHelper.getInstance(context).clearTable(TABLE_NAME);
        // 插入新纪录
        insertLocationType(context, isBaidu);
    }

    /**
     * 插入定位类型信息
     *
     * @param isBaidu 是否是百度定位
     */
    private static void insertLocationType(Context context, boolean isBaidu) {
        String locationType;
        // 是否使用百度地图
        if (isBaidu) {
            locationType = LOCATION_TYPE_BAIDU;
        } else {
            // 使用高德地图
            locationType = LOCATION_TYPE_AMAP;
        }
        // 写入数据库
        ContentValues contentValues = new ContentValues();
        contentValues.put(LOCATION_TYPE, locationType);
        DatabaseHelper.getInstance(context).insert(TABLE_NAME, contentValues);
    }
}
