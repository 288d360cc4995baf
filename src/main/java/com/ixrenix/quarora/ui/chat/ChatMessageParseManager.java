package com.ixrenix.quarora.ui.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.ChatGroupDALEx;
import com.ixrenix.quarora.dalex.ChatMessageDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.MessageInstanceObj;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.ui.bean.ChatGroupItem;
import com.ixrenix.quarora.ui.bean.ChatMessageEntity;
import com.ixrenix.quarora.ui.bean.ReceiveQueue;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.Date;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.AppContext;

public class ChatMessageParseManager {
    public static Vector<ReceiveQueue> receive = new Vector<ReceiveQueue>();
    public static MessageRecvThread messageRecvThread = null;
    /**
     * A zero-length array used only as the monitor for wait and notify between the queue producers
     * and the receiver thread.
     */
    private static int[] lock = new int[0];
    /**
     * Set true only when the queue was found empty, so the thread blocks until processNotify wakes
     * it.
     */
    private static boolean bWaitting = false;
    
    /**
     * 保存联系人聊天的消息
     * @param objs
     * @return
     */
    public static boolean saveMessageToChatMessageDB(MessageInstanceObj objs) {
    	ChatMessageDALEx chatMessageDALEx = new ChatMessageDALEx();
    	boolean result = false;
    	
    	// A message already stored counts as success, so retries and duplicate deliveries do not
    	// insert it twice.
    	if(!chatMessageDALEx.isExistMessge(objs)) {
    		 ChatMessageEntity messageEntity = new ChatMessageEntity();
             // 登录名
             messageEntity.setUserName(UserProxy.getEAccount() + "");
             // 消息唯一Id
             messageEntity.setMessageId(objs.parentmessageid.toString());
             // 聊天信息
             messageEntity.setMessageContent(objs.content);
             // 消息类型--文本、语音、图片类型
             messageEntity.setMessageType("1");
             // 说话对象索引
             messageEntity.setMessageIndex("recefrom");
             // 发送方标识
             messageEntity.setMessageSender(String.valueOf(objs.sender));
             // 发送者名字
             messageEntity.setMessageSenderName(objs.title);
             // 发送时间
             String sTime = DateUtil.getTimeEx(objs.sendtime);
             messageEntity.setMessageTime(sTime);
             // 消息的接收方
             messageEntity.setMessageReceiver(String.valueOf(objs.receiver));
             // 消息当前状态 --初始值是 1
             messageEntity.setMessageStatus("1");
             // 消息标题
             messageEntity.setMessageTitle(QuaroraApplication.getInstance().getString(R.string.chat_msg));
             // 消息所属圈子
             String circleid = objs.extendid.toString().toUpperCase();
             messageEntity.setCircleId(circleid);
             result = chatMessageDALEx.AddMessage(messageEntity);
    	} else {
    		result = true;
    	}
    	
    	return result;
    }
    
    /**
     * 消息直达的是群组，更新群组的消息
     * 消息有同一个群组的最新的时间和一个是否已读的状态
     * @param objs
     * @return
     */
    public static boolean updateMessageToGroupMessageDB(MessageInstanceObj objs) {
    	boolean result = false;
    	// 转化为大写
    	if(StringUtil.isNotBlank(objs.extendid.toString())) {
         	String circleid = objs.extendid.toString().toUpperCase();
         	ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
         	// 原有数量
         	int unReadMessageCount = chatGroupDALEx.getUnReadMessageCount(circleid);
         	ContentValues values = new ContentValues();
         	values.put("dealtime", DateUtil.getTimeEx(objs.sendtime));
         	values.put("unreadcount", String.valueOf(unReadMessageCount + 1));
         	values.put("readstatus", "0");
         	if(chatGroupDALEx.updateCircle(UserProxy.getEAccount(), circleid, values)) {
         		result = true;
         	}
         }
    	
    	return result;
    }
    
    /*
     * 更新未读消息的数量
     */
	public static boolean updateMessageCountToGroupMessageDB(
			MessageInstanceObj objs) {
		boolean result = false;
		// 转化为大写
    	if(StringUtil.isNotBlank(objs.extendid.toString())) {
         	String circleid = objs.extendid.toString().toUpperCase();
         	ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
         	// 原有数量
         	int unReadMessageCount = chatGroupDALEx.getUnReadMessageCount(circleid);
         	ContentValues values = new ContentValues();
         	values.put("unreadcount", String.valueOf(unReadMessageCount + 1));
         	if(chatGroupDALEx.updateCircle(UserProxy.getEAccount(), circleid, values)) {
         		result = true;
         	}
         }
    	
    	return result;
	}
    
