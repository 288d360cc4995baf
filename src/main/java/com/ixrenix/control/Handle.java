/*
 * Keeps a shared outgoing send queue and works through it on one background thread, and also
 * refreshes the enterprise list, the current user's details and the enterprise server address.
 * Callers add entries with addQueue, which persists the whole queue through SendQueueManager and
 * wakes the thread through sendnotify. The thread takes the head entry and reads its stored
 * message. It uploads the attachments and then submits either a datasource request or a business
 * request. On success it deletes the stored files and writes a history record; on failure it saves
 * progress in the message's backupfields and moves the entry to the end of the queue. The send
 * vector, the lock monitor and the islock flag are static state shared by the thread, the queue
 * methods and the screens that get refreshed.
 */
package com.ixrenix.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.ui.SendQueueManagerTabActivty;
import com.ixrenix.quarora.ui.chat.ChatMessageParseManager;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.StringEx;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.dc.model.ContactDALEx;
import ixrenix.software.easyinfo.dc.model.UserDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.BusinessMessage;
import ixrenix.software.easyinfo.logic.Contact;
import ixrenix.software.easyinfo.logic.DataSourceParams;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.SendQueue;
import ixrenix.software.easyinfo.logic.SendQueueManager;
import ixrenix.software.easyinfo.logic.UploadFileManager;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 发送任务队列的公用处理类
 */
public class Handle {
	
	/**
	 * The live queue, shared by the send thread, sort and the add and remove methods. The element
	 * at index 0 is the one the thread works on next, and addQueue writes a snapshot of the whole
	 * vector to storage.
	 */
	public  static Vector<SendQueue> send = new Vector<SendQueue>();
	
	/**
	 * A zero-length array used only as a monitor. sendThread waits on it when it has nothing it
	 * can send, and sendnotify notifies it.
	 */
	public  static int[] lock=new int[0];
	
	public static boolean sendwait=false;
	
	/*
	 *发送线程 
	 * */
	public static sendThread sendthread = null;
	
	/**
	 * Set false when the thread finds the network up, and set true when every entry is paused or
	 * the thread is about to wait. When it is still true after a pass, the thread waits on lock
	 * until sendnotify wakes it.
	 */
	public static boolean islock=true;
	
	/**
	 * 功能描述: 从服务端同步企业列表并保存到本地
	 * @param hLogin
	 * @param mstate
	 */
	public static Entity.ContactObj[] updateEnterpriseFromService(Handler hLogin,int mstate){
		// Downloads the enterprise-team contacts and replaces the current account's category-1
		// contacts with them, then reads them back from storage. The outcome text goes to hLogin
		// as a Message with what equal to mstate: success, failure when the download returns null,
		// or a please-wait text when an exception is thrown. The method returns the stored rows,
		// or null when the download or the save did not succeed.
		Contact contact=new Contact();
		try {
				Entity.ContactObj[]contactobj=contact.SyncDownload("ENTERPRISE_TEAM");
				if(contactobj!=null){
					for(int i=0,len=contactobj.length;i<len;i++){
						if(contactobj[i].enterprise != null) {
							// Before saving, each entry that carries an enterprise gets its
							// enterprise's gpslocation copied into updatetime.
							contactobj[i].updatetime = contactobj[i].enterprise.gpslocation;
						}
					}
					// Deleting first makes the local set match the downloaded list, so an
					// enterprise that is no longer on the server also disappears locally.
					ContactDALEx.deleteContacts(AppContext.getInstance().getEAccount(), 1);
					
                	ContactDALEx.savePersonalContacts(contactobj, Integer.toString(AppContext.getInstance().getEAccount()), 1);
                	// The per-enterprise data files are written only when an SD card is present,
                	// but the contact rows above are saved either way.
                	if(FileOperation.checkSDcard()) {
                		for (int i = 0; i < contactobj.length; i++) {
                			if(contactobj[i].enterprise != null) {
                				FileManager.modifyEnterpriseData(AppContext.getInstance().getEAccount(), contactobj[i].enterprise);
                			}
                		}
                	}
                	
                	// An existing non-zero default enterprise is kept. Otherwise the first
                	// downloaded entry's contactnumber becomes the default and is saved through
                	// UserDALEx, so it is still there at the next start.
                	if(AppContext.getInstance().getDefaultEnterprise() != 0){
    				    // The returned array is read back from storage rather than taken from the
    				    // download, so the caller sees exactly what was saved.
    				    Entity.ContactObj[] contactobjs = ContactDALEx.getPersonalContacts(Integer.toString(AppContext.getInstance().getEAccount()), 1);
                	    Message m = Message.obtain(hLogin, mstate, "企业更新成功");
        				hLogin.sendMessage(m);
                	    return contactobjs;
                	}else{
					    AppContext.getInstance().setDefaultEnterprise(contactobj[0].contactnumber);
					    UserDALEx ud = new UserDALEx(AppContext.getInstance().getEAccount(), AppContext.getContext());
					    ud.saveEnterprisenumber(AppContext.getInstance().getDefaultEnterprise());
					    Entity.ContactObj[] contactobjs = ContactDALEx.getPersonalContacts(Integer.toString(AppContext.getInstance().getEAccount()), 1);
					    Message m = Message.obtain(hLogin, mstate, "企业更新成功");
						hLogin.sendMessage(m);
                	    return contactobjs;
                	}

                } else {
                	Message m = Message.obtain(hLogin, mstate, "企业更新失败");
    				hLogin.sendMessage(m);
            }
        } catch (Exception ex) {
              Message m = Message.obtain(hLogin, mstate, "请稍后......");
			  hLogin.sendMessage(m);
              ex.printStackTrace();
        }
		return null;
	}
	
