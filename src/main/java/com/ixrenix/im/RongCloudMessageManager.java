/*
 * Queues incoming RongCloud messages and drains them on one background thread that turns each into
 * a status-bar notification, a UI refresh broadcast or a friend-list update. Producers append to
 * the shared static queue and wake the worker through a shared monitor; the worker takes items
 * from the head one at a time and sleeps on that monitor when the queue is empty. The notification
 * sound is throttled through a shared timestamp so a burst of messages plays it at most once per
 * five seconds.
 */
package com.ixrenix.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrenix.im.message.DeAgreedFriendRequestMessage;
import com.ixrenix.im.model.RcMessageReceiveQueue;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Vector;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.AppContext;

public class RongCloudMessageManager {
    /**
     * Shared FIFO queue: producers append at the end, the worker always reads index 0 and removes
     * that same element once it is handled.
     */
    public static Vector<RcMessageReceiveQueue> receive = new Vector<RcMessageReceiveQueue>();
    /**
     * Handle to the single worker; null means none is running, and the worker sets it back to null
     * before restarting itself after an exception.
     */
    public static RcMessageRecvThread messageRecvThread = null;
    /**
     * Time in milliseconds of the last notification that played a sound, or 0 when the next one
     * should play it.
     */
    private static long ctime = 0;

    /**
     * Sends the five chat content types to the notification path and friend-agreement messages to
     * the friend-list update; other types are consumed with no effect. Every branch reaches the
     * final return, so the worker removes the item after one pass.
     */
    public static boolean parseChatMessage(RcMessageReceiveQueue messageobj) {
        Message message = messageobj.message;
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            messageReciveProcess(message);
        } else if (messageContent instanceof ImageMessage) {//图片消息
            messageReciveProcess(message);
        } else if (messageContent instanceof RichContentMessage) {
            messageReciveProcess(message);
        } else if (messageContent instanceof LocationMessage) {
            messageReciveProcess(message);
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            messageReciveProcess(message);
        } else if (messageContent instanceof InformationNotificationMessage) {//小灰条消息
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
        } else if (messageContent instanceof DeAgreedFriendRequestMessage) {//好友请求同意
            DeAgreedFriendRequestMessage deAgreedFriendRequestMessage = (DeAgreedFriendRequestMessage) messageContent;
            receiveAgreeSuccess(deAgreedFriendRequestMessage);
        } else if (messageContent instanceof ContactNotificationMessage) {//联系人信息、
        }

