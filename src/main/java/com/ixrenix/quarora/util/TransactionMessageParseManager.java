/*
 * Takes pushed workflow and comment messages off a shared Vector queue on one background thread,
 * stores them in the local database, then broadcasts a UI update and posts a notification.
 * Producers call addQueue, which appends and wakes the thread through the lock monitor, while
 * addQueueEx appends without waking it. startRecvThread creates the thread when none exists. The
 * thread takes the head entry, passes it to parseEventMessage, removes it, and waits on lock when
 * the queue is empty. parseEventMessage splits the content on '|' into entities, inserts or
 * updates them, and calls sendUpdateUIBroadcast.
 */
package com.ixrenix.quarora.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.CommentContentDALEx;
import com.ixrenix.quarora.dalex.EventMessageDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.ui.bean.CommentEntity;
import com.ixrenix.quarora.ui.bean.EventMsgEntity;
import com.ixrenix.quarora.ui.bean.ReceiveQueue;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.Vector;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.AppContext;

public class TransactionMessageParseManager {
	/**
	 * 处理推送过来的流程消息和评论消息
	 */

	public static final  String TAG = "TransactionMessageParseManager";
	
    /**
     * Time of the last notification that played a sound; 0 means the next notification may play
     * one.
     */
    private static long ctime = 0;
	
	public static Vector<ReceiveQueue> receive = new Vector<ReceiveQueue>();
	public static EventMessageRecvThread eventMessageRecvThread = null;
	/**
	 * Zero-length array used only as the monitor for wait and notify between the producers and the
	 * receiving thread.
	 */
	private static int[] lock = new int[0];
	/**
	 * Set by the receiving thread when the queue is empty, and read in the same pass to decide
	 * whether to wait.
	 */
	private static boolean bWaitting = false;

    /**
     * 保存流程消息到数据库
     */
    public static boolean saveMessageToEventMessageDB(EventMsgEntity msgEntity) {
    	EventMessageDALEx eventMessageDALEx = new EventMessageDALEx();
    	return eventMessageDALEx.saveMessage(msgEntity);
    }

    private static boolean saveMessageToCommentMessageDB(CommentEntity commentEntity) {
    	CommentContentDALEx commentDALEx = new CommentContentDALEx();
    	return commentDALEx.saveCommentMessage(commentEntity);
    }
    
    /**
     * Updates the row whose workflow instance id matches. The custom name is not among the written
     * columns. For non-empty content, groupEventMessageEntity sets readstatus to 0, so an update
     * marks the message unread again.
     */
    public static void updateEventMessage(EventMsgEntity msgEntity){
    	ContentValues values = new ContentValues();
        values.put("senderid", msgEntity.getSenderid());
        values.put("sendername", msgEntity.getSendername());
        values.put("receiveid", msgEntity.getReceEventid());
        values.put("receivename", msgEntity.getReceEventname());
        values.put("createtime", msgEntity.getCreatetime());
        values.put("updatetime", msgEntity.getUpdatetime());
        values.put("readstatus", msgEntity.getReadstatus());
        //更新
        EventMessageDALEx eventMessageDALEx = new EventMessageDALEx();
        eventMessageDALEx.updateMessage(msgEntity.getWorkflowinstanceid(), values);
    }
    /**
     * 客户端收到流程消息后调用该方法，进行流程消息及评论消息的处理
     * @param msgobj 流程消息
     * @return 始终返回true
     */
    public static boolean parseEventMessage(Entity.MessageInstanceObj msgobj) {
    	// Type 80 is a workflow message and type 81 a comment; any other type, or null content,
    	// falls through with nothing stored or shown.
    	if (msgobj.messagetype == 80 && msgobj.content != null){
			//流程消息
			EventMessageDALEx mEventMessageDALEx = new EventMessageDALEx();
			EventMsgEntity eventMsgEntity = groupEventMessageEntity(msgobj);
			if(!(mEventMessageDALEx.isExistMessage(eventMsgEntity))){
				saveMessageToEventMessageDB(eventMsgEntity);
			}else{
				updateEventMessage(eventMsgEntity);
			}
			String notify = eventMsgEntity.getSendername() + QuaroraApplication.getInstance().getResources().getString(R.string.util_tmpm_send_you_new_message);
			sendUpdateUIBroadcast(eventMsgEntity.getWorkflowinstanceid(),notify);
			
		}else if (msgobj.messagetype == 81 && msgobj.content != null){
			//评论消息
			CommentContentDALEx commentDALEx = new CommentContentDALEx();
			CommentEntity commentEntity = groupCommentMessageEntity(msgobj);
			// A comment already stored under the same id is not saved again, but the workflow
			// message below is still inserted or updated and a notification is still posted.
			if(!commentDALEx.isExistComment(commentEntity.getXwckcmtid())){
				if(saveMessageToCommentMessageDB(commentEntity)){
					//保存成功
					Log.d(TAG, "msg content is : " + msgobj.content);
				}
			}
			
			
			//插入一条新的流程消息
			EventMsgEntity eventMsgEntity = groupEventMessageEntity(msgobj);
			EventMessageDALEx mEventMessageDALEx = new EventMessageDALEx();
			if(!(mEventMessageDALEx.isExistMessage(eventMsgEntity))){
				saveMessageToEventMessageDB(eventMsgEntity);
			}else{
				updateEventMessage(eventMsgEntity);
			}
			String notify = commentEntity.getXwckcmtusername() + QuaroraApplication.getInstance().getResources().getString(R.string.util_tmpm_comment_you_new_message);
			// The broadcast carries the comment's affair id, which is field 0 of the content and
			// the same value groupEventMessageEntity stored as the workflow instance id.
			sendUpdateUIBroadcast(commentEntity.getXwckcmtaffairid(),notify);
		}
    	// Every path returns true, so the receiving thread removes the entry after one parse.
    	return true;
    }

