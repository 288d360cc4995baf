/*
 * Persists information files together with local flags: read state, favorite, opened and local
 * file name. The table is named from the enterprise and account current when an instance is
 * created. Rows are keyed by the file UUID as text. saveInfo replaces a row by deleting and
 * reinserting it while carrying over the local fields, and the smaller update methods change one
 * column by id or by file name. Readers rebuild each row as an InformationFileObj that wraps an
 * Entity.InfoFileObj. Most methods catch and print exceptions, so a failure shows up as missing or
 * unchanged data rather than an error.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class InfoFileObjDALEx {
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String CREATEOR = "createor";
	public static final String CREATEDATE = "createdate";
	public static final String STATE = "state";
	public static final String FAVORITE = "favorite";
	public static final String OPEN = "open";
	public static final String FILENAME = "filename";
	public static final String FILEMD5 = "filemd5";

	/**
	 * Evaluated per instance at construction, for example DB_E_A_infofile_tb for enterprise E and
	 * account A. An instance therefore keeps using that table even if the account later changes.
	 */
	public String TB_NAME = "DB_"
			+ AppContext.getInstance().getDefaultEnterprise() + "_"
			+ AppContext.getInstance().getEAccount() + "_infofile_tb";
	/**
	 * Static, so it is computed once when the class initializes, from the account current at that
	 * moment, and is not refreshed afterwards.
	 */
	public static String INFOFILE_FOLDER = AppContext.getInstance()
			.getEAccount() + "download";

	/**
	 * An inner, not static, class, so creating one needs an enclosing InfoFileObjDALEx instance.
	 * getLatestUnreadInfo treats state 0 as unread.
	 */
	public class InformationFileObj {
		public Entity.InfoFileObj infofileObj;
		public int state;
		// 1为收藏
		public int favorite;
		// 文件是否已打开
		public int open;
		// 文件名
		public String filename;
	}

	private EtionDB db = null;

	/**
	 * The table is created only when isTableExits reports it missing. id is the primary key, so at
	 * most one row per file UUID can exist.
	 */
	public InfoFileObjDALEx() {
		db = EtionDB.get();
		if (db.isTableExits(TB_NAME) == false) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
					+ ID + " varchar primary key, " + FILENAME
					+ " varchar, " + TITLE + " varchar," + URL + " varchar,"
					+ FILEMD5 + " varchar,"
					+ OPEN + " integer," + CREATEDATE + " varchar," + CREATEOR
					+ " varchar," + STATE + " integer, " + FAVORITE + " integer)";
			db.creatTable(sql, TB_NAME);
		}

	}

	/**
	 * Inserts a full row. If infofileObj or its infofileid is null, the resulting exception is
	 * caught and nothing is saved. Because id is the primary key, saving an id that already exists
	 * cannot add a second row, which is why saveInfo deletes first.
	 */
	public void save(InformationFileObj obj) {
		try {
			ContentValues values = new ContentValues();
			values.put(ID, obj.infofileObj.infofileid.toString());
			values.put(TITLE, obj.infofileObj.title);
			values.put(URL, obj.infofileObj.url);
			values.put(CREATEOR, obj.infofileObj.createor);
			// createdate is stored as the text returned by Util.getTime, and readers parse it back
			// with Util.String2Date, so the two must stay matched.
			values.put(CREATEDATE,
					Util.getTime(obj.infofileObj.createdate));

			values.put(STATE, obj.state);
			values.put(FAVORITE, obj.favorite);
			values.put(OPEN, obj.open);
			values.put(FILENAME, obj.filename);

			db.save(TB_NAME, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveInfo(Entity.InfoFileObj obj) {
		// Loads and scans the whole table to find a row with the same UUID, so the cost grows with
		// table size.
		List<InformationFileObj> informationList = getInformationList();
		boolean exists = false;
		// A separate instance exists only to construct the inner InformationFileObj, and its
		// constructor runs the table check again.
		InfoFileObjDALEx infoFileObjDALEx = new InfoFileObjDALEx();
		InformationFileObj saveObj = infoFileObjDALEx.new InformationFileObj();
		for (InformationFileObj inforObj : informationList) {
			if (obj.infofileid.equals(inforObj.infofileObj.infofileid)) {
				exists = true;
				saveObj.favorite = inforObj.favorite;
				saveObj.state = inforObj.state;
				// filename is carried over, so a re-saved row keeps its local file name.
				saveObj.filename = inforObj.filename;
				saveObj.infofileObj = obj;
				saveObj.open = inforObj.open;
				// Delete-then-save replaces the row. Title, url, creator and date come from the
				// new obj, while state, favorite, open and filename keep their local values.
				deleteInfoFile(inforObj.infofileObj);
				save(saveObj);
				break;
			}
		}
		// A new file starts unread, not favorite and not opened. Its filename stays null until
		// updateFileName sets it.
		if (exists == false) {
			saveObj.favorite = 0;
			saveObj.state = 0;
			saveObj.open = 0;
			saveObj.infofileObj = obj;
			save(saveObj);
		}

	}

	/**
	 * Rewrites every column of the row whose id equals the object's UUID string.
	 */
	public void update(InformationFileObj obj) {
		try {
			ContentValues values = new ContentValues();
			values.put(ID, obj.infofileObj.infofileid.toString());
			values.put(TITLE, obj.infofileObj.title);
			values.put(URL, obj.infofileObj.url);
			values.put(CREATEOR, obj.infofileObj.createor);
			values.put(CREATEDATE,
					Util.getTime(obj.infofileObj.createdate));

			values.put(STATE, obj.state);
			values.put(FAVORITE, obj.favorite);
			values.put(OPEN, obj.open);
			values.put(FILENAME, obj.filename);

			db.update(TB_NAME, values, ID + " = ? ", new String[] { obj.infofileObj.infofileid.toString() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets only the read state, binding the number as text next to the id. SQLite's integer
	 * affinity stores numeric text such as "1" as an integer.
	 */
	public void update(UUID infouuid, int state) {
		try {
			String sql = "update " + TB_NAME + " set " + STATE + " = ? where "
					+ ID + " = ?";
			db.update(sql,
					new String[] { String.valueOf(state), infouuid.toString() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs caller-supplied SQL, which must contain exactly two placeholders. The first receives
	 * where as text and the second the id string.
	 */
	public void update(String sql, int where, String infouuid) {
		try {

			db.update(sql, new String[] { String.valueOf(where), infouuid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the local file name on the row with this id string. The id is not checked to be a UUID
	 * here.
	 */
	public void updateFileName(String infouuid, String fileName) {
		try {
			String sql = "update " + TB_NAME + " set " + FILENAME + " = ? where "
					+ ID + " = ?";
			db.update(sql, new String[] { fileName, infouuid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the favorite flag for one file by UUID. getFavoriteInformationListByState returns only
	 * rows where this flag is 1.
	 */
	public void favorite(UUID infouuid, int favorite) {
		try {
			String sql = "update " + TB_NAME + " set " + FAVORITE
					+ " = ? where " + ID + " = ?";
			db.update(sql,
					new String[] { String.valueOf(favorite),
							infouuid.toString() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the flag by local file name rather than id, so every row sharing that filename is
	 * affected. A null filename matches nothing, because = never matches NULL in SQL.
	 */
	public void unFavorite(String filename) {
		try {
			String sql = "update " + TB_NAME + " set " + FAVORITE
					+ " = 0 where " + FILENAME + " = ?";
			db.update(sql, new String[] { filename });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得收藏文件
	 * 
	 * @return
	 */
	public List<InformationFileObj> getFavoriteInformationListByState() {
		// Maps every favorite row. A malformed id makes UUID.fromString throw, which ends the
		// loop, but rows read before it are still returned.
		List<InformationFileObj> objList = new ArrayList<InformationFileObj>();
		Cursor cursor = null;
		try {
			cursor = db.find("select * from " + TB_NAME + " where " + FAVORITE
					+ " = 1", null);
			while (cursor.moveToNext()) {
				InformationFileObj infoObj = new InformationFileObj();
				Entity.InfoFileObj obj = new Entity.InfoFileObj();
				obj.createdate = Util.String2Date(cursor
						.getString(cursor.getColumnIndex(CREATEDATE)));
				obj.createor = cursor.getString(cursor.getColumnIndex(CREATEOR));

				obj.infofileid = UUID.fromString(cursor.getString(cursor
						.getColumnIndex(ID)));

				obj.url = cursor.getString(cursor.getColumnIndex(URL));
				obj.title = cursor.getString(cursor.getColumnIndex(TITLE));

				infoObj.infofileObj = obj;

				infoObj.state = cursor.getInt(cursor.getColumnIndex(STATE));
				infoObj.favorite = cursor.getInt(cursor
						.getColumnIndex(FAVORITE));
				infoObj.open = cursor.getInt(cursor.getColumnIndex(OPEN));
				infoObj.filename = cursor.getString(cursor
						.getColumnIndex(FILENAME));

				objList.add(infoObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return objList;
	}

	/**
	 * 阅读状态为 state 的文件数
	 */
	public int getFileListCountByState(int state) {
		// Counts the matching rows in SQL. It returns 0 when there are none or the query fails.
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.find("SELECT COUNT(*) FROM " + TB_NAME + " WHERE " + STATE + " = ?", new String[] { String.valueOf(state) });
			if (cursor != null && cursor.moveToFirst())
				count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	/**
	 * 创建时间最新的一条未读（state 为 0）文件，没有时返回 null
	 */
	public InformationFileObj getLatestUnreadInfo() {
		// Keeps the newest unread row. A null createdate never replaces a dated row, and among
		// equal dates the first one seen stays. For example, unread rows dated t1, null, t2 with
		// t2 after t1 yield the t2 row, and read rows are skipped whatever their dates.
		InformationFileObj latest = null;
		for (InformationFileObj obj : getInformationList()) {
			if (obj.state != 0 || obj.infofileObj == null)
				continue;
			if (latest == null || (obj.infofileObj.createdate != null && (latest.infofileObj.createdate == null
					|| obj.infofileObj.createdate.after(latest.infofileObj.createdate))))
				latest = obj;
		}
		return latest;
	}

	public List<InformationFileObj> getInformationList() {
		// Returns all rows ordered by the createdate text, descending, which matches time order
		// only if Util.getTime yields text that sorts chronologically. An empty table gives an
		// empty list, not null.
		List<InformationFileObj> objList = new ArrayList<InformationFileObj>();
		Cursor cursor = null;
		try {
			cursor = db.find("select * from " + TB_NAME
					+ " order by createdate desc", null);
			while (cursor.moveToNext()) {
				InformationFileObj infoObj = new InformationFileObj();
				Entity.InfoFileObj obj = new Entity.InfoFileObj();
				obj.createdate = Util.String2Date(cursor
						.getString(cursor.getColumnIndex(CREATEDATE)));
				obj.createor = cursor.getString(cursor.getColumnIndex(CREATEOR));

				obj.infofileid = UUID.fromString(cursor.getString(cursor
						.getColumnIndex(ID)));

				obj.url = cursor.getString(cursor.getColumnIndex(URL));
				obj.title = cursor.getString(cursor.getColumnIndex(TITLE));

				infoObj.infofileObj = obj;

				infoObj.state = cursor.getInt(cursor.getColumnIndex(STATE));
				infoObj.favorite = cursor.getInt(cursor
						.getColumnIndex(FAVORITE));
				infoObj.open = cursor.getInt(cursor.getColumnIndex(OPEN));
				infoObj.filename = cursor.getString(cursor
						.getColumnIndex(FILENAME));

				objList.add(infoObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return objList;
	}

	/**
	 * A static helper that does not touch the table. It writes value with Entity.write, or a
	 * single zero byte when value is null, and returns the stream's bytes.
	 */
	public static byte[] serialize(Entity.InfoNotiObj value) {
		ProtocolStream stream = new ProtocolStream();
		if (value != null) {
			Entity.write(stream, value);
		} else {
			stream.writeByte((byte) 0);
		}
		return stream.toArray();
	}

	/**
	 * 删除资讯文件
	 * 
	 * @param infofileobj
	 * @return
	 */
	public boolean deleteInfoFile(Entity.InfoFileObj infofileobj) {
		// Deletes by the entity's UUID. A null argument or null id throws here, because nothing is
		// caught.
		return db.delete(TB_NAME, ID + "=?",
				new String[] { infofileobj.infofileid.toString() });
	}

	/**
	 * 删除资讯文件
	 * 
	 * @param infofileId
	 * @return
	 */
	public boolean deleteInfoFile(UUID infofileId) {
		// A null id returns false without querying.
		if (infofileId != null) {
			return db.delete(TB_NAME, ID + "=?",
					new String[] { infofileId.toString() });
		}
		return false;
	}

}
