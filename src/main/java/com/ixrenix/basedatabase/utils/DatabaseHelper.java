/*
 * Keeps one shared SQLite database for the app: it creates eight tables on first install and adds
 * the later ones when an older install is upgraded. getInstance builds the single helper, whose
 * constructor opens the writable database once and stores it in DB. The query, insert, update,
 * delete and clear methods all pass straight through to that one handle. Table and column names
 * for three tables come from constants on provider classes, so the schema and those classes must
 * agree.
 */
package com.ixrenix.basedatabase.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrenix.basedatabase.advancedsettings.AdvancedSettingsProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProvider;
import com.ixrenix.basedatabase.location.LocationTypeProvider;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "BaseData.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, so a new table
	 * needs both a create call in onCreate and a version-gated step in onUpgrade.
	 */
	private static final int DB_VERSION = 6;
	private static volatile DatabaseHelper instance = null;
	/**
	 * Opened once in the constructor and shared by every data method below; this class never
	 * closes it.
	 */
	private final SQLiteDatabase DB;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening the database here is what triggers onCreate or onUpgrade, so the schema is ready
		// before getInstance returns.
		DB = getWritableDatabase();
	}

	/**
	 * Double-checked locking on the volatile field: the second null check inside the lock stops
	 * two threads that both passed the first check from each building a helper. Only the context
	 * from the first call is used; later contexts are ignored.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// 创建表
		createUserTable(sqLiteDatabase);
		createLocationRecordTable(sqLiteDatabase);
		createConfigsTable(sqLiteDatabase);
		createLoadBalanceTable(sqLiteDatabase);
		createDaemonLocationRecordTable(sqLiteDatabase);
		createCheckWorkConfigTable(sqLiteDatabase);
		createAdvanceSettinsTable(sqLiteDatabase);
		createLocationTypeTable(sqLiteDatabase);
	}

	private void createUserTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE user_tb(" +
				"e_account INTEGER PRIMARY KEY, " + // 帐号
				"password  TEXT, " + // 密码
				"enterprise_number INTEGER, " + // 企业号
				"enterprise_name TEXT, " + // 企业名称
				"user_name TEXT, " + // 用户名
				"mobile TEXT, " + // 用户手机号
				"account TEXT, " + // 用户帐号
				"session TEXT, " + // 用户session
				"last_e_account INTEGER, " + // 最后一次的e_account
				"last_login_date TEXT, " + // 上次登陆时间
				"this_login_date TEXT, " + // 本次登陆时间
				"bkg_locate_frequency INTEGER, " + // 后台定位频率
				"bkg_locate_start_time TEXT, " + // 后台定位开始时间
				"bkg_locate_end_time TEXT)"); // 后台定位结束时间
	}

	/**
	 * Same columns as daemon_location_record; e_account is TEXT here, while user_tb stores it as
	 * an INTEGER key.
	 */
	private void createLocationRecordTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE location_record (" +
				"id_record INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"e_account TEXT, " +
				"latitude TEXT, " +
				"longitude TEXT, " +
				"record_time TEXT, " +
				"lat_lng_type TEXT)");
	}

	private void createDaemonLocationRecordTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE daemon_location_record (" +
				"id_record INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"e_account TEXT, " +
				"latitude TEXT, " +
				"longitude TEXT, " +
				"record_time TEXT, " +
				"lat_lng_type TEXT)");
	}

	private void createCheckWorkConfigTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE checkwork_config (" +
				"e_account INTEGER PRIMARY KEY, " +
				"sign_up_date TEXT, " +
				"sign_out_date TEXT, " +
				"on_work_date TEXT, " +
				"off_work_date TEXT, " +
				"special_work TEXT, " +
				"special_rest TEXT, " +
				"work_day TEXT, " +
				"last_signup_date TEXT, " +
				"last_signout_date TEXT)");
	}

	/**
	 * name is the primary key, so each name holds one value, and a second insert of the same name
	 * conflicts.
	 */
	private void createConfigsTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE configs (" +
				"name TEXT PRIMARY KEY, " +
				"value TEXT)");
	}

	private void createLoadBalanceTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE " + LoadBalanceProvider.TABLE_NAME + " " +
				"(" + LoadBalanceProvider.ROW_ID + " INTEGER PRIMARY KEY, " +
				LoadBalanceProvider.LOAD_BALANCE_IP_1 + " TEXT, " +
				LoadBalanceProvider.LOAD_BALANCE_IP_2 + " TEXT, " +
				LoadBalanceProvider.LOAD_BALANCE_PORT + " INTEGER, " +
				LoadBalanceProvider.GATEWAY_IP + " TEXT, " +
				LoadBalanceProvider.GATEWAY_PORT + " INTEGER, " +
				LoadBalanceProvider.XMPP_SERVER_IP + " TEXT, " +
				LoadBalanceProvider.XMPP_SERVER_PORT + " INTEGER, " +
				LoadBalanceProvider.XMPP_SERVER_NAME + " TEXT, " +
				LoadBalanceProvider.GATEWAY_TYPE + " TEXT" + ")");
	}

	private void createAdvanceSettinsTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE " + AdvancedSettingsProvider.TABLE_NAME + " " +
				"(" + AdvancedSettingsProvider.ROW_ID + " INTEGER PRIMARY KEY, " +
				AdvancedSettingsProvider.APPLY_REMIND + " INTEGER, " +
				AdvancedSettingsProvider.REPORT_REMIND + " INTEGER, " +
				AdvancedSettingsProvider.ORDER_REMIND + " INTEGER, " +
				AdvancedSettingsProvider.SYSTEM_REMIND + " INTEGER" + ")");
	}

	private void createLocationTypeTable(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE locationType (" +
				LocationTypeProvider.ROW_ID + " INTEGER PRIMARY KEY, " +
				"location_type TEXT" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Each step runs only when the upgrade crosses its version. For example, going from 3 to 6
		// creates the advanced settings and location type tables and skips the three tables that
		// already exist. user_tb, location_record and configs have no step, so they must already
		// exist at any old version.
		if(oldVersion < 2 && newVersion >= 2) {
			createLoadBalanceTable(sqLiteDatabase);
		}
		if (oldVersion < 3 && newVersion >= 3) {
			createDaemonLocationRecordTable(sqLiteDatabase);
		}
		if (oldVersion < 4 && newVersion >= 4) {
			createCheckWorkConfigTable(sqLiteDatabase);
		}
		if (oldVersion < 5 && newVersion >= 5) {
			createAdvanceSettinsTable(sqLiteDatabase);
		}
		if (oldVersion < 6 && newVersion >= 6) {
			createLocationTypeTable(sqLiteDatabase);
		}

	}

	public Cursor rawQuery(String tableName, String where, String[] args) {
		// where is pasted in as raw text after the keyword, so it must not be empty; only args are
		// bound. For example, "configs", "name = ?" and {"x"} give SELECT * FROM configs where
		// name = ?.
		return DB.rawQuery("SELECT * FROM " + tableName + " where " + where, args);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return DB.rawQuery(sql, args);
	}

	/**
	 * The new row id from insert is not returned, so callers cannot tell whether the insert
	 * succeeded.
	 */
	public void insert(String tableName, ContentValues cv) {
		DB.insert(tableName, null, cv);
	}

	public void update(String tableName, ContentValues cv, String where, String[] args) {
		DB.update(tableName, cv, where, args);
	}

	/**
	 * conflictAlgorithm takes a SQLiteDatabase CONFLICT_ constant; CONFLICT_REPLACE, for example,
	 * overwrites the row that has the same primary key.
	 */
	public void insertOnConflict(String tableName, String nullColumnHack, ContentValues cv, int conflictAlgorithm) {
		DB.insertWithOnConflict(tableName, nullColumnHack, cv, conflictAlgorithm);
	}

	public void delete(String tableName, String where, String[] args) {
		DB.delete(tableName, where, args);
	}

	/**
	 * Removes every row but keeps the table and its columns.
	 */
	public void clearTable(String tableName) {
		DB.execSQL("DELETE FROM " + tableName);
	}
}