	/**
   	 * 将消息内容按'|'拆分，组装流程消息实体对象
   	 */
    private static EventMsgEntity groupEventMessageEntity(Entity.MessageInstanceObj msgobj) {
    	String[] arr = StringUtil.splitInsertSpaceDefault(msgobj.content, '|');
    	EventMsgEntity eventMsgEntity = new EventMsgEntity();
		// Field positions depend on the field count. With fewer than 9 fields, index 5 is the
		// create time and index 6 the update time. With 9 or more, index 5 is skipped and index 6
		// sets both. Example: a 10-field message uses arr[6] for both times and ignores arr[5],
		// arr[8] and arr[9]. A null or empty split returns an entity with no fields set, not even
		// readstatus.
		if(arr != null && arr.length > 0){
			if(arr.length < 9){
				for(int i = 0; i < arr.length; i++){
					String tmpStr;
					if(arr[i] == null)
						tmpStr = "";
					else{
						tmpStr = arr[i];
					}
					if(i == 0){
						eventMsgEntity.setWorkflowinstanceid(tmpStr);
					}else if(i == 1){
						eventMsgEntity.setReceEventid(tmpStr);
					}else if(i == 2){
						eventMsgEntity.setReceEventname(tmpStr);
					}else if(i == 3){
						eventMsgEntity.setSenderid(tmpStr);
					}else if(i == 4){
						eventMsgEntity.setSendername(tmpStr);
					}else if(i == 5){
						eventMsgEntity.setCreatetime(tmpStr);
					}else if(i == 6){
						eventMsgEntity.setUpdatetime(tmpStr);
					}else if(i == 7){
						eventMsgEntity.setCustomName(tmpStr);
					}
				}
				eventMsgEntity.setReadstatus("0");
			}else{
				
	    		for(int i = 0; i < arr.length; i++){
	    			String tmpStr;
					if(arr[i] == null)
						tmpStr = "";
					else{
						tmpStr = arr[i];
					}
					if(i == 0){
						eventMsgEntity.setWorkflowinstanceid(tmpStr);
					}else if(i == 1){
						eventMsgEntity.setReceEventid(tmpStr);
					}else if(i == 2){
						eventMsgEntity.setReceEventname(tmpStr);
					}else if(i == 3){
						eventMsgEntity.setSenderid(tmpStr);
					}else if(i == 4){
						eventMsgEntity.setSendername(tmpStr);
					}else if(i == 6){
						eventMsgEntity.setCreatetime(tmpStr);
						eventMsgEntity.setUpdatetime(tmpStr);
					}else if(i == 7){
						eventMsgEntity.setCustomName(tmpStr);
					}
				}
	    		eventMsgEntity.setReadstatus("0");
			}  		
    	} 
    	return eventMsgEntity;
	}
    
    private static CommentEntity groupCommentMessageEntity(Entity.MessageInstanceObj msgobj) {
    	// Only indices 0, 6, 8, 9, 10 and 11 are read, so the user name needs at least 12 fields;
    	// fields missing from a shorter message stay unset on the entity.
    	String[] arr = StringUtil.splitInsertSpaceDefault(msgobj.content, '|');
    	CommentEntity commentEntity = new CommentEntity();
		if(arr != null && arr.length > 0){
    		for(int i = 0; i < arr.length; i++){
    			String tmpStr;
				if(arr[i] == null)
					tmpStr = "";
				else{
					tmpStr = arr[i];
				}
				if(i == 0){
					commentEntity.setXwckcmtaffairid(tmpStr);
				}else if(i == 10){
					commentEntity.setXwckcmtusernumber(tmpStr);
				}else if(i == 11){
					commentEntity.setXwckcmtusername(tmpStr);
				}else if(i == 6){
					commentEntity.setXwchcmtdate(tmpStr);
				}else if(i == 8){
					commentEntity.setXwckcmtcontent(tmpStr);
				}else if(i == 9){
					commentEntity.setXwckcmtid(tmpStr);
				}
    		}
    	} 
    	return commentEntity;
	}


