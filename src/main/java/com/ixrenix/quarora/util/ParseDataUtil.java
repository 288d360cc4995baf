/*
 * Imports downloaded files from the account's download folder into local storage, picking a parser
 * through execute's message code. parseWorkflow and parseContact read length-prefixed binary
 * records and pass the decoded entities to FileManager or ContactDALEx. parseDb opens the file as
 * a SQLite database and copies one table into the app database in batches of 500 rows, then
 * updates that file's EnterpriseDataDALEx record. Each parser shows its result as a notification
 * on the current BasicSherlockActivity.
 */
package com.ixrenix.quarora.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenix.control.OffLineDataManager;
import com.ixrenix.quarora.dalex.ContactDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.ui.EnterpriseDataActivity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;

/**
 * 解析从远程下载的文件对象，主要包括工作流、联系人和db文件
 */
public class ParseDataUtil implements BasicUIEvent
{
	/**
	 * Bare name of the downloaded file; every parser joins it onto FileOperation.PATH, the current
	 * account and "download/" to find the file on disk.
	 */
	private String fileName;
	
	/**
	 * 本参数暂时表示企业数据中的 数据源id
	 * 不为空时，表示解析企业数据中的db文件
	 */
	private String id = null;
	
	/**
	 * 解析workflow
	 */
	public static final int PARSEWORKFLOW = 0;
	
	/**
	 * 解析 联系人
	 */
	public static final int PARSECONTACT = 1;
	
	/**
	 *  解析db文件
	 */
	public static final int PARSEDB = 2;
	
	public ParseDataUtil(String fileName){
		this.fileName = fileName;
	}
	
	/**
	 * With a non-null id, parseDb finds its record by data source id rather than by file name and
	 * enterprise.
	 */
	public ParseDataUtil(String fileName,String id) 
	{
		this.fileName = fileName;
		this.id = id;
	}
	
	/**
	 * 解析 文件
	 */
	@Override
	public void execute(int mes, Object obj) 
	{
		// The obj argument is ignored, and codes other than the three constants do nothing.
		switch (mes) 
		{
			case PARSEDB:
				parseDb();
				break;
			case PARSEWORKFLOW:
				parseWorkflow();
				break;
			case PARSECONTACT:
				parseContact();
				break;
			
		}
	}
	
