/*
 * Keeps a list of proxy servers in the file_proxylist table and returns them as Entity.ServerObj
 * arrays. The table is created the first time get() builds the shared instance, and the
 * constructor is private, so every use goes through get() first. Rows are appended one at a time
 * by save, removed all at once by delete, and read back by getServerobjs, which folds the three
 * extra text columns into each server's backupfields.
 */
package com.ixrenix.quarora.dalex;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import ixrenix.software.easyinfo.dc.EtionDB;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ProxyListDALEx {

	private static final String TAB_DOWNLOAD = "file_proxylist";
	private static final String COL_IP = "serverip";
	private static final String COL_PORT = "serverport";
	private static final String COL_NAME = "servername";
	private static final String COL_TYPE = "servertype";
	private static final String COL_SPEED_PORT="proxyspeedport";
	private static final String COL_XMPP_DOMAIN="proxyxmppdomain";
	private static final String COL_XPMM_PORT="proxyxmppport";

	/**
	 * The shared instance, created lazily by get() together with the table.
	 */
	private static ProxyListDALEx dalex = null;

	public static ProxyListDALEx get() {
		if (dalex == null) {
			dalex = new ProxyListDALEx();
			EtionDB.get().creatTable(
				"CREATE TABLE IF NOT EXISTS "
					+ TAB_DOWNLOAD
					+ " (id integer primary key autoincrement, "
					+COL_IP+" varchar(100), "
					+ COL_NAME+" varchar(100),"
					+ COL_PORT +" INTEGER , "
					+ COL_TYPE +" INTEGER, "
					+ COL_SPEED_PORT+" varchar(100), "
					+ COL_XPMM_PORT+" varchar(100), "
					+ COL_XMPP_DOMAIN+" varchar(100) )", 
					TAB_DOWNLOAD);
		}
		return ProxyListDALEx.dalex;
	}
	
	/**
	 * Reads every row in table order. The speed port, XMPP port and XMPP domain columns become
	 * three DictionaryObj entries, always in that order, each with Itemcode set to the column name
	 * and Itemname set to the stored text. A null cursor yields an empty array.
	 */
	public com.ixrenix.quarora.networktoolbox.software.model.Entity.ServerObj[] getServerobjs()
	{
		EtionDB db = EtionDB.get();
		Cursor cursor=db.find("select * from "+TAB_DOWNLOAD, null);
		List<Entity.ServerObj> list=new ArrayList<Entity.ServerObj>();
		if(cursor!=null)
		{
			Entity ey=new Entity();
			while(cursor.moveToNext())
			{
				Entity.ServerObj serverobj= new Entity.ServerObj();
				serverobj.serverip=cursor.getString(cursor.getColumnIndex(COL_IP));
				serverobj.serverport=cursor.getInt(cursor.getColumnIndex(COL_PORT));
				serverobj.servername=cursor.getString(cursor.getColumnIndex(COL_NAME));
				serverobj.servertype=cursor.getInt(cursor.getColumnIndex(COL_TYPE));
				Vector<Entity.DictionaryObj> properties = new Vector<Entity.DictionaryObj>();
				
				Entity.DictionaryObj propertie = new Entity.DictionaryObj();
				propertie.Itemcode = "proxyspeedport";
				propertie.Itemname = cursor.getString(cursor.getColumnIndex(COL_SPEED_PORT));
				properties.add(propertie);
				propertie = new Entity.DictionaryObj();
				propertie.Itemcode = "proxyxmppport";
				propertie.Itemname = cursor.getString(cursor.getColumnIndex(COL_XPMM_PORT));
				properties.add(propertie);
				propertie = new Entity.DictionaryObj();
				propertie.Itemcode = "proxyxmppdomain";
				propertie.Itemname = cursor.getString(cursor.getColumnIndex(COL_XMPP_DOMAIN));
				properties.add(propertie);
				serverobj.backupfields = properties.toArray(new Entity.DictionaryObj[0]);
				list.add(serverobj);
			}
			cursor.close();
		}
			return list.toArray(new Entity.ServerObj[0]);
	}

	private ProxyListDALEx() {
	}
	
	/**
	 * A null where clause removes every row; errors are printed and otherwise ignored.
	 */
	public void delete() {
		EtionDB db = EtionDB.get();
		try {
			db.delete(TAB_DOWNLOAD, null,null);
		} catch (Exception e) {
			e.printStackTrace();	
		}

	}
    /**
     * Inserts one row inside a transaction, and SQLite assigns the autoincrement id. The speed and
     * XMPP ports go into varchar columns, so they are passed as strings, unlike port and type. On
     * an exception the method returns false; because setTransactionSuccessful was not reached,
     * endTransaction in the finally block rolls the insert back.
     */
    public boolean save(String ip,int port,String name,int type,String test_port,String xmpp_port,String xmpp_domain)
    {
    	EtionDB db = EtionDB.get();
    	db.getConnection().beginTransaction();
		try {
			db.getConnection()
			.execSQL(
				"insert into "
				+ TAB_DOWNLOAD
				+ "("+COL_IP+", "+COL_PORT+", "+COL_NAME+" ,"+COL_TYPE+" ,"+COL_SPEED_PORT+" ,"+COL_XPMM_PORT+" ,"+COL_XMPP_DOMAIN+" ) values(?,?,?,?,?,?,?)",
				new Object[] {ip,port,name,type,test_port,xmpp_port,xmpp_domain});
			db.getConnection().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.getConnection().endTransaction();
	    }
		
	     return true;	
    }
}
