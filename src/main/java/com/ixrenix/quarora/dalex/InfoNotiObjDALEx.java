/*
 * Stores information notices in a per-user SQLite table and maps each row back to an
 * InformationObj wrapper. Each wrapper pairs the notice entity with two local flags, a read state
 * and a favorite marker, that exist only in this table. saveInfomation keeps those flags when a
 * notice with the same id arrives again, while favorite and state change them in place. Reads go
 * through EtionDB.find cursors and rebuild the entity field by field, parsing the id with
 * UUID.fromString and the date with Util.String2Date, so stored rows must hold values those
 * parsers accept. Apart from deleteInformation, the query and update methods catch exceptions and
 * print them instead of throwing.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class InfoNotiObjDALEx {
	/**
	 * The table name is built from the current enterprise and account when the object is created,
	 * so each enterprise/account pair gets its own table. Field initializers run before any
	 * constructor body, so AppContext is consulted even when the two-argument constructor then
	 * replaces the name.
	 */
	public String TB_NAME ="DB_" + AppContext.getInstance().getDefaultEnterprise()+"_"+AppContext.getInstance().getEAccount() + "_infonoti_tb";
	public static final String ID = "id";
	public static final String CREATEOR = "createor";
	public static final String CREATEDATE = "createdate";
	public static final String SUMMARY="summary";
	public static final String TITLE="title";
	public static final String STATE="state";
	public static final String FAVORITE="favorite";
	public static final String  INFORMATION_FOLDER ="information_folder";
	public static final String PATH="path";


	/**
	 * A row-level wrapper: state and favorite are local flags stored beside the notice, and path
	 * is read back from the path column as text. It is a non-static inner class, so it can only be
	 * created through an instance of the enclosing class.
	 */
	public class InformationObj
	{
		public Entity.InfoNotiObj infoNotiObj;
		public String path;
		public int    state;	
		public int     favorite;
	}
	/**
	 * The database handle chosen by the constructor; every method pairs it with TB_NAME.
	 */
	private EtionDB db = null;
    
    /**
     * Uses the context-free EtionDB instance and creates the table only when the existence check
     * fails. The schema makes id the primary key, so there is at most one row per notice id.
     */
    public InfoNotiObjDALEx(){
    	db = EtionDB.get();
    	if(!db.isTableExits(TB_NAME))
    	{
    		String sql = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"(id varchar primary key,title varchar,summary varchar,path varchar,createdate varchar,createor varchar,state integer, favorite integer)";
    		db.creatTable(sql, TB_NAME); 
    	}   
	}
    /**
     * Lets the caller choose the table name and the context used to open the database; the table
     * setup is otherwise the same as in the no-argument constructor.
     */
    public InfoNotiObjDALEx(Context context,String tbName){
    	TB_NAME=tbName;
    	db = EtionDB.get(context);
    	if(!db.isTableExits(TB_NAME))
    	{
    		Log.v("DB",TB_NAME+"is not exist");
    		String sql = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"(id varchar primary key,title varchar,summary varchar,path varchar,createdate varchar,createor varchar,state integer, favorite integer)";
    		db.creatTable(sql, TB_NAME); 
    	}else
    	{	
    		Log.v("DB",TB_NAME+"is exist");
    	}
    }
    
    
    /**
     * Writes every column from the wrapper through db.save. The id is stored as UUID text, and the
     * path column receives the id's hashCode integer, not the wrapper's path field. A null
     * infoNotiObj or id raises an exception, which is printed, and nothing is written.
     */
    public void save(InformationObj value) {
		try { 
			ContentValues values = new ContentValues();
			values.put(ID, value.infoNotiObj.infonotiid.toString());
			values.put(TITLE, value.infoNotiObj.title);
			values.put(SUMMARY, value.infoNotiObj.summy);
			values.put(CREATEOR, value.infoNotiObj.createor);
			// Stored as the text that Util.getTime returns; readers parse it with Util.String2Date
			// and sort by it as text.
			values.put(CREATEDATE, Util.getTime(value.infoNotiObj.createdate));
			values.put(STATE, value.state);
			values.put(FAVORITE, value.favorite);
			values.put(PATH, value.infoNotiObj.infonotiid.hashCode());
			db.save(TB_NAME, values);
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
    /**
     * Upserts a notice received from elsewhere by loading the whole table through
     * getInformationList and scanning for a matching id, so the cost grows with table size. On a
     * match, the old row's state and favorite are copied and the row is replaced, so the content
     * is refreshed but the local flags survive. A new notice starts with state 0 and favorite 0.
     */
    public void saveInfomation(Entity.InfoNotiObj value)
    {
    	List<InformationObj> informationlist =getInformationList();
    	boolean exist =false;
    	InformationObj saveinfomation=new InformationObj();
    	for(InformationObj inforobj : informationlist)
    	{
    		// value.infonotiid must be non-null, because this equals call is outside any try and
    		// would throw out of the method.
    		if(value.infonotiid.equals(inforobj.infoNotiObj.infonotiid))
    		{
    			exist =true;
    			saveinfomation.state =inforobj.state;
    			saveinfomation.favorite =inforobj.favorite;
    			saveinfomation.infoNotiObj=value;
    			// The existing row is removed before save writes the replacement under the same
    			// id.
    			deleteInformation(inforobj.infoNotiObj);   	
    			save(saveinfomation);
    			break;
    		}
    	}
    	if(!exist)
    	{
    		saveinfomation.state =0;
    		saveinfomation.favorite=0;
    		saveinfomation.infoNotiObj=value;
    		save(saveinfomation);
    	}
    }
    /**
     * Rewrites every column of the row whose id equals the notice id, using the same column
     * mapping as save, including the hashCode stored in path.
     */
    public void update(InformationObj value) {
		try {
			ContentValues values = new ContentValues();
			values.put(ID, value.infoNotiObj.infonotiid.toString());
			values.put(TITLE, value.infoNotiObj.title);
			values.put(SUMMARY, value.infoNotiObj.summy);
			values.put(CREATEOR, value.infoNotiObj.createor);
			values.put(CREATEDATE, Util.getTime(value.infoNotiObj.createdate));
			values.put(STATE, value.state);
			values.put(FAVORITE, value.favorite);
			values.put(PATH, value.infoNotiObj.infonotiid.hashCode());
			db.update(TB_NAME, values, "id = ? ",new String[] { value.infoNotiObj.infonotiid.toString() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Changes only the favorite column of one row. infoid must match the stored UUID text exactly,
     * and the favorites query treats the value 1 as favorited.
     */
    public void favorite(String infoid,int state) {
		try {
			String sql = "update "+TB_NAME+" set favorite = ? where id = ?";
			db.update(sql,new String[] { String.valueOf(state) ,infoid});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Changes only the state column. The UUID is converted with toString, so it matches ids
     * written by save.
     */
    public void state(UUID infoid,int state) {
		try {
			String sql = "update "+TB_NAME+" set state = ? where id = ?";
			db.update(sql,new String[] { String.valueOf(state) ,infoid.toString()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Builds a wrapper for every row with the given state, in no specified order. If a row fails
     * to parse, for example an id that UUID.fromString rejects, the exception ends the loop and
     * the rows read before it are returned.
     */
    public List<InformationObj> getInformationListByState(int state) {
		List<InformationObj> objList = new ArrayList<InformationObj>();
		Cursor cursor=null;
		try {
			String sql = "select * from "+TB_NAME+" where state = ?";
			cursor = db.find(sql,new String[] { String.valueOf(state)});
			while (cursor.moveToNext()) {
				InformationObj weiboObj = new InformationObj();
				Entity Entity1=new  Entity();
				Entity.InfoNotiObj infonotiobj =new Entity.InfoNotiObj();
				infonotiobj.createdate  =Util.String2Date(cursor.getString(cursor.getColumnIndex(CREATEDATE)));
				infonotiobj.createor    =cursor.getString(cursor.getColumnIndex(CREATEOR));
				infonotiobj.infonotiid  =UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
				infonotiobj.summy       =cursor.getString(cursor.getColumnIndex(SUMMARY));
				infonotiobj.title       =cursor.getString(cursor.getColumnIndex(TITLE));	
				weiboObj.infoNotiObj    =infonotiobj;
				weiboObj.path           =cursor.getString(cursor.getColumnIndex(PATH));
				weiboObj.state          =cursor.getInt(cursor.getColumnIndex(STATE));
				weiboObj.favorite       =cursor.getInt(cursor.getColumnIndex(FAVORITE));
				objList.add(weiboObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		
		return objList;
	}
    /**
     * 逐条保存
     */
    public void save(List<InformationObj> values) {
		// Because each single save catches its own errors, one bad item does not stop the rest of
		// the list.
		if (values == null)
			return;
		for (InformationObj value : values) {
			save(value);
		}
	}

    /**
     * 通知的阅读状态（state 列），没有该通知时为 0
     */
    public int queryReadStatus(String id) {
		Cursor cursor = null;
		try {
			cursor = db.find("select " + STATE + " from " + TB_NAME + " where id = ?", new String[] { id });
			// A missing id and a row whose state is 0 both produce 0, so callers cannot tell these
			// two cases apart from the return value.
			if (cursor != null && cursor.moveToFirst())
				return cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

    /**
     * 通知的分类（发布人 createor）列表，去重
     */
    public List<String> getInfoTypeList() {
		List<String> types = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Distinct createor values with nulls excluded; the order is whatever SQLite returns.
			cursor = db.find("select distinct " + CREATEOR + " from " + TB_NAME + " where " + CREATEOR + " is not null", null);
			while (cursor != null && cursor.moveToNext()) {
				types.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return types;
	}

    /**
     * 阅读状态为 state 的通知数
     */
    public int getInformationListCountByState(int state) {
		int count = 0;
		Cursor cursor = null;
		try {
			// COUNT(*) always produces one row, so the result is 0 when nothing matches or when
			// the query fails.
			cursor = db.find("SELECT COUNT(*) FROM " + TB_NAME + " WHERE state = ?", new String[] { String.valueOf(state) });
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
     * 最新的一条未读（state 为 0）通知，没有时返回 null
     */
    public InformationObj getLatestUnreadInfo() {
		Cursor cursor = null;
		String id = null;
		try {
			// Fetches only the id of the newest unread row, then loads the full row with
			// getInformationById. Newest means the greatest createdate text, because the varchar
			// column is compared as text.
			cursor = db.find("select id from " + TB_NAME + " where state = ? order by " + CREATEDATE + " desc limit 1", new String[] { "0" });
			if (cursor != null && cursor.moveToFirst())
				id = cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return id == null ? null : getInformationById(id);
	}

    /**
     * Looks up a row by its id text. Because id is the primary key, the loop runs at most once,
     * and null is returned when no row matches.
     */
    public InformationObj getInformationById(String id) {
		
		InformationObj weiboObj = null;
		Cursor cursor=null;
		try {
			String sql = "select * from "+TB_NAME+" where id = ?";
			cursor = db.find(sql,new String[] { String.valueOf(id)});
			while (cursor.moveToNext()) {
				weiboObj = new InformationObj();
				Entity Entity1=new  Entity();
				Entity.InfoNotiObj infonotiobj =new Entity.InfoNotiObj();
				infonotiobj.createdate  =Util.String2Date(cursor.getString(cursor.getColumnIndex(CREATEDATE)));
				infonotiobj.createor    =cursor.getString(cursor.getColumnIndex(CREATEOR));
				infonotiobj.infonotiid  =UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
				infonotiobj.summy       =cursor.getString(cursor.getColumnIndex(SUMMARY));
				infonotiobj.title       =cursor.getString(cursor.getColumnIndex(TITLE));	
				weiboObj.infoNotiObj    =infonotiobj;
				weiboObj.path           =cursor.getString(cursor.getColumnIndex(PATH));
				weiboObj.state          =cursor.getInt(cursor.getColumnIndex(STATE));
				weiboObj.favorite       =cursor.getInt(cursor.getColumnIndex(FAVORITE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}				
		return weiboObj;
	}
    /**
     * Returns every row whose favorite column equals exactly 1, whatever its state; rows with
     * other non-zero favorite values are left out.
     */
    public List<InformationObj> getFavoriteInformationListByState() {
		List<InformationObj> objList = new ArrayList<InformationObj>();
		Cursor cursor=null;
		try {
			String sql = "select * from "+TB_NAME+" where favorite = 1";
			cursor = db.find(sql,null);
			while (cursor.moveToNext()) {
				InformationObj weiboObj = new InformationObj();
				Entity Entity1=new  Entity();
				Entity.InfoNotiObj infonotiobj =new Entity.InfoNotiObj();
				infonotiobj.createdate  =Util.String2Date(cursor.getString(cursor.getColumnIndex(CREATEDATE)));
				infonotiobj.createor    =cursor.getString(cursor.getColumnIndex(CREATEOR));
				infonotiobj.infonotiid  =UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
				infonotiobj.summy       =cursor.getString(cursor.getColumnIndex(SUMMARY));
				infonotiobj.title       =cursor.getString(cursor.getColumnIndex(TITLE));	
				weiboObj.infoNotiObj    =infonotiobj;
				weiboObj.path           =cursor.getString(cursor.getColumnIndex(PATH));
				weiboObj.state          =cursor.getInt(cursor.getColumnIndex(STATE));
				weiboObj.favorite       =cursor.getInt(cursor.getColumnIndex(FAVORITE));
				objList.add(weiboObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		
		return objList;
	}
    /**
     * Returns all rows, newest createdate text first. saveInfomation relies on this list to find
     * an existing notice.
     */
    public List<InformationObj> getInformationList() {
    	List<InformationObj> objList = new ArrayList<InformationObj>();
    	Cursor cursor=null;
    	try {
    		String sql = "select * from "+TB_NAME+" order by "+CREATEDATE+" desc";
    		cursor = db.find(sql,null);
    		Log.v("DB",TB_NAME+"seach");
    		while (cursor.moveToNext()) {
    			Log.v("DB",TB_NAME+"seach get data");
    			InformationObj weiboObj = new InformationObj();
    			Entity Entity1=new  Entity();
    			Entity.InfoNotiObj infonotiobj =new Entity.InfoNotiObj();
    			infonotiobj.createdate  =Util.String2Date(cursor.getString(cursor.getColumnIndex(CREATEDATE)));
    			infonotiobj.createor    =cursor.getString(cursor.getColumnIndex(CREATEOR));
    			infonotiobj.infonotiid  =UUID.fromString(cursor.getString(cursor.getColumnIndex(ID)));
    			infonotiobj.summy       =cursor.getString(cursor.getColumnIndex(SUMMARY));
    			infonotiobj.title       =cursor.getString(cursor.getColumnIndex(TITLE));	
    			weiboObj.infoNotiObj    =infonotiobj;
    			weiboObj.path           =cursor.getString(cursor.getColumnIndex(PATH));
    			weiboObj.state          =cursor.getInt(cursor.getColumnIndex(STATE));
    			weiboObj.favorite       =cursor.getInt(cursor.getColumnIndex(FAVORITE));
    			objList.add(weiboObj);
    		}
    		Log.v("DB",TB_NAME+"seach end");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		cursor.close();
    	}
    	
    	return objList;
    }
    /**
     * Deletes by the notice id and returns db.delete's result. Unlike the other methods it catches
     * nothing, and both value and its id must be non-null.
     */
    public boolean  deleteInformation(Entity.InfoNotiObj value)
    {
    	return db.delete(TB_NAME, "id=?", new String[] { value.infonotiid.toString() });
    }
	/**
	 * Encodes a notice with Entity.write into a ProtocolStream; a null notice is written as a
	 * single zero byte instead.
	 */
	public static byte[] serialize(Entity.InfoNotiObj value) {
		ProtocolStream stream = new ProtocolStream();
		if (value != null)
			Entity.write(stream, value);
		else
			stream.writeByte((byte) 0);
		return stream.toArray();
	}
}