	/**
	 * 解析  workflow
	 */
	public void parseWorkflow()
	{
		try
		{
			String path = FileOperation.PATH+AppContext.getInstance().getEAccount()+"download/"+fileName;
			File file = new File(path);
			byte[] buffer = FileManager.getData(file);
			
			// A missing or empty file does nothing and shows no notification.
			if(buffer!=null&&buffer.length>0)
			{
				int index = 0;
				List<Entity.WorkflowObj> workflowobjlist = new ArrayList<Entity.WorkflowObj>();
				// The file starts with a 4-byte length followed by that many bytes of directory
				// data; index is still 0 here, so the bytes read are 0 to 3.
				byte[] buffersize = new byte[]{
						buffer[index],buffer[1],buffer[2],buffer[3]};
				int size = BitConverter.toInt32(buffersize);
				// Example: a length of 10 moves index to 14, and the copy below starts at 14 - 10
				// = 4, just past the length field.
				index = index + buffersize.length + size;
				byte[] buffer1 = new byte[size];
				System.arraycopy(buffer, index - size, buffer1, 0, size);
				ProtocolStream stream1 = new ProtocolStream(buffer1);
				Entity.DirectoryObj[] dicts = Entity.getdirectoryobjArray(stream1);
				stream1.clear();
				
				if(dicts!=null)
				{
					// Directory data is saved only when decoding returned an array.
					FileManager.modifyAffairData(AppContext.getInstance().getEAccount(), AppContext.getInstance().getDefaultEnterprise(), dicts);
				}
				
				// Every later record is another 4-byte length plus one workflow payload, read
				// until index reaches the end of the buffer.
				while (index < buffer.length) 
				{
					byte[] buffersize1 = new byte[]{
							buffer[index],buffer[index+1],buffer[index+2],buffer[index+3]};
					int size1 = BitConverter.toInt32(buffersize1);
					index = index + buffersize1.length + size1;
					byte[] buffer11 = new byte[size1];
					System.arraycopy(buffer, index - size1, buffer11, 0, size1);
					ProtocolStream stream11 = new ProtocolStream(buffer11);
					Entity.WorkflowObj workflow = Entity.getworkflowobj(stream11);
					stream11.clear();
					workflowobjlist.add(workflow);
				}
				int l=workflowobjlist.size();
				Entity.WorkflowObj[] workflowobjs = new Entity.WorkflowObj[l];
				// Each workflow is written to the affair order and history in file order, and the
				// whole array is then passed to modifyWorkFlowList.
				for(int i=0;i<l;i++)
				{
					workflowobjs[i] = workflowobjlist.get(i);
					FileManager.writeAffairListOrder(AppContext.getInstance().getEAccount(), workflowobjs[i],AppContext.getInstance().getDefaultEnterprise());
					FileManager.writeHistoryAffair(AppContext.getInstance().getEAccount(), workflowobjs[i]);
				}
				FileManager.modifyWorkFlowList(AppContext.getInstance().getEAccount(), AppContext.getInstance().getDefaultEnterprise(), workflowobjs, "3.1");
				// Follows the workflow update with a download of data source definitions, before
				// the UI is told.
				OffLineDataManager.downloadDataSourceDefineData_Frament(); 
				// Only a BasicSherlockActivity context gets the notification and the company
				// broadcast; any other context is skipped without error.
				if(AppContext.getContext() instanceof BasicSherlockActivity)
				{
					BasicSherlockActivity vp =(BasicSherlockActivity)AppContext.getContext();
					vp.showNotification("企业事务已更新");
					vp.sendBroadcastToCompany();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析 contact
	 */
	public void parseContact()
	{
		try 
		{
			String path = FileOperation.PATH+AppContext.getInstance().getEAccount()+"download/"+fileName;
			File file = new File(path);
			byte[] buffer = FileManager.getData(file);
			if(buffer!=null&&buffer.length>0)
			{
				int index = 0;
				List<Entity.ContactObj> contactobjlist = new ArrayList<Entity.ContactObj>();
				// Same length-prefixed layout as the workflow records, but with no leading
				// directory block.
				while (index < buffer.length) 
				{
					byte[] buffersize1 = new byte[]{
							buffer[index],buffer[index+1],buffer[index+2],buffer[index+3]};
					int size1 = BitConverter.toInt32(buffersize1);
					index = index + buffersize1.length + size1;
					byte[] buffer11 = new byte[size1];
					System.arraycopy(buffer, index - size1, buffer11, 0, size1);
					ProtocolStream stream11 = new ProtocolStream(buffer11);
					Entity.ContactObj contact = Entity.getcontactobj(stream11);
					stream11.clear();
					contactobjlist.add(contact);
				}
				ContactDALEx contactDALEx = new ContactDALEx();
				// The table is cleared before the save, so the file replaces the whole stored
				// contact list instead of merging with it.
				contactDALEx.clearTable();
				contactDALEx.save(contactobjlist.toArray(new Entity.ContactObj[]{}));
				((BasicSherlockActivity) AppContext.getContext()).showNotification("企业通讯录已更新");
			}
		} catch (Exception e) 
		{
		}
	}
	
	/**
	 * 解析db
	 */
	public synchronized boolean parseDb()
	{
		// Returns true only after the EnterpriseDataDALEx update succeeds; success messages go
		// through resultMes. Whatever the outcome, the finally block deletes the downloaded file.
		EnterpriseDataDALEx edDALEx = new EnterpriseDataDALEx();
		EnterpriseDataFileObj edfObj = null;
		String filePath = null;
		String saveFile = null;
		
		SQLiteDatabase serverSqlite = null;
		int commandCode = 0;
		boolean isSuccess = false;
		Cursor cursor = null;
		
		try 
		{
			filePath = FileOperation.PATH+AppContext.getInstance().getEAccount()+"download/"+fileName;
			File file = new File(filePath);
			byte[] dbData = FileManager.getData(file);
			
			if(dbData!=null&&dbData.length>0)
			{
				// A non-null id means the lookup is by data source id; otherwise the file name and
				// default enterprise select the record. No record means nothing is imported, but
				// the file is still deleted.
				if(this.id!=null)
				{
					edfObj = edDALEx.queryByDatasourceId(this.id);
				}
				else
				{
					edfObj = edDALEx.queryByFileSavePath(fileName,AppContext.getInstance().getDefaultEnterprise());
				}
				if(edfObj!=null)
				{
					// The record's download status is set to "2" before the database is opened.
					OffLineDataManager.updateOffLineDataDownloadStatus(edfObj.getFileid(), "2");
					serverSqlite = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
					
					// Only the table named by the record is read; other tables in the file are
					// ignored.
					String sql = "select * from "+edfObj.getSaveTableName();
					
					try 
					{
						cursor = serverSqlite.rawQuery(sql, null);
						System.out.println("parse db cursor.count================"+cursor.getCount());
					} catch (Exception e) 
					{
						// If the query fails, the record is still updated with the server file
						// date, updateflag "1" and downflag "5", and the method reports success
						// without copying any rows.
						e.printStackTrace();
						//Table is not match
						
						String updateSql = "update "+edDALEx.TAB_NAME
								+" set localfiledate=?,updateflag=?,downflag=? where fileid=?";
						if(edDALEx.updateDataFile(updateSql, new Object[]{
								edfObj.getServerfiledate(),"1","5",edfObj.getFileid()}))
						{
							if(AppContext.getInstance().commandTitle!=null){
								resultMes(AppContext.getInstance().commandTitle);
							}else{
								resultMes(edfObj.getFileName()+"更新成功！");
							}
							
							isSuccess = true;
						}
					}
					if(cursor != null)
					{
						String[] titles = cursor.getColumnNames();
						if(titles!=null&&titles.length>0)
						{
							List<String> temp_list = new ArrayList<String>();
							for (int i = 0; i < titles.length; i++) {
								temp_list.add(titles[i]);
							}
							// Tables that have all three columns modistate, keyid and changetime
							// go through the RichTextDB "new" table and write methods, and the
							// latest changetime found is stored.
							if(temp_list.contains("modistate") 
									&& temp_list.contains("keyid") 
									&& temp_list.contains("changetime"))
							{
								if(RichTextDB.newCreateOffLineDataTable(edfObj.getSaveTableName(),titles))
								{
									List<RowInfoObject> data = new ArrayList<RowInfoObject>();
									boolean b = true;
									String changtime = null;
									// An empty table sets status "4" and returns false. The
									// finally block still runs, so the file is deleted and "更新失败"
									// is shown.
									if(cursor.getCount() == 0)
									{
										OffLineDataManager.updateOffLineDataDownloadStatus(edfObj.getFileid(), "4");
										/* 当数据表里没有数据时 不需要更新面板  状态为4*/
										return isSuccess;
									}
									while (cursor.moveToNext()) 
									{
										// Every value is read as a string, and the three key
										// columns are also copied into the RowInfoObject that goes
										// with the row.
										String[] row = new String[titles.length];
										RowInfoObject rowinfo = new RowInfoObject();
										for (int i = 0; i < titles.length; i++) 
										{
											row[i] = cursor.getString(i);
											if(titles[i].equals("modistate"))
											{
												rowinfo.setModistate(row[i]);
											}
											if(titles[i].equals("keyid"))
											{
												rowinfo.setKeyid(row[i]);
											}
											if(titles[i].equals("changetime"))
											{
												rowinfo.setChangetime(row[i]);
											}
										}
										rowinfo.setRow(row);
										data.add(rowinfo);
										// Keeps the greatest changetime by date order, not string
										// order; the first row always sets it.
										if(changtime == null || Util.String2Date(rowinfo.getChangetime()).after(Util.String2Date(changtime)))
										{
											changtime = rowinfo.getChangetime();
										}
										// Rows are written in batches of 500. For example, 1203
										// rows go out as 500 and 500 during the loop, then 203
										// after it.
										if(data.size()==500)
										{
											b = RichTextDB.writeDataWithTable(edfObj.getSaveTableName(), titles, data);
											data.clear();
										}
										// A failed batch stops the read, and the record update
										// below is skipped.
										if(!b){
											break;
										}
									}
									
									if(data.size()>0){
										b = RichTextDB.writeDataWithTable(edfObj.getSaveTableName(), titles, data);
									}
										
									if(b)
									{
										String updateSql = "update "+edDALEx.TAB_NAME
												+" set changetime=?,localfiledate=?,updateflag=?,downflag=? where fileid=?";
										// changetime here is the newest row time, not the server
										// file date.
										if(edDALEx.updateDataFile(updateSql, new Object[]{
												changtime,edfObj.getServerfiledate(),"1","3",edfObj.getFileid()}))
										{
											if(AppContext.getInstance().commandTitle!=null){
												resultMes(AppContext.getInstance().commandTitle);
											}else{
												resultMes(edfObj.getFileName()+"更新成功！");
											}
											
											isSuccess = true;
										}
									}
								}
								// This branch always returns here, including when table creation
								// fails, so the plain copy below never runs for such tables.
								return isSuccess;
							}
							// Tables without the three key columns are copied as raw string
							// arrays.
							if(RichTextDB.createOffLineDataTable(edfObj.getSaveTableName(), titles))
							{
								List<String[]> data = new ArrayList<String[]>();
								boolean b = true;
								if(cursor.getCount() == 0)
								{
									OffLineDataManager.updateOffLineDataDownloadStatus(edfObj.getFileid(), "4");
									/* 当数据表里没有数据时 不需要更新面板  状态为4*/
									return isSuccess;
								}
								while (cursor.moveToNext())
								{
									String[] row = new String[titles.length];
									for (int i = 0; i < titles.length; i++) 
									{
										row[i] = cursor.getString(i);
									}
									data.add(row);
									
									if(data.size()==500)
									{
										b = RichTextDB.writeDataIntoTable(edfObj.getSaveTableName(), titles, data);
										data.clear();
									}
									if(!b){
										break;
									}
								}
								if(data.size()>0){
									b = RichTextDB.writeDataIntoTable(edfObj.getSaveTableName(), titles, data);
								}
									
								if(b)
								{
									String updateSql = "update "+edDALEx.TAB_NAME
											+" set changetime=?,localfiledate=?,updateflag=?,downflag=? where fileid=?";
									// With no change time column, the server file date is stored
									// as both changetime and localfiledate.
									if(edDALEx.updateDataFile(updateSql, new Object[]{
											edfObj.getServerfiledate(),edfObj.getServerfiledate(),"1","3",edfObj.getFileid()}))
									{
										if(AppContext.getInstance().commandTitle!=null){
											resultMes(AppContext.getInstance().commandTitle);
										}else{
											resultMes(edfObj.getFileName()+"更新成功！");
										}
										
										isSuccess = true;
									}	
								}
							}
							
							// A cursor with no column names falls through to the final return with
							// false.
							return isSuccess;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// commandCode stays 0, so any exception once a record has been found gives a failure
			// notification here. The finally block may add a second one.
			if(edfObj!=null&&commandCode==0)
			{
				((BasicSherlockActivity) AppContext.getContext()).showNotification("更新失败");
			}
		}
		finally
		{
			if(saveFile!=null)
			{
				FileOperation.deletDirectory(saveFile.substring(0,saveFile.lastIndexOf("/")));
			}
			// The downloaded file is deleted on every path, successful or not.
			new File(filePath).delete();
			if(cursor!=null && !cursor.isClosed())
			{
				cursor.close();
			}
			if(serverSqlite!=null&&serverSqlite.isOpen())
			{
				serverSqlite.close();
			}
			
			// Any false result once a record has been found shows "更新失败", early returns included.
			if(isSuccess == false && edfObj != null)
			{
				((BasicSherlockActivity) AppContext.getContext()).showNotification("更新失败");
			}
		}
		return isSuccess;
	}
	
	/**
	 * Shows the message. An EnterpriseDataActivity context also refreshes its offline data list.
	 * Exceptions, such as a context that is not a BasicSherlockActivity, are only printed.
	 */
	private void resultMes(String mes) 
	{
		try 
		{
			((BasicSherlockActivity) AppContext.getContext()).showNotification(mes);
			if(AppContext.getContext() instanceof EnterpriseDataActivity)
			{
				EnterpriseDataActivity edActivity = (EnterpriseDataActivity)AppContext.getContext();
				edActivity.refreshOffineData();
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds one copied row with its modistate, keyid and changetime values pulled out, so parseDb
	 * can compare change times while it batches rows.
	 */
	public class RowInfoObject{
		private String modistate;
		private String keyid;
		private String changetime;
		private String[] row;
		
		public void setModistate(String modistate) {
			this.modistate = modistate;
		}
		public String getModistate() {
			return modistate;
		}
		public void setKeyid(String keyid) {
			this.keyid = keyid;
		}
		public String getKeyid() {
			return keyid;
		}
		public void setRow(String[] row) {
			this.row = row;
		}
		public String[] getRow() {
			return row;
		}
		public void setChangetime(String changetime) {
			this.changetime = changetime;
		}
		public String getChangetime() {
			return changetime;
		}
	}

}