    /**
     * 保存消息至群组消息表
     * @param objs
     * @return
     */
    public static boolean saveMessageToGroupMessageDB(MessageInstanceObj objs) {
         
    	 boolean result = true;
         
         if(!TextUtils.isEmpty(objs.extendid.toString())) {
        	 String sCirclrid = String.valueOf(objs.extendid).toUpperCase();
             String userName = objs.title;// 特别注意........如果是群组消息时，title的值是群组的名字
             String contactNumber = String.valueOf(objs.sender);
             // The creator marker is the fixed text "xxx", not the sender.
             String createby = "xxx";
             String createTime = DateUtil.getTimeNotIncludeSecond(new Date(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(),
                 true)));

             ChatGroupItem groupItem = new ChatGroupItem();
             groupItem.setEAccount(UserProxy.getEAccount() + "");
             // 圈子ID
             groupItem.setXwCircleid(sCirclrid);
             // 圈子类型
             groupItem.setXwCircleType("3");// 3 客户端群组
             // 创建者标识
             groupItem.setXwCreateBy(createby);
             // 状态
             groupItem.setXwStatus("1");// 1 表示用户在列表中是正常的状态
             // 码号
             groupItem.setUserNumber(contactNumber);
             // 群组名字
             if (userName == null) {
                 userName = "unnamed";
             }
             groupItem.setUserName(userName);
             // 当前群组的最新消息的时间
             groupItem.setMessageUpdateTime(createTime);
             // 未读消息的次数，初始默认为0次
             groupItem.setUnreadcount("0");
             // 群组的logourl
             groupItem.setLogoUrl("null");
             // 保存群组的消息
             ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
            
             // The return value of saveGroupItem is not checked, so this method returns true
             // whenever extendid is non-empty.
             chatGroupDALEx.saveGroupItem(groupItem, UserProxy.getEAccount());
         } else {
        	 result = false;
         }
         return result;
    }
    /**
     * 解析聊天消息
     * @param objs
     * @return boolean 返回解析结果，是否解析成功
     */
    public static boolean parseChatMessage(MessageInstanceObj objs) {
    	boolean result = true;
        // Only type 70 with content is handled; any other message returns true, so the queue drops
        // it without retrying.
        if (objs.messagetype == 70 && objs.content != null) {
        	    ChatGroupDALEx chatGroupDALEx = new ChatGroupDALEx();
            	// 先判断现有数据库中是否存在群组
                if(chatGroupDALEx.isExistGroupItem(UserProxy.getEAccount(), objs.extendid.toString().toUpperCase())) {
                  	boolean bSave = updateMessageToGroupMessageDB(objs);
                  	// If the group update fails, result stays true and the message is dequeued
                  	// without being saved.
                  	if(bSave) {
                  		boolean bSaveEx = saveMessageToChatMessageDB(objs);
                       	if(bSaveEx) {
                       		sendUpdateUIBroad(objs);
                       	} else {
                       		result = false;
                       	}
                  	}
                 } else {
                 	  // A new circle is created with unread count 0 and then raised to 1 by the
                 	  // next step.
                 	  boolean bSave = saveMessageToGroupMessageDB(objs);
                 	  if(bSave) {
                 		  boolean bSaveEx = updateMessageCountToGroupMessageDB(objs);
                 		  if(bSaveEx) {
                 			 boolean bSaveExx = saveMessageToChatMessageDB(objs);
                 			 if(bSaveExx) {
                 				sendUpdateUIBroad(objs);
                 			 } else {
                 				 result = false;
                 			 }
                 		  }
                 	  }
                 }
        } 
        
        return result;
    }
    
    private static long ctime = 0;

    /**
     * 发送聊天消息的通知
     * @param mes
     * @param noticeId
     */
    public static void showChatMessageNotification(String mes, int noticeId) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext());
            Intent intent = new Intent(AppContext.getContext(), ViewPagerIndicatorActivity.class);
            intent.putExtra("chatmsg", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setAutoCancel(true).setSmallIcon(R.drawable.logo_on).setWhen(System.currentTimeMillis())
                    .setTicker(mes).setContentTitle(mes).setContentText(QuaroraApplication.getInstance().getString(R.string.quarora_msg))
                    .setContentIntent(pendingIntent);
            // 5秒内只响一次提示音
            if (System.currentTimeMillis() - ctime > 5 * 1000) {
                ctime = 0;
            }
            if (0 == ctime) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
                ctime = System.currentTimeMillis();
            } 
            Notification notif = builder.build();

            NotificationManager nm = (NotificationManager) AppContext.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(noticeId, notif);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * addQueueEx skips the wake-up, so items added through it wait until the next notify.
     */
    public static void addQueue(ReceiveQueue rq) {
        receive.addElement(rq);
        processNotify();
    }

    public static void addQueueEx(ReceiveQueue rq) {
        receive.addElement(rq);
    }

    public static boolean delQueue(ReceiveQueue rq) {
        return receive.removeElement(rq);
    }

    /**
     * 进行解析队列，如果有数据在队列中则进行解析
     */
    public static void processNotify() {
        try {
            synchronized (lock) {
                // If this notify arrives while the thread is not yet in wait, it is lost; the
                // thread checks the queue under the lock before it waits, so it does not block.
                lock.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class MessageRecvThread extends Thread {
        @Override
        public void run() {
            try {
                Log.v("MessageRecvThread is Running", "消息接收线程运行");
                while (true) {
                	// 循环当前解析队列，一旦有的话，则立即进行解析
                    if (!HttpNetUtil.isConnectInternet(AppContext.getContext())) {
                    	// 如果没有网络
                    } else {
                        bWaitting = false;
                        if (receive.size() > 0) {
                            ReceiveQueue currqueue = receive.elementAt(0);
                            boolean bok = true;
                            int times = 0;
                            while (bok) {
                                // Each item gets up to three parse attempts in a row and is then
                                // dropped, so one bad message cannot stall the queue.
                                if (times == 3) {
                                    delQueue(currqueue);
                                    break;
                                } else {
                                    MessageInstanceObj messageobj = currqueue.messageobj;
                                    boolean bSuccess = parseChatMessage(messageobj);
                                    if (bSuccess) {
                                    	// 解析成功，删除当前队列
                                        delQueue(currqueue);
                                        bok = false;
                                    } else {
                                        times++;
                                    }
                                }
                            }
                        }

                        if (receive.size() == 0) {
                        	// 如果当前解析队列仍然为空
                            bWaitting = true;
                        } 
                        if (bWaitting) {
                            Log.v("MessageRecvThread is Running","队列等待...");
                            synchronized (lock) {
                                try {
                                    if (receive.size() == 0) {
                                        lock.wait();
                                    }
                                } catch (Exception ex) {
                                	// 忽略
                                }
                            }
                        }
                    } 
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("队列异常");
                // messageRecvThread is cleared first, so this restart creates a new thread.
                messageRecvThread = null;
                startRecvThread();
            } catch (Error e) {
                e.printStackTrace();
                System.out.println("内存不足");
                messageRecvThread = null;
                startRecvThread();
            }

        }
    }

    public static void startRecvThread() {
    	// 如果解析线程尚未创建
        if (messageRecvThread == null) {
            messageRecvThread = new MessageRecvThread();
            messageRecvThread.start();
        }

    }
    
    /**
     * 打包数据，用于广播更新当前界面
     * @param objs
     */
    public static void sendUpdateUIBroad(MessageInstanceObj objs) {
    	 Intent send_intent = new Intent();
         // Sent only through LocalBroadcastManager, so only receivers registered in this process
         // get it.
         send_intent.setAction("xw.quarora.action.chat.receiver");
         send_intent.putExtra("messageid", String.valueOf(objs.parentmessageid));
         send_intent.putExtra("circleid", String.valueOf(objs.extendid).toUpperCase());
         send_intent.putExtra("messagecontent", objs.content);
         send_intent.putExtra("sender", String.valueOf(objs.sender));
         send_intent.putExtra("xwmisendername", String.valueOf(objs.title));
         send_intent.putExtra("sendtime", DateUtil.getTime(objs.sendtime));
         send_intent.putExtra("receiver", String.valueOf(objs.receiver));
         send_intent.putExtra("status", String.valueOf(objs.status));
         send_intent.putExtra("important", String.valueOf(objs.important));
         send_intent.putExtra("enterprisenumber", String.valueOf(objs.enterprisenumber));
         LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(send_intent);
    }
    
    /**
     * 更新发送消息状态
     * @param messageid
     * @param circleid
     * @param status
     */
    public static void updateChatSendMessage(String messageid, String circleid, String status) {
    	ContentValues values = new ContentValues();
    	values.put("xwstatus", status);
    	ChatMessageDALEx chatMessageDALEx = new ChatMessageDALEx();
    	chatMessageDALEx.updateMessage(messageid, circleid, values);
    }
}
