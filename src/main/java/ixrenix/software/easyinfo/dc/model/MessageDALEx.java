/*
 * Stores message objects for the current account. Each message gets a row in Message_table and a
 * file holding its serialized form. The row's id and path and the file name are all
 * messageid.hashCode() as text. The file sits in a folder named by the account followed by
 * "Message". Save methods insert the row and write the file together, while state 0, 1 or 3
 * decides which list a message belongs to. Readers select rows, open each file named in the path
 * column and decode it with Entity.getmessageinstanceobj, the counterpart of the serialize
 * encoding.
 */
package ixrenix.software.easyinfo.dc.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.MessageInstanceObj;

public class MessageDALEx {
	
	public static final String TB_NAME ="Message_table";
	public static final String ID="id";
	public static final String EACCOUNT="eAccount";
	public static final String PATH="path";
	/**
	 * Values in use: 0 is written by saveWaittinglist and read by getWaittingList, 1 by
	 * saveReadMessagelist, deleteWaitMessage and getReadMessageList, and 3 by saveMessgeList.
	 */
	public static final String STATE="state";
	//消息记录文件存放路径
	public static final String MESSWAITFILE="Message";
	private EtionDB db = null;
	/**
	 * Read once from AppContext when the object is built, so the instance keeps that account even
	 * if the current account later changes.
	 */
	private int eAccount;
	public MessageDALEx(Context context){
		db = EtionDB.get();
		eAccount = AppContext.getInstance().getEAccount();
		// The table is created only if missing; id is the primary key, so each hash value has at
		// most one row.
		if(!db.isTableExits(TB_NAME)){
			String createtable = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"("+
									ID+"  VARCHAR primary key,"+
									EACCOUNT+"  integer,"+
									PATH+"  VARCHAR,"+
									STATE+" integer"+
									" )";
					db.creatTable(createtable,TB_NAME);
		}
	}
	public MessageDALEx(){
		db = EtionDB.get();
		eAccount = AppContext.getInstance().getEAccount();
		if(!db.isTableExits(TB_NAME)){
			String createtable = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"("+
						ID+"  VARCHAR primary key,"+
						EACCOUNT+"  integer,"+
						PATH+"  VARCHAR,"+
						STATE+" integer"+
						" )";
			db.creatTable(createtable,TB_NAME);
		}
	}
	/**
	 * Encoding for a single message: a null value becomes one zero byte, otherwise Entity.write
	 * fills the stream; these bytes are what the file-reading methods decode.
	 */
	public static byte[] serialize(com.ixrenix.quarora.networktoolbox.software.model.Entity.MessageInstanceObj value){
		ProtocolStream value_ps = new ProtocolStream();
		if(value != null)
			com.ixrenix.quarora.networktoolbox.software.model.Entity.write(value_ps,value);
		else
			value_ps.writeByte((byte) 0);
		return value_ps.toArray();
	}

	
	
	/**
	 * 保存消息列表
	 */
	public synchronized boolean saveMessgeList(MessageInstanceObj value) throws Exception {
		FileOperation fp=null;
		boolean b = false;
		// Existence is checked by id alone, not by account, so an id already stored under any
		// account is not saved again.
		String sql = "select * from "+TB_NAME+"  where "+ID+"=? ";
		// The key is the text of the id's hash code, e.g. messageid "abc" gives "96354", and the
		// same value names the path and the file.
		String[] args = new String[] { value.messageid.hashCode()+"" };
		try{
			Cursor save_cr = db.find(sql, args);
			// Only a new id is inserted and written; an existing id leaves row and file as they
			// are and the method returns false.
			if(!save_cr.moveToFirst()){
				if (save_cr != null)
					save_cr.close();
				ContentValues values = new ContentValues();
				values.put(ID, value.messageid.hashCode());
				values.put(EACCOUNT, eAccount);
				values.put(PATH, value.messageid.hashCode());
				// Rows with state 3 match neither the state 0 query of getWaittingList nor the
				// state 1 query of getReadMessageList, but getMessgeList finds them by id.
				values.put(STATE,3);
				db.save(TB_NAME, values);
				fp = new FileOperation(eAccount+MESSWAITFILE, null);
				fp.initFile(value.messageid.hashCode()+"");
				fp.writeData(serialize(value));
				fp.closeFile();
				b= true;
			}
		}catch (Exception e) {
			fp.closeFile();
		}
		return b;
	}
	