	/**
	 * 功能描述: 获取更新该担任者个人信息
	 * void
	 */
	public static void updateUserInfo(){
		
		// Asks the server for the current user's own record in the default enterprise, using two
		// conditions: contactnumber equal to the account number and detailtype equal to "1".
		Contact ct=new Contact();
		Entity.DictionaryObj[] condition=new Entity.DictionaryObj[2];
		    Entity e=new Entity();
		    Entity.DictionaryObj iobj=new Entity.DictionaryObj();
			iobj.Itemcode="contactnumber";
			iobj.Itemname=String.valueOf(AppContext.getInstance().getEAccount());
			condition[0]=iobj;
			
			Entity entity=new Entity();
			Entity.DictionaryObj detailtype=new Entity.DictionaryObj();
			detailtype.Itemcode="detailtype";
			detailtype.Itemname="1";
			condition[1]=detailtype;
			
		Entity.ContactObj[] cobjtemp=ct.getEntContactByCondition(AppContext.getInstance().getDefaultEnterprise(), AppContext.getInstance().getEAccount(), condition, 1, 1);
        // When the result is null, nothing is saved and UserProxy keeps its current name and
        // company.
        if(cobjtemp!=null){
         // 与登录时读取本人资料、建立 UserProxy 互斥，姓名不会在两者之间丢失
         synchronized (com.ixrenix.basedatabase.user.UserProxy.class) {
         com.ixrenix.quarora.dalex.ContactDALEx cd=new com.ixrenix.quarora.dalex.ContactDALEx();
         cd.save(cobjtemp);
         // 基础库的当前用户（UserProxy）随之更新姓名与单位名称
         if (cobjtemp.length > 0) {
             // Only the first returned record supplies the name and company. The company is set
             // only when that record has userinfo.
             com.ixrenix.basedatabase.user.UserProxy.updateUsername(AppContext.getContext(), cobjtemp[0].username);
             if (cobjtemp[0].userinfo != null) com.ixrenix.basedatabase.user.UserProxy.updateEnterpriseName(AppContext.getContext(), cobjtemp[0].userinfo.company);
         }
         }
        }
	}
	
	public static void openHistroy(int historyindex,Handle handle,SendQueue sq){
	}
	
	/**
	 * 功能描述: 增加发送队列
	 * void
	 */
	public static void addQueue (SendQueue sq) {
		// The order is: broadcast, append, persist a full snapshot, then notify. The snapshot is
		// copied into an array because updateSendQueue takes an array, so each call rewrites the
		// whole stored queue, not just the new entry.
		Intent intent=new Intent();// 创建Intent对象  
		intent.setAction("xw.etion.action.send.broadcast");// 设置Intent action属性  
		AppContext.getContext().sendBroadcast(intent);
		
		send.addElement(sq);

		SendQueue[] sqs = new SendQueue[send.size()];
		for (int i =0; i < send.size(); i++) {
			sqs[i] = send.elementAt(i);
		}
		SendQueueManager.updateSendQueue(AppContext.getInstance().getEAccount(), sqs);
		// Without this wake-up, a thread that is waiting on lock would not see the new entry until
		// some other notify.
		sendnotify();
	}
	
	/**
	 * Works like addQueue except that it does not call sendnotify. The entry is stored and
	 * persisted, but a waiting send thread keeps waiting until the next notify.
	 */
	public static void addQueueEx (SendQueue sq) {
		
		Intent intent=new Intent();// 创建Intent对象  
		intent.setAction("xw.etion.action.send.broadcast");// 设置Intent action属性  
		AppContext.getContext().sendBroadcast(intent);

		send.addElement(sq);
		SendQueue[] sqs = new SendQueue[send.size()];
		for (int i =0; i < send.size(); i++) {
			sqs[i] = send.elementAt(i);
		}
		SendQueueManager.updateSendQueue(AppContext.getInstance().getEAccount(), sqs);
	}
	
	
	/**
	 * 功能描述: 删除发送队列
	 * void
	 */
	public static boolean delQueue (SendQueue sq){

		// Vector.removeElement removes the first element equal to sq and returns false when none
		// is found. The submit methods use that result so they requeue only an entry that was
		// still in the queue. The stored copy is not updated here.
		return send.removeElement(sq);
	}
	
	/**
	 * 功能描述: 排序发送队列(发送失败放最下，发送等待放发送失败的上面)
	 * void
	 */
	public static void sort() {
		// Rebuilds the queue while holding the vector's monitor, grouping by state in this order:
		// success (1), sending (4), waiting (2), paused (3), failed (0). Entries keep their order
		// within a group. showText numbers each entry by its position before the reorder. For
		// example, [failed, waiting, sending] becomes [sending, waiting, failed], and the failed
		// entry reads "序列1 失败 …". An entry with any other state is not put back into the queue.
		if(send!=null) synchronized (send) {
			Vector<SendQueue> errorVector = new Vector<SendQueue>();
			Vector<SendQueue> parVector = new Vector<SendQueue>();
			Vector<SendQueue> n3Vector = new Vector<SendQueue>();
			Vector<SendQueue> n2Vector = new Vector<SendQueue>();
			Vector<SendQueue> n1Vector = new Vector<SendQueue>();
			SendQueue sq=null;
			String showtext="";
			for (int i =0,l = send.size(); i < l; i++) {
				sq = send.elementAt(i);
				int status = sq.sendstate;
				switch (status) {
				case 0:
					showtext="序列"+(i+1)+"   失败"+"   "+sq.remark+" "+sq.workflowname+"   "+sq.percentag;
					sq.showText = showtext;
					errorVector.add(sq);
					break;
				case 1:
					showtext="序列"+(i+1)+"   成功"+"   "+sq.remark+" "+sq.workflowname+"   "+sq.percentag;
					sq.showText = showtext;
					n1Vector.add(sq);
					break;
				case 2:
					showtext="序列"+(i+1)+"   待发送"+"   "+sq.remark+" "+sq.workflowname+"   "+sq.percentag;
					sq.showText = showtext;
					n3Vector.add(sq);
					break;
				case 3:
					showtext="序列"+(i+1)+"   暂停"+"   "+sq.remark+" "+sq.workflowname+"   "+sq.percentag;
					sq.showText = showtext;
					parVector.add(sq);
					break;
				case 4:
					showtext="序列"+(i+1)+"   发送中"+"   "+sq.remark+" "+sq.workflowname+"   "+sq.percentag;
					sq.showText = showtext;
					n2Vector.add(sq);
					break;
				default:
					break;
				}
			}
			
			// The vector is cleared and refilled in group order, so other threads keep the same
			// vector object.
			send.removeAllElements();
			send.addAll(n1Vector);
			send.addAll(n2Vector);
			send.addAll(n3Vector);
			send.addAll(parVector);
			send.addAll(errorVector);
			
			n1Vector.removeAllElements();
			n2Vector.removeAllElements();
			n3Vector.removeAllElements();
			parVector.removeAllElements();
			errorVector.removeAllElements();
			
		}
	}
	
