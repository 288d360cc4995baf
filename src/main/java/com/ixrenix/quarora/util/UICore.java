/*
 * Process-wide singleton holding UI state shared across the app: the running EtionService, a
 * weakly held contact list adapter, a cached ConnectivityManager and the public info, enteryType
 * and workflow fields. It posts and cancels status-bar notifications through the
 * NotificationManager of AppContext's current context. A shared ctime timestamp limits the
 * notification sound. The eventTask overloads build and execute a CommandTaskEvent, passing the
 * command id as a string, and print any exception instead of throwing it. quitapp tears the state
 * down and nulls the instance, so a later getInstance call builds a fresh one.
 */
package com.ixrenix.quarora.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.data.ContactListAdapter;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import java.lang.ref.WeakReference;
import java.util.Date;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.mode.InfomationObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class UICore {
	/**
	 * Created eagerly, but quitapp sets it to null; getInstance then recreates it on demand.
	 */
	private static UICore ins = new UICore();
	/**
	 * Held weakly so the adapter can still be collected; the getter returns null once it is.
	 */
	private WeakReference<ContactListAdapter> eContactList;
	/**
	 * Filled lazily by getNetWorkInfo, so getConnectivityManager returns null until that has run
	 * once.
	 */
	private ConnectivityManager conMgr;
	public InfomationObj info;
	public int enteryType;
	public Entity.WorkflowObj workflow;
	private EtionService service;
	/**
	 * Time of the last notification that played a sound, where zero means the next one will;
	 * shared by gotoMsgNotification and showNotificationAutoCancle.
	 */
	private long ctime=0;
	private String msgDate = null;
	
	private UICore() {
	}

	public static UICore getInstance() {
		if (ins == null) {
			ins = new UICore();
		}
		return ins;
	}
	
	public String getOnlineStaterStr(Context c, boolean isOnlink) {
		return isOnlink ? c.getString(R.string.onlink) :
			c.getString(R.string.offlink);
	}

	
	/**
	 * Does nothing when AppContext has no current context.
	 */
	public void cancelInBackground() {
		if (AppContext.getContext() != null)
			doCancelInBackground(AppContext.getContext());
	}
	
	private void doCancelInBackground(Context context) {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels by id R.drawable.icon, the same id gotoBackground passes to startForeground.
		nm.cancel(R.drawable.icon);
	}

	public String getMsgDate() {
		return msgDate;
	}

	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}
	
	/**
	 * Posts only when AppContext's current context is a BasicSherlockActivity or a
	 * ViewPagerIndicatorActivity; in any other case nothing is shown, though the sound timestamp
	 * may still be updated. Exceptions are printed, not thrown.
	 */
	public void gotoMsgNotification(String title,String sendtime) {
		try {
			 
				NotificationManager nm = (NotificationManager)AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notify = new Notification(R.drawable.email_icon, title, System.currentTimeMillis() );
				// play the sound at most once every 5 seconds
				if (System.currentTimeMillis()-ctime>5000) {
					ctime=0;	
				}
				if (0==ctime) {
					notify.defaults = Notification.DEFAULT_SOUND;
					ctime=System.currentTimeMillis();
				}
				notify.flags = Notification.FLAG_AUTO_CANCEL;
				if (AppContext.getContext() instanceof BasicSherlockActivity) {
					Intent notificationIntent = new Intent(AppContext.getContext(), ViewPagerIndicatorActivity.class);  
		            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		            notificationIntent.addFlags(Notification.FLAG_ONGOING_EVENT);  
		            notificationIntent.putExtra("downloadSelected",1);	
		    		// Sets AppContext's info-notification flag before the notification is posted.
		    		AppContext.getInstance().setInfoNotification2InfoItem(true);
		            PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
		            notify.setLatestEventInfo(AppContext.getContext(), "标题：" + title, sendtime, contentIntent);  
		            // Uses id R.drawable.icon_addpic_unfocused, shared with
		            // showNotificationAutoCancle and doMsgNotification, so each new post replaces
		            // the previous message notification.
		            nm.notify(R.drawable.icon_addpic_unfocused, notify);
				}
				else if(AppContext.getContext() instanceof ViewPagerIndicatorActivity)
				{
					Intent notificationIntent = new Intent();
					notificationIntent.setAction("action_receive_info");
					// In this branch, tapping sends a broadcast with action "action_receive_info"
					// instead of starting an activity.
					PendingIntent contentIntent = PendingIntent.getBroadcast(AppContext.getContext(),1008611, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					notify.setLatestEventInfo(AppContext.getContext(), "标题：" + title, sendtime, contentIntent);  
		            nm.notify(R.drawable.icon_addpic_unfocused, notify);
				}
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the message notification posted under id R.drawable.icon_addpic_unfocused.
	 */
	public void doMsgNotification() {
		try {
			 
			NotificationManager nm = (NotificationManager)AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(R.drawable.icon_addpic_unfocused);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an ongoing notification from the notification_app_running layout, showing the app
	 * name, an empty status and the current time. It is shown only through startForeground, so
	 * with no service set it is built and then dropped.
	 */
	public void gotoBackground(Context context) {
		if (context != null) {
			try {
				Notification notification = new Notification(R.drawable.icon,
						context.getString(R.string.app_name), System
								.currentTimeMillis());
				RemoteViews remoteViews = new RemoteViews(context
						.getPackageName(), R.layout.notification_app_running);
				notification.contentView = remoteViews;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
 
					String message = context.getString(R.string.app_name);
					notification.contentView.setTextViewText(R.id.message,
							message);
					notification.contentView.setTextViewText(R.id.status_info, "");
 
				notification.contentView.setTextViewText(R.id.time,getCurrentTime());
				// Targets the class of AppContext's current context, with launcher action and
				// category, so a tap returns to the app's task.
				Intent intent = new Intent(context, AppContext.getContext().getClass());
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				notification.contentIntent = PendingIntent.getActivity(context,
						0, intent, 0);
				if (service != null) {
					service.startForeground(R.drawable.icon, notification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows time of day when the timestamp is today, otherwise a date, in the device's configured
	 * formats.
	 */
	private CharSequence getCurrentTime() {
		// This local shadows the ctime field, so the sound throttle is not touched here.
		long ctime = ConditionUtil.getTimeMillis();
		Date date = new Date(ctime);
		String str = null;
		if (DateUtils.isToday(ctime))
			str = android.text.format.DateFormat.getTimeFormat(AppContext.getContext()).format(date);
		else
			str = android.text.format.DateFormat.getDateFormat(AppContext.getContext()).format(date);
		return str;
	}
	
	public ConnectivityManager getConnectivityManager() {
		return conMgr;
	}
	/**
	 * Returns null when there is no context yet, and also when the ConnectivityManager reports no
	 * active network.
	 */
	public NetworkInfo getNetWorkInfo() {
		if (conMgr == null) {
			if (AppContext.getContext() == null)
				return null;
			conMgr = (ConnectivityManager)AppContext.getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
		}
		return conMgr.getActiveNetworkInfo();
	}

	/**
	 * Passing null clears the reference.
	 */
	public void setEContactList(ContactListAdapter contactList) {
		eContactList = null;
		
		if (contactList != null)
			eContactList = new WeakReference<ContactListAdapter>(contactList);
	}

	public ContactListAdapter getEContextList() {
		return eContactList == null ? null : eContactList.get();
	}

	public static void hapticFeedback(View view) {
	}

	/**
	 * The static accessors go through getInstance, so after quitapp they recreate the singleton.
	 */
	public static void setService(EtionService service) {
		getInstance().service = service;
	}
	
	public static EtionService getService() {
		return getInstance().service;
	}

	/**
	 * Reads ins directly, so it does nothing after quitapp rather than creating a new instance.
	 */
	public static void notifyService() {
		if (ins != null
				&& ins.service != null) 
			ins.service.notifyService();
	}
	
	/**
	 * Settings are read through the service's context when one exists, else through AppContext.
	 * The service is stopped only when it exists and the XMPP preference is not 1; otherwise it
	 * keeps running.
	 */
	public void closeService() {
		SystemSettingDALEx ssd;
		if (service == null)
			ssd = new SystemSettingDALEx(AppContext.getContext());
		else
			ssd = new SystemSettingDALEx(service);
		
		if (ssd.getXmppPreferences() != 1&&service!=null) {
			if (service.asmackIM != null)
				service.asmackIM.stop();

			service.stopService(new Intent(service, EtionService.class));
			// setService clears the field on the instance returned by getInstance, and the next
			// line clears it on this instance.
			setService(null);
			service = null;
		}

	}

	/**
	 * Chooses an overload by runtime type, checking BasicSherlockActivity first. The context must
	 * also implement BasicUIEvent, or the cast throws outside any try block. Returns null for any
	 * other context type.
	 */
	public static CommandTaskEvent eventTask(Context context,
		int CommandID, String tips, Object obj) {
		if (context instanceof BasicSherlockActivity) 
			return eventTask((BasicUIEvent)context, (BasicSherlockActivity)context, CommandID, tips, obj);		
		else if (context instanceof FragmentActivity)
			return eventTask((BasicUIEvent)context, (FragmentActivity)context, null, null, CommandID, tips, obj);
	
		return null;
	}
	/**
	 * Returns null if the constructor threw, but returns the task if only execute threw. On
	 * failure it dismisses the dialog when the context is a ViewPagerIndicatorActivity.
	 */
	public static CommandTaskEvent eventTask(BasicUIEvent basicUIEvent,
			FragmentActivity context, PreExecuteEvent preEvent,
			PostExecuteEvent posEvent, int CommandID, String tips, Object obj) {
		CommandTaskEvent commandTask = null;
		try {
			commandTask = new CommandTaskEvent(basicUIEvent, preEvent, posEvent);
			// The command id becomes the first execute argument as a decimal string, with obj as
			// the second.
			commandTask.execute(CommandID + "", obj);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("cancel:  success!!");
			if (context != null && context instanceof ViewPagerIndicatorActivity) {
				((ViewPagerIndicatorActivity)context).destroyDialog();
			}
		}
		return commandTask;
	}
	
	/**
	 * Unlike the next overload, a failure here dismisses no dialog.
	 */
	public static CommandTaskEvent eventTask(BasicUIEvent basicUIEvent,
			BasicSherlockActivity context, PreExecuteEvent preEvent,
			PostExecuteEvent posEvent, int CommandID, String tips, Object obj) {
		CommandTaskEvent commandTask = null;
		try {
			commandTask = new CommandTaskEvent(basicUIEvent, preEvent, posEvent);
			commandTask.execute(CommandID + "", obj);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("cancel:  success!!");
		}
		return commandTask;
	}
	/**
	 * Passes the activity and tips into the task. On failure the activity's dialog is destroyed so
	 * it does not stay open.
	 */
	public static CommandTaskEvent eventTask(BasicUIEvent basicUIEvent,
			BasicSherlockActivity context,
			int CommandID, String tips, Object obj) {
		CommandTaskEvent commandTask = null;
		try {
			commandTask = new CommandTaskEvent(basicUIEvent, context, tips);
			commandTask.execute(CommandID + "", obj);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("cancel:  success!!");
			if (context != null) {
				context.destroyDialog();
			}
		}
		return commandTask;
	}

	
	/**
	 * Variant for callers running in a Service; logs the command id and tips before starting.
	 */
	public static CommandTaskEvent eventTask(BasicUIEvent basicUIEvent,
			Service activity, int CommandID, String tips, Object obj) {
		CommandTaskEvent commandTask = null;
		try {
			MyLog.info(UICore.class, "eventTask start...");
			MyLog.info(UICore.class, "CommandID:" + CommandID);
			MyLog.info(UICore.class, "CommandID:" + CommandID + ">>>:" + tips);
			commandTask = new CommandTaskEvent(basicUIEvent, activity);
			commandTask.execute(CommandID + "", obj);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("cancel:  success!!");
		}
		return commandTask;
	}
	
	/**
	 * Exceptions are only printed, with no dialog handling.
	 */
	public static CommandTaskEvent eventTask(BasicUIEvent basicUIEvent,
			SherlockActivity context, PreExecuteEvent preEvent,
			PostExecuteEvent posEvent, int CommandID, String tips, Object obj ) {
		CommandTaskEvent commandTask = null;
		try {
			commandTask = new CommandTaskEvent(basicUIEvent, preEvent, posEvent);
			commandTask.execute(CommandID + "", obj );
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return commandTask;
	}

	
	
	/**
	 * Order matters: the notification is cancelled and the user marked offline first. closeService
	 * still needs the service field, and ins is nulled after it so the next getInstance starts
	 * fresh. The database connection is closed last.
	 */
	public void quitapp() {
		this.cancelInBackground();
		AppContext.getInstance().setOnLine(false);
		closeService();
	
		eContactList = null;
		conMgr = null;
		ins = null;
		
		EtionDB db = EtionDB.get();
		db.closeConnection();
	}
	
	/**
	 * Same throttled-sound notification as the first branch of gotoMsgNotification, but posted
	 * regardless of context type. It has no try block, so if AppContext has no context the
	 * NullPointerException reaches the caller.
	 */
	public void showNotificationAutoCancle(String title, 
			String detail) {
		NotificationManager nm = (NotificationManager)AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.email_icon, title, System.currentTimeMillis() );
		// play the sound at most once every 5 seconds
		if (System.currentTimeMillis()-ctime>5000) {
			ctime=0;	
		}
		if (0==ctime) {
			notify.defaults = Notification.DEFAULT_SOUND;
			ctime=System.currentTimeMillis();
		}
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		
			Intent notificationIntent = new Intent(AppContext.getContext(), ViewPagerIndicatorActivity.class);  
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
            notificationIntent.addFlags(Notification.FLAG_ONGOING_EVENT);  
            notificationIntent.putExtra("downloadSelected",1);	
    		// Sets AppContext's SMS flag here, where gotoMsgNotification sets the info flag.
    		AppContext.getInstance().setSMSNotification2ApplicationItem(true);
            PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
            notify.setLatestEventInfo(AppContext.getContext(), "标题：" + title, detail, contentIntent);  
            nm.notify(R.drawable.icon_addpic_unfocused, notify);
	}


}