	//获得消息列表
		public Vector<MessageInstanceObj> getMessgeList(MessageInstanceObj value){
			// Filters by account and id; because id is the primary key, the result has at most one
			// element.
			String sql = "select * from "+TB_NAME+"  where "+EACCOUNT+"="+
					"? "+" "+" and  "+ID+"="+"?";
			Cursor cursor = db.find(sql, new String[]{eAccount+"",value.messageid.hashCode()+""});
			Vector<MessageInstanceObj> vobj = new Vector<MessageInstanceObj>();
			FileOperation fp=null;
			try{
				if(cursor.moveToFirst()){
					Vector<String> v = new Vector<String>();
					do{
						v.addElement(cursor.getString(cursor.getColumnIndex("path")));
					}while(cursor.moveToNext());
					for(int i=0;i<v.size();i++){
						fp = new FileOperation(eAccount+MESSWAITFILE, null);
						fp.initFile(v.elementAt(i)+"");
						byte[] messagebyut = fp.getData();
						// A file whose data comes back null adds nothing to the result.
						if(messagebyut!=null){
							ProtocolStream messagebyum = new ProtocolStream(messagebyut);
							vobj.add(com.ixrenix.quarora.networktoolbox.software.model.Entity.getmessageinstanceobj(messagebyum));
							fp.closeFile();
						}
					}	
				}else
					return null;
			}catch(Exception e){
				fp.closeFile();
				e.printStackTrace();
				return null;
			}finally{
				cursor.close();
			}
			return vobj;
		}
		
	
	//消息待办列表保存
	public synchronized boolean saveWaittinglist(MessageInstanceObj value) throws Exception{
		FileOperation fp=null;
		boolean b = false;
		String sql = "select * from "+TB_NAME+"  where "+ID+"=? ";
		String[] args = new String[] { value.messageid.hashCode()+"" };
		try{
			Cursor save_cr = db.find(sql, args);
			if(!save_cr.moveToFirst()){
				if (save_cr != null)
					save_cr.close();
				ContentValues values = new ContentValues();
				values.put(ID, value.messageid.hashCode());
				values.put(EACCOUNT, eAccount);
				values.put(PATH, value.messageid.hashCode());
				values.put(STATE,0);
				db.save(TB_NAME, values);
				fp = new FileOperation(eAccount+MESSWAITFILE, null);
				fp.initFile(value.messageid.hashCode()+"");
				fp.writeData(serialize(value));
				fp.closeFile();
				b= true;
			}				
		}catch (Exception e) {
			
			fp.closeFile();
		}
		return b;
	}
	
