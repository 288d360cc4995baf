/*
 * Wraps one SQLite database file as a process-wide singleton. The static etionDb holds the helper,
 * and the static db holds the one writable handle that every method reads and writes. get() builds
 * a new helper when none exists or the shared handle has been closed. Most operations first call
 * checkLock, which polls while another thread holds the lock and reopens a closed handle. Writes
 * report success as a boolean and print and swallow exceptions. Tables are created at run time,
 * and creatTable and creatTable2 record each name in a bookkeeping table, EtionTable.
 */
package ixrenix.software.easyinfo.dc;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrenix.quarora.util.crashcollection.CrashApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Vector;

/**
 * 数据库操作类。
 */

@SuppressLint("SdCardPath")
public class EtionDB extends SQLiteOpenHelper implements EtionDBimp {

	private static String DB_NAME = "Etion_DB.db";
	/**
	 * onUpgrade is empty, so raising this version changes no tables; only the stored version
	 * number moves.
	 */
	private static int DB_VERSION = 2;
	/**
	 * Fixed location of the file that importDatabase overwrites and exportDatabase reads. It must
	 * stay in step with DB_NAME and the package's databases directory.
	 */
	public static String DB_FILEPATH = "/data/data/com.ixrenix.quarora/databases/"
			+ DB_NAME;
	/**
	 * Shared by every instance and reassigned by the constructor, checkDb, creatTable2 and
	 * saveTableName. All operations act on whichever handle is stored here.
	 */
	private static SQLiteDatabase db = null;
	private static EtionDB etionDb = null;

	/**
	 * When etionDb is null the || short-circuits, so db is not read before the constructor assigns
	 * it. A closed handle also triggers a fresh helper, which replaces the earlier instance.
	 */
	public static synchronized EtionDB get() {
		if (etionDb == null || !db.isOpen()) {
			etionDb = new EtionDB(CrashApplication.mDemoApp);
			// Runs after the constructor, which has already stored the new writable handle in db.
			db.setLockingEnabled(false);
		}
		return etionDb;
	}

	/**
	 * Works like get(), but builds the helper from the given context. That context is ignored
	 * while an open singleton already exists.
	 */
	public static synchronized EtionDB get(Context cx) {
		if (etionDb == null || !db.isOpen()) {
			etionDb = new EtionDB(cx);
			db.setLockingEnabled(false);
		}
		return etionDb;
	}