        return true;
    }


    /**
     * 消息接收 弹出Notification
     *
     * @param message
     */
    private static void messageReciveProcess(Message message) {
        MessageContent messageContent = message.getContent();
        // Falls back to the raw sender id when no user info is cached or its name is blank.
        UserInfo userinfo = RongCloudEvent.getInstance().getUserInfo(message.getSenderUserId());
        String messageSenderName;
        if (userinfo != null && StringUtil.isNotBlank(userinfo.getName())) {
            messageSenderName = userinfo.getName();
        } else {
            messageSenderName = message.getSenderUserId();
        }
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            // All types share one notification id, so each new message replaces the previous
            // notification instead of stacking.
            RCloudMessageNotification(textMessage.getContent(), messageSenderName, 0x100103);
        } else if (messageContent instanceof ImageMessage) {//图片消息
            RCloudMessageNotification("图片", messageSenderName, 0x100103);
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            RCloudMessageNotification("语音", messageSenderName, 0x100103);
        } else if (messageContent instanceof LocationMessage) {//定位消息
            RCloudMessageNotification("定位", messageSenderName, 0x100103);
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RCloudMessageNotification("图文", messageSenderName, 0x100103);
        }
        // Sent for every message routed here, whether or not a notification branch matched.
        sendBroadToUpdateUI();
    }

    private static void receiveAgreeSuccess(DeAgreedFriendRequestMessage deAgreedFriendRequestMessage) {
        ArrayList<UserInfo> userInfo = new ArrayList<UserInfo>();
        if (RongCloudContext.getInstance() != null) {
            // Appends the accepted user to the current friend list and stores it back; the list is
            // not checked for an existing entry, so a repeated message adds the user again.
            userInfo = RongCloudContext.getInstance().getFriends();
            userInfo.add(deAgreedFriendRequestMessage.getUserInfo());
            RongCloudContext.getInstance().setFriends(userInfo);
        }
    }

    private static void sendBroadToUpdateUI() {
        Intent send_intent = new Intent();
        // Receivers must register for this exact action with LocalBroadcastManager, since the
        // broadcast stays inside the app process.
        send_intent.setAction("xw.quarora.action.rcloud.message_receive");
        if (AppContext.getContext() != null) {
            //使用sendBroadcast 来交互广播信息。
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(send_intent);
        }
    }


    /**
     * Callers pass the message text or type label first and the sender name second, so the sender
     * name becomes the ticker and title and the text becomes the body.
     */
    private static void RCloudMessageNotification(String messagetype, String messagecontent, int noticeId) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext());
            Intent intent = new Intent(AppContext.getContext(), ViewPagerIndicatorActivity.class);
            intent.putExtra("Eventmsg", true);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // notification, replacing its extras each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setAutoCancel(true)
                    .setSmallIcon(R.drawable.logo_on)
                    .setTicker(messagecontent)
                    .setContentTitle(messagecontent)
                    .setContentText(messagetype)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis());

            // Example: a sound at 10000 sets ctime to 10000; a message at 12000 is silent because
            // only 2000 ms passed; one at 16000 is 6000 ms later, so ctime resets and the sound
            // plays again. Silent notifications do not move ctime, so the window counts from the
            // last sounded one.
            if (System.currentTimeMillis() - ctime > 5000) {
                ctime = 0;
            }
            if (0 == ctime) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
                ctime = System.currentTimeMillis();
            }

            Notification notif = builder.build();
            NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知用户生成标题栏消息通知
            nm.notify(noticeId, notif);
        } catch (Exception e) { //在这拦截所有异常
            e.printStackTrace();
        }
    }

    /**
     * Enqueues and wakes the worker so the item is handled at once.
     */
    public static void addQueue(RcMessageReceiveQueue rq) {
        receive.addElement(rq);
        processNotify();
    }


    /**
     * Enqueues without waking the worker; the item waits until the next notify or until the
     * worker's loop finds it.
     */
    public static void addQueueEx(RcMessageReceiveQueue rq) {
        receive.addElement(rq);
    }

    public static boolean delQueue(RcMessageReceiveQueue rq) {
        return receive.removeElement(rq);
    }

    public static void processNotify() {
        //唤醒等待中的接收线程
        try {
            // notify must be called while holding the same monitor the worker waits on, or it
            // throws IllegalMonitorStateException.
            synchronized (lock) {
                lock.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-length array used only as the wait/notify monitor shared by producers and the worker.
     */
    private static int lock[] = new int[0];
    private static boolean bWaitting = false;

    /**
     * Starts a worker only when none is recorded, which is also how the worker restarts itself
     * after clearing the handle.
     */
    public static void startRecvThread() {
        if (messageRecvThread == null) {
            messageRecvThread = new RcMessageRecvThread();
            messageRecvThread.start();
        }
    }

    public static class RcMessageRecvThread extends Thread {
        public void run() {
            try {
                while (true) {
                    // Items are processed only while a network connection is reported; otherwise
                    // the loop runs again without taking anything.
                    if (HttpNetUtil.isConnectInternet(AppContext.getContext())) {
                        bWaitting = false;
                        if (receive.size() > 0) {
                            RcMessageReceiveQueue currqueue = receive.elementAt(0);
                            boolean bok = true;
                            int times = 0;
                            while (bok) {
                                // After three failed parses the item is dropped so one bad message
                                // cannot block the queue.
                                if (times == 3) {
                                    delQueue(currqueue);
                                    break;
                                }
                                boolean bSuccess = parseChatMessage(currqueue);

                                if (bSuccess) {
                                    bok = false;
                                    delQueue(currqueue);
                                } else {
                                    times++;
                                }
                            }
                        }


                        if (receive.size() == 0) {
                            bWaitting = true;
                        }
                        if (bWaitting) {
                            synchronized (lock) {
                                try {
                                    // The size is rechecked under the monitor so the worker does
                                    // not sleep when an item arrived after the earlier emptiness
                                    // check.
                                    if (receive.size() == 0) {
                                        lock.wait();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("队列异常");
                // Clearing the handle first lets startRecvThread create a replacement thread; this
                // one then returns and ends.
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
}