	//获得消息待办列表
	public MessageInstanceObj[] getWaittingList(){
		String sql = "select * from  "+TB_NAME+"  where "+EACCOUNT+"="+
				"? "+" "+" and  "+STATE+"="+"?";
		Cursor cursor = db.find(sql, new String[]{eAccount+"","0"});
		Vector<String> v = new Vector<String>();
		// The cursor starts before the first row, so moveToNext visits every matching row.
		while(cursor.moveToNext()){
			v.addElement(cursor.getString(cursor.getColumnIndex("path")));
		}
		FileOperation fp=null;
		Vector<MessageInstanceObj> vobj = new Vector<MessageInstanceObj>();
		MessageInstanceObj[] message =null;
		try{
			for(int i=0;i<v.size();i++){
				fp = new FileOperation(eAccount+MESSWAITFILE, null);
				fp.initFile(v.elementAt(i)+"");
				byte[] messagebyut = fp.getData();
				if(messagebyut!=null){
					ProtocolStream messagebyum = new ProtocolStream(messagebyut);
					vobj.add(com.ixrenix.quarora.networktoolbox.software.model.Entity.getmessageinstanceobj(messagebyum));
					fp.closeFile();
				}
			}

			// The array is built only when at least one file decoded, so an empty list returns
			// null, as does an exception.
			if(vobj.size()>=1){
				message=new MessageInstanceObj[vobj.size()];
				for(int i=0;i<vobj.size();i++)
					message[i] = vobj.elementAt(i);
			}
			return message;
		}catch(Exception e){
			fp.closeFile();
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return null;
	}
	//获得消息已读列表
		public MessageInstanceObj[] getReadMessageList() throws Exception{
			FileOperation fp=null;
			Vector<MessageInstanceObj> messageV = new Vector<MessageInstanceObj>();
			try{
				String sql = "select * from  "+TB_NAME+"  where "+EACCOUNT+"="+
						"? "+" "+" and  "+STATE+"="+"?";
				Cursor cursor = db.find(sql, new String[]{eAccount+"","1"});
				Vector<String> v = new Vector<String>();
				while(cursor.moveToNext()){
					v.addElement(cursor.getString(cursor.getColumnIndex("path")));
				}
				try{
					for(int i=0;i<v.size();i++){
						fp = new FileOperation(eAccount+MESSWAITFILE, null);
						fp.initFile(v.elementAt(i)+"");
						byte[] messagebyut = fp.getData();
						// Empty byte arrays are skipped as well as null ones, and each file is
						// closed whether or not it had data.
						if(messagebyut!=null&&messagebyut.length>0){
							ProtocolStream messagebyum = new ProtocolStream(messagebyut);
							messageV.add(com.ixrenix.quarora.networktoolbox.software.model.Entity.getmessageinstanceobj(messagebyum));
						}
						fp.closeFile();
					}
				}catch (Exception e) {
					fp.closeFile();
					e.printStackTrace();
				}
				cursor.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return  messageV.toArray(new MessageInstanceObj[0]);
		}
	
	//将消息插入已读消息中
	public boolean saveReadMessagelist(MessageInstanceObj value){
		Cursor cr = null;
		FileOperation fp=null;
		try{
			String sql = "select * from  "+TB_NAME+"  where "+EACCOUNT+"=? and "+ID+"=?";
			cr = db.find(sql, new String[]{eAccount+"",value.messageid.hashCode()+""});
			if(cr.moveToNext()){
				ContentValues values = new ContentValues();
				values.put(STATE, 1);
				// The update matches on id alone; the account was already checked by the query
				// above.
				db.update(TB_NAME,values,ID+"=? ",
						new String[]{value.messageid.hashCode()+""});
				
			}else{
				ContentValues values = new ContentValues();
				values.put(ID, value.messageid.hashCode());
				values.put(EACCOUNT, eAccount);
				values.put(PATH, value.messageid.hashCode());
				values.put(STATE, 1);
				db.save(TB_NAME, values);
				fp = new FileOperation(eAccount+MESSWAITFILE, null);
				fp.initFile(value.messageid.hashCode()+"");
				fp.writeData(serialize(value));
				fp.closeFile();
			}
		}catch (Exception e) {
			return false;
		}finally{
			if(cr!=null&&!cr.isClosed())
				cr.close();
			if(fp!=null)
				fp.closeFile();
		}
		return true;
	}
	//在已读数据库中删除信息
		public boolean deleteReadMessage(MessageInstanceObj value){
			if(db.delete(TB_NAME, ID+"=?  and  "+EACCOUNT+"=?", new String[]{
			value.messageid.hashCode()+"",eAccount+""})){
				FileOperation fp=null;
				try{
					fp = new FileOperation(eAccount+MESSWAITFILE, null);
					fp.initFile(value.messageid.hashCode()+"");
					fp.deleteFile();
					fp.closeFile();
				}catch (Exception e) {
					fp.closeFile();
					return false;
				}
			}
			return true;
		}
	
	//在待办列表删除消息
	public void deleteWaitMessage(MessageInstanceObj value){
		Cursor cr = null;
		try{
			String sql = "select * from  "+TB_NAME+"  where "+EACCOUNT+"=? and "+ID+"=?";
			cr = db.find(sql, new String[]{eAccount+"",value.messageid.hashCode()+""});
			if(cr.moveToNext()){
				ContentValues values = new ContentValues();
				values.put(STATE, 1);
				db.update(TB_NAME,values,ID+"=? ",
						new String[]{value.messageid.hashCode()+""});
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cr!=null&&!cr.isClosed())
				cr.close();
		}
	}

	//数据格式转换
	public static byte[] serialize(com.ixrenix.quarora.networktoolbox.software.model.Entity.InformationMessageObj[] value) {
		ProtocolStream value_ps = new ProtocolStream();
		if (value != null) {
			value_ps.write(value.length);
			if(value.length >0){
				int i = 0;
				for (i= 0; i < value.length; i++) {
					com.ixrenix.quarora.networktoolbox.software.model.Entity.write(value_ps,value[i]);
				}
			}else{
				value_ps.writeByte((byte) 1);
			}
		} else {
			value_ps.write(0);
			value_ps.writeByte((byte) 0);
		}
		return value_ps.toArray();
	}
	public static byte[] serialize(com.ixrenix.quarora.networktoolbox.software.model.Entity.IMMessageObj[] value) throws IOException {
		ProtocolStream value_ps = new ProtocolStream();
		if (value != null) {
			value_ps.write(value.length);
			if(value.length >0){
				int i = 0;
				for (i= 0; i < value.length; i++) {
					com.ixrenix.quarora.networktoolbox.software.model.Entity.write(value_ps,value[i]);
				}
			}else{
				value_ps.writeByte((byte) 1);
			}
		} else {
			value_ps.write(0);
			value_ps.writeByte((byte) 0);
		}
		return value_ps.toArray();
	}
	public static byte[] serialize(com.ixrenix.quarora.networktoolbox.software.model.Entity.WorkflowMessageObj[] value) {
		ProtocolStream value_ps = new ProtocolStream();
		if (value != null) {
			value_ps.write(value.length);
			if(value.length >0){
				int i = 0;
				for (i= 0; i < value.length; i++) {
					com.ixrenix.quarora.networktoolbox.software.model.Entity.write(value_ps,value[i]);
				}
			}else{
				value_ps.writeByte((byte) 1);
			}
		} else {
			value_ps.write(0);
			value_ps.writeByte((byte) 0);
		}
		return value_ps.toArray();
	}
	public static byte[] serialize(com.ixrenix.quarora.networktoolbox.software.model.Entity.MessageInstanceObj[] value) {
		ProtocolStream value_ps = new ProtocolStream();
		if (value != null) {
			value_ps.write(value.length);
			if(value.length >0){
				int i = 0;
				for (i= 0; i < value.length; i++) {
					com.ixrenix.quarora.networktoolbox.software.model.Entity.write(value_ps,value[i]);
				}
			}else{
				value_ps.writeByte((byte) 1);
			}
		} else {
			value_ps.write(0);
			value_ps.writeByte((byte) 0);
		}
		return value_ps.toArray();
	}
	
	 /**
	    * 清除本地消息的数据库
	    */
	    public static boolean deleteMessageDaLEx(){
	    	boolean  result = false;
	    	try{
	    		EtionDB db = EtionDB.get();
	    	 	 String tbname = TB_NAME;
	    	 	 if(db.isTableExits(tbname))
	    	 		 db.deleteTable(tbname);
	    	 	 result = true;
	    	}catch (Exception e) {
	    	}
	    	return result;
	    }
}