	/**
	 * Private, so instances come only from get. Opening the writable database here creates the
	 * file on first run and fills the static db.
	 */
	private EtionDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		db = this.getWritableDatabase();

	}

	private void checkDb() {
		if (db == null || !db.isOpen()) {
			db = this.getWritableDatabase();
		}
	}

	/**
	 * Creates nothing, so tables exist only through creatTable, creatTable2 or execSQL calls.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Polls every 30 ms, with no upper bound, for as long as another thread holds the lock. An
	 * interrupt is printed and polling continues; checkDb then reopens a closed handle.
	 */
	private void checkLock() {
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		checkDb();
	}

	/**
	 * Returns true unless execSQL throws; no row count is available from this path.
	 */
	public boolean save(String intosql, Object[] obj) {
		boolean ret = true;
		try {
			checkLock();
			db.execSQL(intosql, obj);

		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	public boolean save(String _tableName, ContentValues values) {
		boolean ret = true;
		try {
			checkLock();
			// insert reports failure as -1 rather than throwing, so that case is mapped to false
			// here.
			ret = db.insert(_tableName, null, values) != -1;
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * The first insert that returns -1 stops the loop. setTransactionSuccessful is then skipped,
	 * so endTransaction rolls back the rows already inserted. An empty list commits nothing and
	 * returns true.
	 */
	public boolean saveAll(String _tableName, List<ContentValues> values) {
		boolean ret = true;
		try {
			db.beginTransaction();
			for (ContentValues val : values) {
				if (db.insert(_tableName, null, val) == -1) {
					ret = false;
					break;
				}
			}
			if (ret) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	public boolean update(String select, Object[] obj) {
		boolean ret = true;
		try {
			checkLock();
			db.execSQL(select, obj);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * The row count from db.update is discarded, so matching zero rows still returns true.
	 */
	public boolean update(String _tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		boolean ret = true;
		try {
			checkLock();
			db.update(_tableName, values, whereClause, whereArgs);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * The row count from db.delete is discarded, so deleting nothing still returns true.
	 */
	public boolean delete(String _tableName, String whereClause,
			String[] whereArgs) {
		boolean ret = true;
		try {
			checkLock();
			db.delete(_tableName, whereClause, whereArgs);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns null when the query throws. A non-null cursor belongs to the caller, who must close
	 * it.
	 */
	public Cursor find(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			checkLock();
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	public boolean execSQL(String sql) {
		boolean ret = true;
		try {
			checkLock();
			db.execSQL(sql);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 创建表
	 */
	public boolean creatTable(String sql) {
		boolean ret = true;
		try {
			checkLock();
			db.execSQL(sql);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * The name is recorded only after execSQL succeeds; if the statement throws, saveTableName is
	 * not reached. A second successful run with the same name adds another EtionTable row.
	 */
	public boolean creatTable(String sql, String tablename) {
		boolean ret = true;
		try {
			checkLock();
			db.execSQL(sql);
			saveTableName(tablename);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 创建表
	 */
	public boolean creatTable2(String sql, String tablename) {
		boolean ret = true;
		try {
			checkLock();
			db.execSQL(sql);
			boolean b = true;
			try {
				// Probes for EtionTable: the query throws when the table is missing, which sets b
				// to false. The cursor is closed without being read.
				String xsql = "select count(*) xcount  from  " + "EtionTable";
				Cursor cursor = db.rawQuery(xsql, null);
				cursor.close();
				b = true;
			} catch (Exception e) {
				b = false;
			}
			if (!b) {
				// getConnection waits for the lock and reopens db if needed before the bookkeeping
				// table is created.
				db = this.getConnection();
				StringBuffer xbuff = new StringBuffer();
				xbuff.append("CREATE TABLE IF NOT EXISTS   EtionTable (");
				xbuff
						.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
				xbuff.append(" tablename  VARCHAR  ) ");
				db.execSQL(xbuff.toString());
			}
			ContentValues val = new ContentValues();
			val.put("tablename", tablename);
			// Inserted directly rather than through save, so an insert that returns -1 still
			// leaves ret true.
			db.insert("EtionTable", null, val);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Drops the table but leaves its name in EtionTable, so getTableNameDB can still list it.
	 */
	public boolean deleteTable(String tablename) {
		boolean ret = true;
		try {
			checkLock();
			String sql = "DROP TABLE IF EXISTS  " + tablename;
			db.execSQL(sql);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 删除表
	 */
	public boolean deleteTable2(String tablename) {
		boolean ret = true;
		try {
			checkLock();
			// Same statement as deleteTable, and it also leaves EtionTable untouched.
			String sql = "DROP TABLE IF EXISTS  " + tablename;
			db.execSQL(sql);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 表是否存在(查 sqlite_master)
	 */
	public boolean tabbleIsExist(String tableName) {
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			checkDb();
			// Looks up the trimmed name as a bound parameter in sqlite_master. Only entries of
			// type table count, so views and indexes give false.
			cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[]{tableName.trim()});
			return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 在一个事务中插入多行，全部成功才提交
	 */
	public boolean saveWithTransaction(String _tableName, List<ContentValues> values) {
		boolean ret = true;
		checkDb();
		// beginTransaction sits outside the try, so finally ends only a transaction that actually
		// started. Any exception or -1 insert leaves the transaction unmarked, and every row rolls
		// back.
		db.beginTransaction();
		try {
			for (ContentValues val : values) {
				if (db.insert(_tableName, null, val) == -1) {
					ret = false;
					break;
				}
			}
			if (ret) {
				db.setTransactionSuccessful();
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * 在一个事务中更新多行，values 与 whereArgs 按位置对应
	 */
	public boolean updateWithTransaction(String _tableName, List<ContentValues> values, String whereClause, List<String[]> whereArgs) {
		boolean ret = true;
		checkDb();
		db.beginTransaction();
		try {
			// values drives the loop, and whereArgs is read at the same index. A shorter whereArgs
			// throws IndexOutOfBoundsException, which is caught and rolls back the whole batch.
			// Updates that match no rows still count as success.
			for (int i = 0; i < values.size(); i++) {
				db.update(_tableName, values.get(i), whereClause, whereArgs.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * 插入一行，主键/唯一键已存在时忽略；插入了新行时返回 true
	 */
	public boolean insertOrIgnore(String _tableName, ContentValues values) {
		try {
			checkDb();
			// With CONFLICT_IGNORE an existing key makes insertWithOnConflict return -1 instead of
			// throwing, so false means either ignored or failed.
			return db.insertWithOnConflict(_tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 判断表是否存在
	 */
	public boolean isTableExits(String tablename) {
		Cursor cursor = null;
		boolean b = true;
		try {
			checkLock();
			// The count query succeeds only when the table exists, so a missing table shows up as
			// an exception and yields false. The name is spliced into the SQL and must be a bare
			// table name.
			String sql = "select count(*) xcount  from  " + tablename;
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception ex) {
			b = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return b;
	}

	@Override
	public boolean isTableExits(EtionDBimp edb, Object dbobj, String tablename) {
		// edb is only checked for null, and the query runs on dbobj. Any dbobj that is not a
		// SQLiteDatabase throws ClassCastException, which is caught and gives false. checkLock
		// still acts on the shared db, not on dbobj.
		if (edb != null) {
			Cursor cursor = null;
			boolean b = true;
			try {
				checkLock();
				String sql = "select count(*) xcount  from  " + tablename;
				cursor = ((SQLiteDatabase) dbobj).rawQuery(sql, null);
				if (cursor != null && cursor.moveToFirst()) {
					b = true;
				} else {
					b = false;
				}
			} catch (Exception ex) {
				b = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return b;
		} else {
			return false;
		}

	}

	/**
	 * Waits for other threads' locks and reopens a closed handle, then returns the same object
	 * every other method uses.
	 */
	public SQLiteDatabase getConnection() {
		checkLock();
		return db;
	}

	/**
	 * 存表名称。
	 */
	private void saveTableName(String tablename) {
		// Creates the bookkeeping table on first use. tablename has no unique constraint, so each
		// call adds a row, even for a name already stored.
		if (!this.isTableExits("EtionTable")) {
			db = this.getConnection();
			StringBuffer xbuff = new StringBuffer();
			xbuff.append("CREATE TABLE IF NOT EXISTS   EtionTable (");
			xbuff.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
			xbuff.append(" tablename  VARCHAR  ) ");
			checkLock();
			db.execSQL(xbuff.toString());
		}
		ContentValues val = new ContentValues();
		val.put("tablename", tablename);
		save("EtionTable", val);
	}

	/**
	 * 获取数据库表名称。
	 */
	public String[] getTableNameDB(SQLiteDatabase db) {
		// If EtionTable is missing, find returns null. The NullPointerException that follows is
		// caught, and the method returns null rather than an empty array.
		try {
			Vector<String> val = new Vector<String>();
			Cursor cursor = find("select *  from   EtionTable ", null);
			while (cursor.moveToNext()) {
				val.add(cursor.getString(cursor.getColumnIndex("tablename")));
			}
			cursor.close();
			return val.toArray(new String[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void close() {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same effect as close().
	 */
	public void closeConnection() {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 导入数据库
	public boolean importDatabase(String dbfile) throws IOException {
		// 关闭数据库
		this.close();
		// Copies dbfile byte for byte over DB_FILEPATH. A missing source returns false and leaves
		// the database closed.
		File sd = new File(dbfile); // 设置数据库文件路径
		File dtmp = new File(DB_FILEPATH);

		if (sd.exists()) {
			FileInputStream sfis = new FileInputStream(sd);
			FileOutputStream tarfos = new FileOutputStream(dtmp);
			this.copyFile(sfis, tarfos);
			// Opens and closes a writable database on the copied file. The static db still holds
			// the earlier closed handle until checkDb or get replaces it.
			getWritableDatabase().close();
			return true;
		}
		return false;

	}

	/**
	 * Mirror of importDatabase: copies DB_FILEPATH out to dbfile, overwriting it, and returns
	 * false when the database file does not exist.
	 */
	public boolean exportDatabase(String dbfile) throws IOException {
		// 关闭数据库
		this.close();

		File dbFile = new File(dbfile); // 设置数据库文件路径
		File dataFile = new File(DB_FILEPATH);

		if (dataFile.exists()) {
			FileInputStream sfis = new FileInputStream(dataFile);
			FileOutputStream tarfos = new FileOutputStream(dbFile);
			this.copyFile(sfis, tarfos);
			getWritableDatabase().close();
			return true;
		}

		return false;

	}

	public void copyFile(FileInputStream fis, FileOutputStream dfis)
			throws IOException {
		FileChannel src = null;
		FileChannel dst = null;

		try {
			src = fis.getChannel();
			dst = dfis.getChannel();
			// Copies the source in a single transferTo call, from offset 0 for the full source
			// size.
			src.transferTo(0, src.size(), dst);
		} finally {
			// Nested finally blocks make sure dst is closed even when closing src throws.
			try {
				if (src != null) {
					src.close();
				}
			} finally {
				if (dst != null) {

					dst.close();
				}
			}

		}

	}

}
