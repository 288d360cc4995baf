/*
 * Persists desktop item records (Desktop objects) in desktop_tb, one row per item, each with an
 * autoincrement id_DB. The constructor takes the shared EtionDB and creates the table if it is
 * missing, so every other call needs a constructed instance. save inserts items in a batch, and
 * getDesktop reads them back filtered by account, enterprise and group. update and delete each
 * address a single row by its id_DB.
 */
package ixrenix.software.easyinfo.dc.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Vector;

import ixrenix.software.easyinfo.dc.EtionDB;

public class DesktopDALEx {

	/**
	 * Set once by the constructor and used by every instance method.
	 */
	private EtionDB db = null;
	private static final String TB_NAME = "desktop_tb";
	
	private static final String DESKTOP_IDA = "idA";
	private static final String DESKTOP_TYPE = "type";
	private static final String DESKTOP_GROUP = "mygroup";
	private static final String DESKTOP_PATH = "path";
	private static final String DESKTOP_ITEM_NAME = "name";
	private static final String DESKTOP_ITEM_EVENT = "event";
	private static final String DESKTOP_EACCOUNT = "eaccount";
	private static final String DESKTOP_ENTERPRISE = "enterprise";
	private static final String DESKTOP_TOPICS = "topics";
	private static final String DESKTOP_backupfields1 = "backupfields1";
	private static final String DESKTOP_backupfields2 = "backupfields2";
	private static final String DESKTOP_DATETIME = "datetime";
	public DesktopDALEx(){
		this.db = EtionDB.get();
		if (!db.isTableExits(TB_NAME)) {
			// SQLite assigns id_DB on insert and save never writes it, so update and delete need a
			// Desktop whose id was read back through getDesktop.
			String sql = "CREATE TABLE IF NOT EXISTS desktop_tb(  id_DB  integer   primary key  AUTOINCREMENT ,idA  VARCHAR,type  VARCHAR,mygroup  VARCHAR,path  VARCHAR,name  VARCHAR,event  VARCHAR,eaccount  VARCHAR,enterprise  VARCHAR,topics  VARCHAR,backupfields1  VARCHAR,datetime  VARCHAR,backupfields2  VARCHAR )";
			db.creatTable(sql, TB_NAME);
		}
		
	}
	
	
	/**
	 * Rewrites every stored column of the row whose id_DB equals desktop.getId_DB() and returns
	 * db.update's result.
	 */
	public boolean update(Desktop desktop) {

		ContentValues v = new ContentValues();
		v.put(DESKTOP_IDA, desktop.getIdA());
		v.put(DESKTOP_TYPE, desktop.getType());
		v.put(DESKTOP_GROUP, desktop.getGroup());
		v.put(DESKTOP_PATH, desktop.getPath());
		v.put(DESKTOP_ITEM_NAME, desktop.getName());
		v.put(DESKTOP_ITEM_EVENT, desktop.getEvent());
		v.put(DESKTOP_EACCOUNT, desktop.getEaccount());
		v.put(DESKTOP_ENTERPRISE, desktop.getEnterprise());
		v.put(DESKTOP_TOPICS, desktop.getTopics());
		v.put(DESKTOP_backupfields1, desktop.getBackupfields1());
		v.put(DESKTOP_backupfields2, desktop.getBackupfields2());
		v.put(DESKTOP_DATETIME, desktop.getDatetime());
		return db.update(TB_NAME, v, "  id_DB=? ", new String[] {desktop.getId_DB()+""});
	}

	public boolean delete(Desktop desktop) {
		return db.delete(TB_NAME , " id_DB=?",new String[] {desktop.getId_DB()+""} );
	}
	
	/**
	 * The int arguments are bound as strings because the columns are VARCHAR, e.g. (12, 3, "main")
	 * binds "12", "3", "main". Returns null, not an empty array, when nothing matches or the query
	 * fails before any row.
	 */
	public Desktop[] getDesktop(int eaccount, int enterprise,String group) {
		Cursor cu=null;
		Vector<Desktop> v=new Vector<Desktop>();
		try {
			cu=db.find("select * from  "+TB_NAME+"  where eaccount=? and enterprise=?  and  mygroup=?", new String[]{eaccount+"",enterprise+"",group});
			while(cu.moveToNext()){
				Desktop temp=new Desktop();
				temp.setId_DB(cu.getInt(cu.getColumnIndex("id_DB")));
				temp.setIdA(cu.getString(cu.getColumnIndex("idA")));
				temp.setBackupfields1(cu.getString(cu.getColumnIndex("backupfields1")));
				temp.setBackupfields2(cu.getString(cu.getColumnIndex("backupfields2")));
				temp.setEaccount(cu.getString(cu.getColumnIndex("eaccount")));
				temp.setEnterprise(cu.getString(cu.getColumnIndex("enterprise")));
				temp.setGroup(cu.getString(cu.getColumnIndex("mygroup")));
				temp.setEvent(cu.getString(cu.getColumnIndex("event")));
				temp.setName(cu.getString(cu.getColumnIndex("name")));
				temp.setPath(cu.getString(cu.getColumnIndex("path")));
				temp.setTopics(cu.getString(cu.getColumnIndex("topics")));
				temp.setType(cu.getString(cu.getColumnIndex("type")));
				temp.setDatetime(cu.getString(cu.getColumnIndex("datetime")));
				v.add(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cu!=null) {
				cu.close();
			}
		}
		
		
		return v.size() > 0 ? v.toArray(new Desktop[] {}) : null;
	}
	
	/**
	 * Inserts items in order and returns false at the first failed insert, leaving earlier ones
	 * stored. Null or empty input returns true, and exceptions are swallowed and also yield true.
	 */
	public boolean save(Desktop[] desktops){
		try {
			if(desktops!=null&&desktops.length>0){
				for(int i=0;i<desktops.length;i++){
					Desktop desktop=desktops[i];
					ContentValues cv=new ContentValues();
					cv.put(DESKTOP_IDA, desktop.getIdA());
					cv.put(DESKTOP_TYPE, desktop.getType());
					cv.put(DESKTOP_GROUP, desktop.getGroup());
					cv.put(DESKTOP_PATH, desktop.getPath());
					cv.put(DESKTOP_ITEM_NAME, desktop.getName());
					cv.put(DESKTOP_ITEM_EVENT, desktop.getEvent());
					cv.put(DESKTOP_EACCOUNT, desktop.getEaccount());
					cv.put(DESKTOP_ENTERPRISE, desktop.getEnterprise());
					cv.put(DESKTOP_TOPICS, desktop.getTopics());
					cv.put(DESKTOP_backupfields1, desktop.getBackupfields1());
					cv.put(DESKTOP_backupfields2, desktop.getBackupfields2());
					cv.put(DESKTOP_DATETIME, desktop.getDatetime());
					boolean booll = db.save(TB_NAME, cv);
					if(!booll){
						return false;
					}
				}
			}
		} catch (Exception e) {
		}
		
		return true;
	}

	
}