    /**
     * 显示消息通知
     * @param mes 通知消息
     * @param noticeId 通知ID号，唯一确定消息
     */
	@SuppressWarnings("deprecation")
	public static void showEventMessageNotification(String mes, int noticeId){
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext());
			Intent intent = new Intent(AppContext.getContext(), ViewPagerIndicatorActivity.class);
			intent.putExtra("Eventmsg", true);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
			// extras on each call.
			PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setAutoCancel(true).setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis())
			.setTicker(mes).setContentTitle(mes).setContentText("星联消息").setContentIntent(pendingIntent);
			
			// 5秒内只响一次提示音
			if(System.currentTimeMillis() - ctime > 5000){
				ctime = 0;
			}
			if(0 == ctime){
				builder.setDefaults(Notification.DEFAULT_SOUND);
				ctime = System.currentTimeMillis();
			}

			Notification notif = builder.build();
			NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(noticeId, notif);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 添加即时消息到队列中
	 * @param rq
	 */
	public static void addQueue(ReceiveQueue rq){
		receive.addElement(rq);
		// Wakes the receiving thread if it is waiting. addQueueEx skips this step, so its entries
		// are handled only once a later call wakes the thread, or while the thread is still
		// looping.
		processNotify();
	}
	
	/**
	 * 添加即时消息到队列中
	 * 用于离线消息的处理
	 * @param rq
	 */
	public static void addQueueEx(ReceiveQueue rq){
		receive.addElement(rq);
	}
	
	public static boolean delQueue(ReceiveQueue rq){
		return receive.removeElement(rq);
	}

	/**
	 * 唤醒等待中的消息接收线程
	 */
	public static void processNotify(){
		try {
			synchronized (lock) {
				// Wakes at most one waiter; the receiving thread is the one that waits on lock.
				lock.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启即时消息接收线程
	 */
	public static void startRecvThread(){
		// Calls made while a thread is already stored in the field do nothing.
		if(null == eventMessageRecvThread){ 
			eventMessageRecvThread = new EventMessageRecvThread();
			eventMessageRecvThread.start();
		}
	}
	
	/**
	 * Sends a local broadcast carrying the workflow instance id, then posts the notification under
	 * the fixed id 1048836, so each new notification replaces the one shown before.
	 */
	public static void sendUpdateUIBroadcast(String sid,String snotify){
		Intent send_intent = new Intent();
        send_intent.setAction("xw.quarora.action.eventmsg.receiver"); 
        send_intent.putExtra("workflowinstanceid", sid);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(send_intent);
		showEventMessageNotification(snotify, 1048836);//解析完成后显示通知
	}
	
	/**
	 * 接收即时消息线程
	 */
	public static class EventMessageRecvThread extends Thread{
		@Override
		public void run() {
			try {
				Log.v("MessageRecvThread is Running", "消息接收线程运行");
				while (true) {
					// 判断网络是否连接
					if (HttpNetUtil.isConnectInternet(AppContext.getContext())) { 
						bWaitting=false;
						if(receive.size() > 0) {
							// Only the head element is handled per pass, and it stays in the queue
							// until parseEventMessage has run.
							ReceiveQueue currqueue = receive.elementAt(0);
							boolean bok = true;
							int times = 0;
							// Each head entry gets at most three parse attempts. An entry is
							// removed once parseEventMessage returns true.
							while(bok){
								if(times == 3){
									delQueue(currqueue);
									break;
								}
								Entity.MessageInstanceObj messageobj = currqueue.messageobj;
								boolean bSuccess = parseEventMessage(messageobj); 
								if(bSuccess){
									delQueue(currqueue);
									bok = false;
								}else{
									times++;
								}
							}
						}
						// 无数据
						if (receive.size() == 0) {
							bWaitting = true;
						}
				        // 等待
						if (bWaitting ) {
							Log.v("MessageRecvThread is Running", "队列等待...");
							synchronized (lock) {
								try {
									// The size is checked again while holding lock. A producer's
									// notify needs the same lock, so an element added after this
									// check still wakes the wait and is not missed.
									if (receive.size() == 0) {
										lock.wait();
									}
								} catch (Exception ex) {
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 恢复线程
				System.out.println("队列异常");
				// Any exception or Error ends this run. eventMessageRecvThread is cleared first,
				// so startRecvThread creates a new thread.
				eventMessageRecvThread = null;
				startRecvThread();
			} catch (Error err) {
				err.printStackTrace();
				// 恢复线程
				System.out.println("内存不足");
				eventMessageRecvThread = null;
				startRecvThread();
			}
		}
	}

}
