/*
 * Stores a cache time and a start time as text for each certificate in certificate_tb through
 * EtionDB, keyed by certificate id. The constructor creates the table when db reports it missing,
 * and the other methods insert, update, delete or read one row by that id.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import ixrenix.software.easyinfo.dc.EtionDB;

public class CertificateDALEx {
	public static final String TAB_NAME="certificate_tb";
	public static final String CERTIFICATEID="certificateid";
	public static final String CACHETIME="cachetime";
	public static final String STARTTIME="starttime";
	
	
	private EtionDB db=null;
	
	public CertificateDALEx(){
		if(db==null){db=EtionDB.get();}
		if(!db.isTableExits(TAB_NAME)) createTable();				
	}
	
	private void createTable(){
		String sql="CREATE TABLE IF NOT EXISTS "+TAB_NAME+"("+
                   CERTIFICATEID+"  VARCHAR primary key,"+
                   CACHETIME+"   VARCHAR,"+
                   STARTTIME+ "  VARCHAR"+
                   ")";            
		db.creatTable(sql, TAB_NAME);
	}
		
	public void save(String certificateid,String cachetime,String starttime){
		ContentValues values=new ContentValues();
		values.put(CERTIFICATEID, certificateid);		
		values.put(CACHETIME, cachetime);
		values.put(STARTTIME, starttime);
		db.save(TAB_NAME, values);	
	}
	
	/**
	 * objs must follow the placeholder order: cache time, then start time, then certificate id.
	 * Returns false if the update throws.
	 */
	public boolean update(Object[] objs){
		boolean res=false;
		try{
			String sql="update "+TAB_NAME+" set "+CACHETIME+"=?,"+STARTTIME+"=? where "+CERTIFICATEID+"=?";
			res=db.update(sql, objs);
		}catch(Exception e){
			e.printStackTrace();
		}		
		return res;
	}
	
	public void deleteById(String id){
		String deleteSql=CERTIFICATEID+"=? ";
		db.delete(TAB_NAME, deleteSql, new String[]{id});
	}
	
	public String[] queryById(String fileId){
		String res[]=null;
		Cursor c=null;
		try{
			String querySql="select *  from  "+TAB_NAME+"  where "+CERTIFICATEID+"=? ";
			c=db.find(querySql, new String[]{fileId});
			if(c!=null&&c.moveToNext()){				
				// Index 0 holds the cache time and index 1 the start time. Only the first matching
				// row is read, and null is returned when no row matches or the query fails.
				res=new String[2];
				res[0]=c.getString(c.getColumnIndex(CACHETIME));
				res[1]=c.getString(c.getColumnIndex(STARTTIME));				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null&&!c.isClosed()){
				c.close();
			}
		}
		
		return res;
	}
	
	
}
