/*
 * An SQLiteOpenHelper that creates the NOTE table the first time the database file is opened at
 * schema version 1000. The table has an integer row id key plus USER_ID and MSG_ID, both NOT NULL.
 * onUpgrade is empty, so raising VERSION leaves existing tables unchanged.
 */
package com.ixrenix.base.communication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MqttPushDbHelper extends SQLiteOpenHelper {
    private final static int VERSION = 1000;

    public MqttPushDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    private void createAllTables(SQLiteDatabase db) {
        // With IF NOT EXISTS, running the statement against an existing table does not fail.
        String constraint = "IF NOT EXISTS ";
        String createSQL = "CREATE TABLE " + constraint
                + "\"NOTE\" (\"_id\" INTEGER PRIMARY KEY ," +
                "\"USER_ID\" INTEGER NOT NULL," +
                "\"MSG_ID\" INTEGER NOT NULL );";
        db.execSQL(createSQL);
    }
}