	/**
	 * 功能描述: 提交datasource业务
	 * @param sendqueue 从文件读取的SendQueue对象
	 * @param currqueue 队列中当前的SendQueue对象
	 * void
	 */
	private static synchronized void submitDatasource(SendQueue sendqueue,SendQueue currqueue){
		// sendqueue is the message read from storage and currqueue is the live queue entry. The
		// method restores saved progress, copies currqueue's identity fields onto sendqueue, works
		// out the total size if none was saved, and uploads each attachment. Only then does it
		// request the datasource. Being static synchronized, it never runs at the same time as
		// submitBussiness.
		boolean faild = false;
		boolean datasourceSubmitted = false;
		String tableName = "";
		int sendSize = 0;
		int sendAllSize = 0;
		boolean isUpoladEnc = false;
		Intent intent=new Intent();// 创建Intent对象  
		intent.setAction("xw.etion.action.send.broadcast");// 设置Intent action属性  
		AppContext.getContext().sendBroadcast(intent);
				// backupfields[0].Itemname holds the upload type. After a failed attempt, the
				// other entries hold the saved tableName, sendSize, sendAllSize and isUpoladEnc.
				// Blank values leave the defaults of 0 and false. Non-numeric size text makes
				// Integer.parseInt throw, and that exception ends up in sendThread.run's catch
				// block.
				for (int i = 0; i < sendqueue.messageobj.backupfields.length; i++) {
					if("tableName".equals(sendqueue.messageobj.backupfields[i].Itemcode)) {
						tableName = sendqueue.messageobj.backupfields[i].Itemname;
					} else if("sendSize".equals(sendqueue.messageobj.backupfields[i].Itemcode) && sendqueue.messageobj.backupfields[i].Itemname != null && !sendqueue.messageobj.backupfields[i].Itemname.equals("")) {
						sendSize = Integer.parseInt(sendqueue.messageobj.backupfields[i].Itemname);
					} else if("sendAllSize".equals(sendqueue.messageobj.backupfields[i].Itemcode) && sendqueue.messageobj.backupfields[i].Itemname != null && !sendqueue.messageobj.backupfields[i].Itemname.equals("")) {
						sendAllSize = Integer.parseInt(sendqueue.messageobj.backupfields[i].Itemname);
					} else if("isUpoladEnc".equals(sendqueue.messageobj.backupfields[i].Itemcode) && sendqueue.messageobj.backupfields[i].Itemname != null && !sendqueue.messageobj.backupfields[i].Itemname.equals("") && "1".equals(sendqueue.messageobj.backupfields[i].Itemname)) {
						isUpoladEnc = true;
					}
				}
			
			// The identity fields are taken from the live entry, so the record written to storage
			// later carries its current file list, ids and remark.
			sendqueue.sendtime = currqueue.sendtime;
			sendqueue.filename = currqueue.filename;
			sendqueue.fileUUID = currqueue.fileUUID;
			sendqueue.workflowid = currqueue.workflowid;
			sendqueue.workflowname = currqueue.workflowname;
			sendqueue.enterpriseNumber = currqueue.enterpriseNumber;
			sendqueue.remark = currqueue.remark;
			sendqueue.formid = currqueue.formid;

			byte[] data = null;
			// A saved total of 0 means no total was saved, so it is rebuilt as the stored message
			// size plus the bytes of each attachment. For example, a 200-byte message and two
			// 500-byte files give 1200.
			if(sendAllSize == 0) {
				sendAllSize = FileManager.readSendQueueWorkFlowMessageObjSize(AppContext.getInstance().getEAccount(), currqueue.workflowid, 2);
				if("uploadDataSource".equals(sendqueue.messageobj.backupfields[0].Itemname)) {
				if(sendqueue.filename != null && sendqueue.filename.length > 0) {
					int filenameLength = sendqueue.filename.length;
					for (int i = 0; i < filenameLength; i++) {
						if(AppContext.getInstance().isOnLine() && FileOperation.checkSDcard()) {
							String imagename = "";
							// For uploadDataSource, a filename is comma-separated. The first two
							// parts form the image name, the third is the column name and the
							// fourth is the row id, as the upload loop below reads them.
							String[] temp = StringUtil.split(sendqueue.filename[i], ',');
							if(temp.length > 1)
								imagename = temp[0] + "," + temp[1];
							if(StringUtil.isNotBlank(sendqueue.filename[i])) {
								if(sendqueue.filename[i].indexOf("_recorder_") != -1) {
									data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "sound_recorder", sendqueue.filename[i]);
								} else {
									data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "Images", imagename);
								}
							}
							if(data != null)
								sendAllSize = sendAllSize+data.length;
						}
					}
				}
				} else if("tableDataSource".equals(sendqueue.messageobj.backupfields[0].Itemname)) {
					if(sendqueue.filename != null && sendqueue.filename.length > 0) {
						int filenameLength = sendqueue.filename.length;
						for (int i = 0; i < filenameLength; i++) {
							if(StringUtil.isNotBlank(sendqueue.filename[i])) {
								if(sendqueue.filename[i].indexOf("_recorder_") != -1) {
									data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "sound_recorder", sendqueue.filename[i]);
								} else {
									// When the enterprise number is 999999999, a non-recorder file
									// is read with getFeedBackFileData instead of from the
									// account's Images folder. The same rule applies in the upload
									// loop below.
									if(sendqueue.enterpriseNumber == 999999999)
										data = FileManager.getFeedBackFileData("/com.ixrenix.quarora", sendqueue.filename[i]);
									else
										data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "Images", sendqueue.filename[i]);
								}
							}
							if(data != null)
								sendAllSize = sendAllSize+data.length;
						}
					}
				}
			}
			
			// The percentage is truncated to a whole number. For example, 300 of 1200 bytes gives
			// 25.0 and "25%". When both values are 0, 0f/0f is NaN, and casting NaN to int gives
			// 0, so the text is "0%".
			float proportion = ((float)sendSize / (float)sendAllSize) * 100;
			currqueue.percentag = (int)proportion + "%";
			sendqueue.percentag = currqueue.percentag;
			if((sendqueue.filename == null) || (sendqueue.filename.length == 0)) {
			} else {
				int filenameLength = sendqueue.filename.length;
				data = null;
				for (int i = 0; i < filenameLength; i++) {
					// Going offline or losing the SD card stops the loop and marks failure, and
					// sendSize keeps the bytes counted so far.
					if(!AppContext.getInstance().isOnLine() || !FileOperation.checkSDcard()){
						faild = true;
						break;
					}
					
					if("uploadDataSource".equals(sendqueue.messageobj.backupfields[0].Itemname)){
						String imagename = "";
						String rowId = "";
						String collName = "";
						// Fields beyond the ones present stay blank. For example, "a,b" gives the
						// image name "a,b" with no column and no row id.
						String[] temp = StringUtil.split(sendqueue.filename[i], ',');
						if(temp.length > 1)
							imagename = temp[0] + "," + temp[1];
						if(temp.length > 2)
							collName = temp[2];
						if(temp.length > 3)
							rowId = temp[3];
						
						if(StringUtil.isNotBlank(sendqueue.filename[i])) {
							if(sendqueue.filename[i].indexOf("_recorder_") != -1) {
								data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "sound_recorder", sendqueue.filename[i]);
							} else {
								data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "Images", imagename);
							}
						}
						// A missing or empty file marks failure but does not stop the loop, so
						// later files are still uploaded while the datasource request is skipped.
						if(data != null && data.length > 0) {
							UploadFileManager uploadBussiness = null;
							if(sendqueue.filename[i].indexOf("_recorder_") != -1) {
								uploadBussiness = new UploadFileManager(AppContext.getInstance().getEAccount(),
										sendqueue.filename[i], sendqueue.enterpriseNumber,
										sendqueue.formid, sendqueue.fileUUID[i], data);
							} else {
								uploadBussiness = new UploadFileManager(AppContext.getInstance().getEAccount(),
										imagename, sendqueue.enterpriseNumber,
										sendqueue.formid, sendqueue.fileUUID[i], data);
							}
							// upload is given the bytes already sent and the total so it can
							// report progress into currqueue. On failure, its uploadSize is kept
							// so the saved progress includes what it reached.
							if (!uploadBussiness.upload(sendSize, sendAllSize, currqueue)) {
								sendSize = uploadBussiness.uploadSize;
								faild = true;
								break;
							}
							// After the upload, the local row rowId in tableName has its collName
							// column set to the image name. When the row or its values are
							// missing, no update is made.
							Entity.RowObj row = RichTextDB.findRowById(AppContext.getInstance().getEAccount(), tableName, rowId);
							if(row != null && row.Values != null) {
								for (int j = 0; j < row.Values.length; j++) {
									if(row.Values[j].Itemcode.equals(collName)) {
										row.Values[j].Itemname = imagename;
										break;
									}
								}
								RichTextDB.updateRow(AppContext.getInstance().getEAccount(), tableName, row, rowId);
							}
							sendSize = uploadBussiness.uploadSize;
							// The percentage is updated only while sendSize is at most
							// sendAllSize, so the shown value stays at or below 100%.
							if(sendSize <= sendAllSize) {
								proportion = ((float)sendSize / (float)sendAllSize) * 100;
								currqueue.percentag = (int)proportion + "%";
								sendqueue.percentag = currqueue.percentag;
								//更新界面
								refreshSendQueueListPercentag();
							}
						} else {
							faild = true;
						}
					} else if("tableDataSource".equals(sendqueue.messageobj.backupfields[0].Itemname)) {
						// For tableDataSource, the whole filename is used as the file key, with no
						// comma splitting and no local row update.
						if(StringUtil.isNotBlank(sendqueue.filename[i])) {
							if(sendqueue.filename[i].indexOf("_recorder_") != -1) {
								data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "sound_recorder", sendqueue.filename[i]);
							} else { 
								if(sendqueue.enterpriseNumber == 999999999)
									data = FileManager.getFeedBackFileData("/com.ixrenix.quarora", sendqueue.filename[i]);
								else
									data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "Images", sendqueue.filename[i]);
							}
						}
						if(data != null && data.length > 0) {
							UploadFileManager uploadBussiness = new UploadFileManager(AppContext.getInstance().getEAccount(),
									sendqueue.filename[i], sendqueue.enterpriseNumber,
									sendqueue.formid, sendqueue.fileUUID[i], data);
							if (!uploadBussiness.upload(sendSize, sendAllSize, currqueue)) {
								sendSize = uploadBussiness.uploadSize;
								faild = true;
								break;
							}
							
							sendSize = uploadBussiness.uploadSize;
							if(sendSize <= sendAllSize) {
								proportion = ((float)sendSize / (float)sendAllSize) * 100;
								currqueue.percentag = (int)proportion + "%";
								sendqueue.percentag = currqueue.percentag;
								//更新界面
								refreshSendQueueListPercentag();
							}
						} else {
							faild = true;
						}
					}
				}
				System.out.println("文件上传  faild===" + faild);
			}
		
		// The datasource request is made only after every attachment is uploaded.
		// datasourceSubmitted is true when the server returns a non-null result.
		if(!faild && AppContext.getInstance().isOnLine()){
			
			Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();
			
			dsmi.DataSourceID = sendqueue.messageobj.datasourceid.toString(); 
			dsmi.Values = null;
			dsmi.OperateType = 0;
			dsmi.Conditions = "";
			dsmi.Relations = null;
			dsmi.backupfields = sendqueue.messageobj.filecontents;
			
			Entity.DataSourceMessageOutputObj dobj;
			BusinessMessage bm = new BusinessMessage();
			DataSourceParams dsp ;
			
			// When MULTI_SERVER is anything other than "0", the request carries a DataObj holding
			// a schema and a stream serialized from the fields of every filecontents entry. With
			// "0", it carries the DatasourceMessageInputObj built above.
			if(!Consts.MULTI_SERVER.equals("0")){
				Entity.DataObj dto = new Entity.DataObj();
				dto.itemextend = sendqueue.messageobj.datasourceid.toString();
				dto.itemkey = "schema";
				// The schema comes from the first filecontents entry only, and that same schema is
				// used to serialize every entry's fields.
				String schema  = AppContext.parseSchema(dsmi.backupfields[0].backupfields);
				dto.itemvalue = schema;
				Vector<Entity.DictionaryObj[]> dicV = new Vector<Entity.DictionaryObj[]>();
				for (int i = 0; i < dsmi.backupfields.length; i++) {
					dicV.add(dsmi.backupfields[i].backupfields);
				}
				dto.itemstream = AppContext.serializationSchema(schema, dicV);
				
				dsp = new DataSourceParams();
				dsp.setEnterprisenumber(sendqueue.enterpriseNumber);
				dsp.setMultilinputobject(dto);
			} else {
				dsp = new DataSourceParams();
				dsp.setEnterprisenumber(sendqueue.enterpriseNumber);
				dsp.setAppException(null);
				dsp.setUpoladEnc(isUpoladEnc);
				dsp.setUpoladEnc(false);
				dsp.setDownloadEnc(false);
				dsp.setInputobject(dsmi);
				dsp.setFormid(null);
			}
			
			// A null result counts as not submitted, and any non-null result counts as submitted.
			dobj = bm.requestDataSource(dsp);
			if(dobj == null)
			{	
				datasourceSubmitted = false;
			}
			else
			{
				datasourceSubmitted = true;
			}
			
			Log.v("Handle","2-------------------------succsee");
			// The log line is written whether or not the request succeeded.
			FileManager.addLog("workflowid=" + currqueue.workflowid + ";workflow=" + currqueue.workflowname + ";submit datasource status=" + datasourceSubmitted);
		} 
		
		
		// Success needs both an upload pass with no failure and a non-null datasource result.
		// Going offline before the request leaves datasourceSubmitted false, which sends the entry
		// down the failure path.
		if(!faild && datasourceSubmitted) {
			Log.v("Handle","1-------------------------succsee");
			
			Intent send_intent=new Intent();// 创建Intent对象  
			send_intent.setAction("xw.etion.action.send.succeed");// 设置Intent action属性  
			AppContext.getContext().sendBroadcast(send_intent);
			// Only chat entries are affected. Their stored message status becomes "2" and the chat
			// screen gets the success action.
			chatSendOutcome(currqueue, sendqueue, "xw.etion.action.send.succeed", "2");
			
			currqueue.percentag = "100%";
			sendqueue.percentag = currqueue.percentag;
			refreshSendQueueListPercentag();
			sendqueue.sendstate = 1; // 如果失败则未发送（0）;如果成功则发送成功（1）
			
			//成功后删除序列化文件
			FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 0);
			FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 2);
			FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 5);

			// The entry is removed from the persisted list and from the live vector before
			// sendqueue, now in state 1, is written as a history record.
			SendQueueManager.delete(AppContext.getInstance().getEAccount(), currqueue);
			delQueue(currqueue);		
			FileManager.writeSendQueueToFile(AppContext.getInstance().getEAccount(), sendqueue, false);
			refreshViewHistroySendQueueList();	
		} else { // 失败
			Log.v("Handle","失败");
			// Chat entries get status "0" and the failure action.
			chatSendOutcome(currqueue, sendqueue, "xw.etion.action.send.failed", "0");
			
			// The retry state is kept in backupfields. The first entry keeps the entry's upload
			// type, so the next attempt is again routed to submitDatasource the same way.
			Entity.DictionaryObj[] uploadtype = new Entity.DictionaryObj[5];
			uploadtype[0] = new Entity.DictionaryObj();
			uploadtype[0].Itemcode = "uploadType";
			uploadtype[0].Itemname = sendqueue.messageobj.backupfields[0].Itemname;
			
			//tableName
			uploadtype[1] = new Entity.DictionaryObj();
			uploadtype[1].Itemcode = "tableName";
			uploadtype[1].Itemname = tableName;
			
			// The byte count reached and the total are saved, so the next attempt starts its
			// percentage from here and does not rebuild the total.
			uploadtype[2] = new Entity.DictionaryObj();
			uploadtype[2].Itemcode = "sendSize";
			uploadtype[2].Itemname = String.valueOf(sendSize);
			
			uploadtype[3] = new Entity.DictionaryObj();
			uploadtype[3].Itemcode = "sendAllSize";
			uploadtype[3].Itemname = String.valueOf(sendAllSize);

			uploadtype[4] = new Entity.DictionaryObj();
			uploadtype[4].Itemcode = "isUpoladEnc";
			uploadtype[4].Itemname = isUpoladEnc ? "1" : "0";

			
			// The whole backupfields array is replaced, and of the old values only the upload type
			// survives, in entry 0.
			sendqueue.messageobj.backupfields = uploadtype;
			sendqueue.sendstate=0;
			
			FileManager.writeSendQueueToFile(AppContext.getInstance().getEAccount(), sendqueue, false);
			sendqueue.sendstate=2;
			// The stored copy finishes in state 2, while the live entry is set to 0 below. The
			// thread's retry delay later moves a failed head back to 2.
			FileManager.writeSendQueueToFile(AppContext.getInstance().getEAccount(), sendqueue, false);
			
			// A positive failtime turns on the thread's retry delay, and upfailtime is when that
			// delay starts.
			currqueue.failtime++;
			currqueue.sendstate = 0;
			currqueue.upfailtime = ConditionUtil.getTimeMillis();
				
			// Removing the entry and adding it again moves it to the end of the queue, persists
			// the queue and wakes the thread. An entry already removed elsewhere is not added
			// back.
			if(delQueue(currqueue)){
				addQueue(currqueue);
			}

		}
	}
	
	
	
	/**
	 * A chat item (queueType 1) keeps its message's stored status ("2" sent, "0" failed) and hands the chat screen
	 * its outcome with the message and circle ids of its fields.
	 */
	private static void chatSendOutcome(SendQueue currqueue, SendQueue sendqueue, String action, String status) {
		// Returns at once for non-chat entries. The ids come from the first filecontents entry's
		// fields, and a missing field leaves its extra null, which is then passed to
		// updateChatSendMessage. LocalBroadcastManager delivers only inside this app, unlike the
		// global sendBroadcast calls elsewhere in this class.
		if (currqueue.queueType != 1) return;
		Intent chat_intent = new Intent(action);
		chat_intent.putExtra("queueType", 1);
		for (Entity.DictionaryObj field : sendqueue.messageobj.filecontents[0].backupfields) {
			if ("xwmessageid".equals(field.Itemcode)) chat_intent.putExtra("messageid", field.Itemname);
			if ("xwcircleid".equals(field.Itemcode)) chat_intent.putExtra("circleid", field.Itemname);
		}
		ChatMessageParseManager.updateChatSendMessage(chat_intent.getStringExtra("messageid"), chat_intent.getStringExtra("circleid"), status);
		LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(chat_intent);
	}
	
	/**
	 * 功能描述: 提交submitbusiness业务
	 * @param sendqueue 从文件读取的SendQueue对象
	 * @param currqueue 队列中当前的SendQueue对象
	 * void
	 */
	private static synchronized void submitBussiness(SendQueue sendqueue, SendQueue currqueue){
		// Follows the same steps as submitDatasource, but saved progress holds only sendSize and
		// sendAllSize. There is no per-file name splitting or local row update. Success means
		// BusinessMessage.submitBussiness returned a non-null UUID.
		boolean faild = false;
		int sendSize = 0;
		int sendAllSize = 0;
		UUID wfuuid = null;
		Intent intent=new Intent();// 创建Intent对象  
		intent.setAction("xw.etion.action.send.broadcast");// 设置Intent action属性  
		AppContext.getContext().sendBroadcast(intent);
			// This read is guarded, unlike in submitDatasource, so a message without backupfields
			// starts from 0 bytes of an unknown total.
			if(sendqueue.messageobj.backupfields != null && sendqueue.messageobj.backupfields.length > 0) {
				for (int i = 0; i < sendqueue.messageobj.backupfields.length; i++) {
					if("sendSize".equals(sendqueue.messageobj.backupfields[i].Itemcode) && sendqueue.messageobj.backupfields[i].Itemname != null && !sendqueue.messageobj.backupfields[i].Itemname.equals("")) {
						sendSize = Integer.parseInt(sendqueue.messageobj.backupfields[i].Itemname);
					} else if("sendAllSize".equals(sendqueue.messageobj.backupfields[i].Itemcode) && sendqueue.messageobj.backupfields[i].Itemname != null && !sendqueue.messageobj.backupfields[i].Itemname.equals("")) {
						sendAllSize = Integer.parseInt(sendqueue.messageobj.backupfields[i].Itemname);
					}
				}
			}
			sendqueue.formid = currqueue.formid;
			sendqueue.workflowname = currqueue.workflowname;
			sendqueue.sendtime = currqueue.sendtime;
			sendqueue.filename = currqueue.filename;
			sendqueue.fileUUID = currqueue.fileUUID;
			sendqueue.workflowid = currqueue.workflowid;
			sendqueue.enterpriseNumber = currqueue.enterpriseNumber;
			sendqueue.remark = currqueue.remark;
			byte[] data = null;
			if(sendAllSize == 0) {
				// As in submitDatasource, a total of 0 is rebuilt as the stored message size plus
				// the attachment bytes.
				sendAllSize = FileManager.readSendQueueWorkFlowMessageObjSize(AppContext.getInstance().getEAccount(), currqueue.workflowid, 2);
				if((sendqueue.filename == null) || (sendqueue.filename.length == 0)) {
				} else {
					int filenameLength = sendqueue.filename.length;
					for (int i = 0; i < filenameLength; i++) {
						if(StringUtil.isNotBlank(sendqueue.filename[i])) {
							if(sendqueue.filename[i].indexOf("_recorder_") != -1) {
								data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "sound_recorder", sendqueue.filename[i]);
							} else {
								data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "Images", sendqueue.filename[i]);
							}
						}
						if(data != null)
							sendAllSize = sendAllSize+data.length;
					}
				}
			}
			
			float proportion = ((float)sendSize / (float)sendAllSize) * 100;
			currqueue.percentag = (int)proportion + "%";
			sendqueue.percentag = currqueue.percentag;
			data = null;
			if((sendqueue.filename == null) || (sendqueue.filename.length == 0)) {
			} else {
				int filenameLength = sendqueue.filename.length;
				for (int i = 0; i < filenameLength; i++) {
					// data is cleared on each pass, so a blank filename reads nothing. A missing
					// or empty file is skipped without marking failure, unlike in the datasource
					// path.
					data = null;
					if(!AppContext.getInstance().isOnLine() || !FileOperation.checkSDcard()){
						faild = true;
						break;
					}
					
						if(StringUtil.isNotBlank(sendqueue.filename[i])) {
							if(sendqueue.filename[i].indexOf("_recorder_") != -1) {
								data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "sound_recorder", sendqueue.filename[i]);
							} else {
								data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "Images", sendqueue.filename[i]);
							}
						}
						if(data != null && data.length > 0) {
							UploadFileManager uploadBussiness = new UploadFileManager(AppContext.getInstance().getEAccount(),
																					sendqueue.filename[i], sendqueue.enterpriseNumber,
																					sendqueue.formid, sendqueue.fileUUID[i], data);
							if (!uploadBussiness.upload(sendSize, sendAllSize, currqueue)) {
								sendSize = uploadBussiness.uploadSize;
								faild = true;
								break;
							}
							sendSize = uploadBussiness.uploadSize;
							if(sendSize <= sendAllSize) {
								proportion = ((float)sendSize / (float)sendAllSize) * 100;
								currqueue.percentag = (int)proportion + "%";
								sendqueue.percentag = currqueue.percentag;
								//更新界面
								refreshSendQueueListPercentag();
							}
						}
				}
				System.out.println("文件上传  faild===" + faild);
			}
		
		// Going offline at this point leaves wfuuid null, which leads to the failure path.
		if(!faild && AppContext.getInstance().isOnLine()){
			BusinessMessage bm = new BusinessMessage();
			wfuuid = bm.submitBussiness(sendqueue.enterpriseNumber, sendqueue.messageobj);
		} 
		
		if(wfuuid != null && !faild) {
			Intent send_intent=new Intent();// 创建Intent对象  
			send_intent.setAction("xw.etion.action.send.succeed");// 设置Intent action属性  
			AppContext.getContext().sendBroadcast(send_intent);
			Log.v("Handle","sumitBusiness成功保存提交");
			currqueue.percentag = "100%";
			sendqueue.percentag = currqueue.percentag;
			refreshSendQueueListPercentag();
			
			// The server's id replaces sendqueue.workflowid before the deletions and the history
			// write below, so those calls are keyed by that id. currqueue keeps its own id for
			// SendQueueManager.delete.
			sendqueue.workflowid = wfuuid;
			sendqueue.sendstate = 1; // 如果失败则未发送（0）;如果成功则发送成功（1）
			//成功后删除序列化文件
			FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 0);
			FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 2);
			FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 5);
			
			SendQueueManager.delete(AppContext.getInstance().getEAccount(), currqueue);
			delQueue(currqueue);	
			FileManager.writeSendQueueToFile(AppContext.getInstance().getEAccount(), sendqueue,false);
			refreshViewHistroySendQueueList();
		} else { // 失败
			// Only the two size entries are saved. backupfields[0].Itemname then holds a number,
			// not a datasource type, so the retry is sent to submitBussiness again.
			Entity.DictionaryObj[] uploadtype = new Entity.DictionaryObj[2];
			uploadtype[0] = new Entity.DictionaryObj();
			uploadtype[0].Itemcode = "sendSize";
			uploadtype[0].Itemname = String.valueOf(sendSize);
			
			uploadtype[1] = new Entity.DictionaryObj();
			uploadtype[1].Itemcode = "sendAllSize";
			uploadtype[1].Itemname = String.valueOf(sendAllSize);
			sendqueue.messageobj.backupfields = uploadtype;
			sendqueue.sendstate=0;

			FileManager.writeSendQueueToFile(AppContext.getInstance().getEAccount(), sendqueue, false);
			sendqueue.sendstate=2;
			FileManager.writeSendQueueToFile(AppContext.getInstance().getEAccount(), sendqueue, false);
			
			currqueue.failtime++;
			currqueue.sendstate = 0;
			currqueue.upfailtime = ConditionUtil.getTimeMillis();
			
			if(delQueue(currqueue)){
				addQueue(currqueue);
			}
		}
	}
	
	
	/**
	 * 线程(循环队列检测网络发送)
	 */
	public static class sendThread extends Thread{
		
		sendThread () {
		}
		
		/**
		 * Loops forever. When the network is up, it sends the head entry whenever it is neither
		 * paused nor failed, then re-sorts and refreshes the list. When it has nothing it can
		 * send, it waits on lock until sendnotify wakes it.
		 */
		@Override
		public void run () {
			
			
			try {
				
				while (true) {
					
					// When Util reports no connection, the else branch marks any sending entries
					// as failed and waits with no condition.
					if(Util.isConnectInternet(AppContext.getContext())){//如果网络可用
						
						System.out.println("队列运行");
						
						islock=false;
						
						boolean isStop = true;
						//当队列中所有序列是暂停状态，则线程等待
						boolean block = true;
						// block ends true when every entry is paused, and also when the queue is
						// empty.
						for (SendQueue queue : send) {
							if(queue.sendstate != 3){
								block = false;
							}
						}
						if(block){
							islock=true;
						}
						
						// The head is processed only when the queue is non-empty, the app is
						// online and an SD card is present. Otherwise sending entries go back to
						// waiting and the thread may wait.
						if ( send.size() > 0 && AppContext.getInstance().isOnLine() && FileOperation.checkSDcard()) {//如果队列中有序列且可发送
							SendQueue currqueue = send.elementAt(0); // 获取第一个序列
							
							// The retry delay applies to an entry that has failed before, when
							// setting 1 is not "无". The setting is read as seconds, so "30" means
							// 30000 ms. Once the delay has passed, an unpaused head goes back to
							// waiting. Until then the thread sleeps one second per pass.
							// Non-numeric setting text makes parseLong throw, and the catch block
							// below handles it.
							if(currqueue.failtime > 0 && currqueue.failtime <= Integer.MAX_VALUE-1 && !AppContext.getInstance().systemsetArrary[1].equals("无")){
								if( ConditionUtil.getTimeMillis() - currqueue.upfailtime >= (Long.parseLong(AppContext.getInstance().systemsetArrary[1])*1000l)){
									for (SendQueue iterator : send) {
										if(iterator.sendstate != 3 && iterator.sendstate != 0){
											isStop = false;
										}
									}
									if(3!=currqueue.sendstate){
										currqueue.sendstate = 2; // 发送等待
									}
								}else{
									try {
										Thread.sleep(1000l);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}	
							// Only a head that is neither paused nor failed is sent. When the
							// retry setting is "无", a failed head stays in state 0 and is skipped.
							if(3!=currqueue.sendstate && currqueue.sendstate != 0){
								
								
								// The head is marked as sending and the queue re-sorted before the
								// upload, so the list shows it in the sending group while the
								// upload runs.
								send.elementAt(0).sendstate = 4;
								sort();
								refreshSendQueueList();
								SendQueue sendqueue = new SendQueue();
								// The stored message of kind 2 for the head's workflowid is read.
								// Its backupfields[0].Itemname chooses between the datasource path
								// and the business path.
								sendqueue.messageobj = FileManager.readSendQueueWorkFlowMessageObj(AppContext.getInstance().getEAccount(), currqueue.workflowid, 2, true);
								if(sendqueue.messageobj != null) {
									Log.v("Handle","是否提交");			
									if(sendqueue.messageobj.backupfields != null && sendqueue.messageobj.backupfields.length > 0 && ("uploadDataSource".equals(sendqueue.messageobj.backupfields[0].Itemname) || "tableDataSource".equals(sendqueue.messageobj.backupfields[0].Itemname))) {
										Log.v("Handle","是否Datasource交");	
										submitDatasource(sendqueue,currqueue);
									} else {
										Log.v("Handle","是否submitBussiness交");	
										submitBussiness(sendqueue, currqueue);
									}
									isStop = false;
								} else {
									//读取不到序列化的消息时删除该序列
									FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 0);
									FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 2);
									FileManager.delSendQueue(AppContext.getInstance().getEAccount(), sendqueue.workflowid, 5);
									
									// When the stored message cannot be read, the entry is removed
									// from the persisted list and from the live queue, and an
									// error message is raised.
									SendQueueManager.delete(AppContext.getInstance().getEAccount(), currqueue);
									delQueue(currqueue);
									ConditionUtil.sendQueueErrorMessage(sendqueue.workflowname);
								}
							} 
							
							
							// Re-sorting after an attempt moves a requeued failed entry down to
							// the failed group.
							if(!isStop){
								sort();
								refreshSendQueueList();
							}
							
							// When every entry is paused, the thread waits here, and only a notify
							// on lock ends the wait.
							if(islock){//如果所有序列都已暂停就线程等待
								
								synchronized (lock) {
									
									System.out.println("队列等待2");
									
									islock=true;
									
									lock.wait();
									
								}
							}
							
						} else {// 如果队列中没有序列或不可发送就进入等待状态
							
							
							
							// Entries left in state 4 go back to waiting (2), and the queue is
							// persisted. An empty queue deletes the stored queue.
							SendQueue[] sq = new SendQueue[send.size()];
							for (int i =0; i < send.size(); i++) {
								if(send.elementAt(i).sendstate == 4) {
									send.elementAt(i).sendstate = 2;
								}
								sq[i] = send.elementAt(i);
							}
							SendQueueManager.updateSendQueue(AppContext.getInstance().getEAccount(), sq);
							
							if(send.size() == 0) {
								SendQueueManager.deleteSendQueue(AppContext.getInstance().getEAccount());
							}
							
							sort();
							refreshSendQueueList();
							
							synchronized (lock) {
								
								System.out.println("队列等待2");
								
								islock=true;
								
								// The conditions are checked again while holding the monitor.
								// sendnotify also needs the monitor, so an entry added and
								// notified before this point prevents the wait rather than being
								// missed.
								if(send.size() == 0 || !AppContext.getInstance().isOnLine() || !FileOperation.checkSDcard()) {
									lock.wait();
								}
								
							}
						}
						
					}else{
						
						// Without a network, entries left in state 4 become failed (0), not
						// waiting (2) as in the branch above.
						SendQueue[] sq = new SendQueue[send.size()];
						for (int i =0; i < send.size(); i++) {
							if(send.elementAt(i).sendstate == 4) {
								send.elementAt(i).sendstate = 0;
							}
							sq[i] = send.elementAt(i);
						}
						SendQueueManager.updateSendQueue(AppContext.getInstance().getEAccount(), sq);
						
						if(send.size() == 0) {
							SendQueueManager.deleteSendQueue(AppContext.getInstance().getEAccount());
						}
						
						sort();
						refreshSendQueueList();
					
						synchronized (lock) {
							
							System.out.println("队列等待2");
							
							islock=true;
							// This wait has no condition, and only a notify on lock lets the loop
							// run again.
							lock.wait();
							
						}
					}	
				
				}
				
			} catch (Exception e) {
				// On any Exception, the head entry is marked failed with a failure count and time.
				// A new thread is started and stored in sendthread, and this one ends.
				e.printStackTrace();
				if ( send.size() > 0 ) {
					send.elementAt(0).sendstate=0;
					send.elementAt(0).failtime++;
					send.elementAt(0).upfailtime = ConditionUtil.getTimeMillis();
				}
				sendthread = new sendThread();
				sendthread.start();
				System.out.println("队列异常");
			}	catch (Error er) {
				// An Error, such as running out of memory, is handled the same way as an
				// Exception: the head is marked failed and a new thread replaces this one.
				er.printStackTrace();
				System.out.println("内存不足");
				if ( send.size() > 0 ) {
					send.elementAt(0).sendstate=0;
					send.elementAt(0).failtime++;
					send.elementAt(0).upfailtime = ConditionUtil.getTimeMillis();
				}
				sendthread = new sendThread();
				sendthread.start();
			}
		}		
		
	}
	/**
	 * 功能描述: 刷新发送队列显示的界面
	 * void
	 */
	public static void refreshSendQueueList () {
		// The fragment is a static field and is null when that screen is not open. Exceptions are
		// caught so that a screen problem does not end the send thread's loop.
		try {
			if(AppContext.getContext() != null){
				if(null != SendQueueManagerTabActivty.sendQueueFragment) {
				    SendQueueManagerTabActivty.sendQueueFragment.refreshSendQueueListByHandle();
				}
				ConditionUtil.sendQueueMessage();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Refreshes the history screen when its fragment exists. It is called after a successful send,
	 * and it catches exceptions for the same reason as refreshSendQueueList.
	 */
	public static void refreshViewHistroySendQueueList () {
		try {
			if(AppContext.getContext() != null)
				if (SendQueueManagerTabActivty.historyAffairFragment != null) {
					SendQueueManagerTabActivty.historyAffairFragment.refreshSendQueueListByHandle();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Refreshes only the percentage shown for the entry being sent, and it is called after each
	 * uploaded file.
	 */
	public static void refreshSendQueueListPercentag () {
		try {
			if(AppContext.getContext() != null)
				if(null != SendQueueManagerTabActivty.sendQueueFragment)
					SendQueueManagerTabActivty.sendQueueFragment.refreshPercentagByHandle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 功能描述: 提醒发送队列
	 * void
	 */
	public static void sendnotify(){
		// notify wakes one waiter, and in this class only sendThread waits on lock.
		try {
			synchronized (lock) {
				lock.notify();
				ConditionUtil.sendQueueMessage();   //List界面刷新传递参数
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能描述: 启动发送队列
	 * void
	 */
	public static void startSend(){
		// A thread is started only when none exists. Because a failed thread replaces itself,
		// sendthread stays non-null afterwards and this call does nothing.
		if(sendthread==null){
			    sendthread = new sendThread();
	     		sendthread.start();
	     		ConditionUtil.sendQueueMessage();   //List界面刷新传递参数
	     		
		}
	}
	
	/**
	 * Formats date as yyyy-MM-dd HH:mm:ss in GMT+08:00, padding each field to two digits. Calendar
	 * months start at 0, so the month is increased by 1: month index 2 is shown as "03".
	 */
	public static String getTime(Date date){
		TimeZone t = (TimeZone.getTimeZone("GMT+08:00"));
		Calendar calendar = Calendar.getInstance(t);
		calendar.setTime(date);
		int year   = calendar.get(Calendar.YEAR);
		int month   = calendar.get(Calendar.MONTH)+1;
		int day   = calendar.get(Calendar.DAY_OF_MONTH);
		int hour   = calendar.get(Calendar.HOUR_OF_DAY);
		int min   = calendar.get(Calendar.MINUTE);
		int ss   = calendar.get(Calendar.SECOND);
		String time = String.valueOf(year) + "-" + (month<10?"0":"")+ month + "-" + (day<10?"0":"") + day + " "+
		 (hour<10?"0":"") + hour + ":" + (min<10?"0":"") +  min + ":"+(ss<10?"0":"")+ss ;
		
		return time;

	}
	
	/**
	 * 功能描述: 设置企业对应的IP信息
	 * @param ent enterprisenumber、gpslocation
	 * void
	 */
	public static void setEnterpriseIP(Entity.EnterpriseObj ent){
			// A server entry found in EMAP for the enterprise number wins. Otherwise, a
			// gpslocation starting with "@" is read as host:port, so "@h:80" gives host "h" and
			// port 80. Any other value leaves the server address unchanged.
			if(ent != null) {
				if(ConditionUtil.EMAP != null) {
					Entity.EnterpriseServerObj kv = ConditionUtil.EMAP.get(ent.enterprisenumber);
					if(kv != null) {
						Consts.setEnterpriseIP(kv.ipaddress, kv.port);
						return;
					}
				}
				String ip = ent.gpslocation;
				if(ip.length() > 0){
					if(ip.substring(0, 1).equals("@")){
						String[] str = StringEx.split(ip.substring(1, ip.length()), ":");
						Consts.setEnterpriseIP(str[0], Integer.parseInt(str[1]));
					}
				}   
			}        
	}
}
