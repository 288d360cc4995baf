/*
 * A base activity that gathers the shared screen plumbing: it keeps the screen size, the progress
 * dialog, alerts and toasts, the online/offline logo, the exit and logout flows and callbacks for
 * activity results. Methods that may run off the main thread (destroyDialog,
 * setDialogMessageByShow, setSystemHanderMes, setOnline, setOffline, alertoffline and others) do
 * not touch views; they post a Message to systemHandler. systemHandler's handleMessage then
 * dispatches on msg.what to the dialog and logo methods on the thread that created it. The fields
 * dialog, alert and alertIsShow are shared across these paths. alertIsShow decides whether a new
 * alert may be built, and each alert's button or cancel listeners reset it. onCreate must run
 * before any posting method, because it is what creates systemHandler.
 */
package com.ixrenix.quarora.ui.base;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.control.Handle;
import com.ixrenix.control.TopicManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.LocationUtils;
import com.ixrenix.quarora.util.UICore;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.UserAccount;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Subclasses react to alert choices by overriding sysMesPositiveButtonEvent,
 * sysMesNegativeButtonEvent and sysMesOnCancelEvent, and to Back by calling onBackClick.
 */
public class BasicSherlockActivity extends EasySherlockActivity implements UILogicHelper, BasicUIEvent {

	protected Toast toast;
	public ProgressDialog dialog;
	/**
	 * Static, so every instance of this class shares one wake lock: acquireWakeLock creates at
	 * most one until releaseWakeLock sets it back to null.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Display width and height in pixels, read once in onCreate from the default display;
	 * getCanvasWidth and getCanvasHeight return these values.
	 */
	public int CanvasWidth;
	public int CanvasHeight;
	/**
	 * While true, the loading dialog's key listener ignores Back presses, so the dialog cannot be
	 * closed by the counter below.
	 */
	public boolean prohibitBreak = false;
	public AlertDialog alert = null;
	/**
	 * Set just before an alert is shown and cleared by that alert's listeners; setSysMes(mes,
	 * what), showChoseMes, offline and showExitMess build no new alert while it is true, and
	 * waitAlertIsShow polls it.
	 */
	public boolean alertIsShow = false;
	/**
	 * Counts Back key events seen by the current loading dialog; loading resets it to 0 whenever
	 * it creates a new dialog.
	 */
	private int countDestroyDialogKeycodeBack = 0;
	private int msgStyle;
	/** 页面样式，0xFF01（65281）：只保留左上角关闭（返回）按钮 */
	public static final int ACTIVITY_STYLE_CLOSE_ONLY = 0xFF01;
	private int activityStyle;

	private boolean isWaiting;

	public boolean iskeyguard = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this activity as the current context before anything else reads AppContext.
		AppContext.setContext(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CanvasWidth = dm.widthPixels;
		CanvasHeight = dm.heightPixels;

		// Must come before any method that posts to systemHandler, because those methods
		// dereference the handler without a null check.
		registerSystemHandler();

		// The window shrinks to make room for the soft keyboard, and the keyboard stays hidden
		// when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	protected boolean isHdpiScreen() {
		// Either side above 500 counts: 480x800 gives true because the height exceeds 500, while
		// 320x480 gives false.
		if (CanvasWidth > 500 || CanvasHeight > 500)
			return true;
		else
			return false;
	}

	/**
	 * Shows the exit prompt or sends the task to the background (see showTips), then returns
	 * false.
	 */
	protected boolean onBackClick() {
		showTips();
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.onResume();
		AppContext.setContext(this);
		// When the global system state is false the activity closes itself on resume; otherwise it
		// clears UICore's background state and re-registers as the current context.
		if (!AppContext.systemState)
			finish();
		else {
			UICore.getInstance().cancelInBackground();
			AppContext.setContext(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isback = false;
		switch (item.getItemId()) {
		// The action bar home/up button closes this screen and reports the item as handled.
		case android.R.id.home:
			finish();
			isback = true;
			break;
		default:
			isback = super.onOptionsItemSelected(item);
			break;
		}
		return isback;
	}

	/**
	 * 设置页面样式；ACTIVITY_STYLE_CLOSE_ONLY 时 ActionBar 只保留左上角的关闭（返回）按钮
	 */
	public void setActivityStyle(int style) {
		activityStyle = style;
		// Only the close-only style changes the action bar; any other value is just stored. The
		// action bar may be null, hence the check.
		if (style == ACTIVITY_STYLE_CLOSE_ONLY && getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public int getActivityStyle() {
		return activityStyle;
	}

	/** 页面是否需要侧滑栏（详情类页面设为 false） */
	private boolean needSlidingBar = true;

	public void setNeedSlidingBar(boolean needSlidingBar) {
		this.needSlidingBar = needSlidingBar;
	}

	public boolean isNeedSlidingBar() {
		return needSlidingBar;
	}

	/** startActivityAndListen 登记的结果监听，按 requestCode 保存 */
	private final android.util.SparseArray<ActivityResultListener> resultListeners = new android.util.SparseArray<ActivityResultListener>();

	/**
	 * 启动页面，页面返回结果时（onActivityResult 同一 requestCode）回调 listener
	 */
	public void startActivityAndListen(Intent intent, int requestCode, ActivityResultListener listener) {
		// The listener is registered before launching so it is present when the result arrives; a
		// second call with the same requestCode replaces the earlier listener.
		resultListeners.put(requestCode, listener);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 在页面底部弹出 Snackbar 提示
	 */
	public void showSnackMsg(String msg) {
		// Anchored to the root content view of this activity.
		android.support.design.widget.Snackbar.make(findViewById(android.R.id.content), msg,
				android.support.design.widget.Snackbar.LENGTH_SHORT).show();
	}

	public View getLayoutView(int layoutId) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent, so the returned view is not attached anywhere and the caller
		// must add it.
		return layoutInflater.inflate(layoutId, null);
	}

	public void showToast(boolean isError, String msg) {
		// One Toast object is reused; each call inflates a fresh richtoast layout and replaces the
		// toast's view and duration.
		if (toast == null)
			toast = new Toast(this);
		LayoutInflater inflaterTs = getLayoutInflater();
		View layout = inflaterTs.inflate(R.layout.richtoast,
				null);
		TextView text = (TextView) layout.findViewById(R.id.message);
		text.setText(msg);

		// Only error toasts replace the icon; otherwise the layout's own icon stays.
		if (isError) {
			ImageView im = (ImageView) layout.findViewById(R.id.icon);
			im.setImageResource(R.drawable.my_dialog_err_icon);
		}
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

	}

	public void showToastTips(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Cancels a toast that may still be queued so it does not show after this screen is gone.
		if (toast != null)
			toast.cancel();
		super.onDestroy();
	}

	public void loading(String message) {
		try {
			// Nothing is shown on a finishing activity, and any exception while building or
			// showing the dialog is swallowed.
			if (!this.isFinishing()) {
		// If a dialog is already showing, the call does nothing, not even a message change; use
		// setDialogMessageByShow for that.
		if (dialog == null || !(dialog.isShowing())) {
					countDestroyDialogKeycodeBack = 0;
			dialog = new ProgressDialog(this);
					dialog.setTitle("系统信息");
					dialog.setMessage(message);
					// Not cancelable, so Back alone does not close it; the key listener below
					// gives the only Back-key way out.
					dialog.setCancelable(false);
		dialog.setIndeterminate(true);
					dialog.show();
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (!prohibitBreak) {
						// the dialog is dismissed after six back presses
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// Counts every Back key event the listener receives; dismissal happens
							// only when the count equals exactly 6, and returning false leaves
							// normal key handling in place.
							countDestroyDialogKeycodeBack++;
							if (countDestroyDialogKeycodeBack == 6)
								BasicSherlockActivity.this.dialog.dismiss();
						}
					}
					return false;
				}
			});
		}
			}
		} catch (Exception e) {
		}

	}

	public void loading(String message, long stoptime) {
		if (!this.isFinishing()) {
			// The timer runs on its own thread, so after stoptime milliseconds it only checks the
			// dialog and posts destroyDialog; the cancel itself happens on the handler's thread.
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing())
						destroyDialog();
				}
			}, stoptime);
			loading(message);
		}
	}

	public void destroyDialog() {
		// Posted rather than cancelled directly, so this method can be called from a background
		// thread.
		Message destroydialog = Message.obtain(systemHandler,
				destroyDialog);
		systemHandler.sendMessage(destroydialog);
	}
	
	

	public void setDialogMessageByShow(String mes) {
		// Checked here and again in the handler, since the dialog may close between posting and
		// handling.
		if (dialog != null && dialog.isShowing()) {
			Message changemessage = Message.obtain(systemHandler,
					setDialogMessageByShow, mes);
			systemHandler.sendMessage(changemessage);
		}
	}

	public void setSysMes(String mes) {
		if (dialog != null && dialog.isShowing()) {
			// Any open progress dialog is cancelled first so the alert is not hidden behind it.
			dialog.cancel();
		}
		if (!this.isFinishing()) {
		// The alert object is reused across calls, and each call overwrites its icon, title,
		// message and listeners.
		if (alert == null)
			alert = new AlertDialog.Builder(this).create();
		// This variant checks whether the alert is actually showing, not the flag, but it still
		// sets alertIsShow so the other alert methods hold back.
		if (!alert.isShowing()) {
			alertIsShow = true;
				alert.setIcon(R.drawable.alert_dialog_icon);
			alert.setTitle("系统信息");
			alert.setMessage(mes);
			alert.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						alertIsShow = false;
						alert.dismiss();
					}

				});
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
				public void onCancel(DialogInterface dialog) {
				alertIsShow = false;
				alert.dismiss();
				}
			});
			alert.show();
			}
		}
	}

	public void setSysMes(String mes, int what) {
		// A null message and the generic "出错了" text are ignored. For example, a systemMes message
		// with a null obj becomes "出错了" in the handler and then shows nothing here.
		if (mes != null && !"出错了".equals(mes)) {
			if (this.isFinishing())
				return;
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (alert == null)
				alert = new AlertDialog.Builder(this).create();
			// This variant is gated by the flag, so a stale true value blocks the alert even when
			// none is visible.
			if (!alertIsShow) {
				alertIsShow = true;
				alert.setIcon(R.drawable.alert_dialog_icon);
				alert.setTitle("系统信息");
				alert.setMessage(mes);
				alert.setButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The subclass hook receives the same what code that was passed
								// in.
								sysMesPositiveButtonEvent(what);
						alertIsShow = false;
					}
				});
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
					alertIsShow = false;
					}
				});
				alert.show();
			}
		}
	}

	/**
	 * Empty hooks; subclasses override them to act on the user's choice for the given what code.
	 */
	public void sysMesPositiveButtonEvent(int what) {
	}

	public void sysMesNegativeButtonEvent(int what) {
	}

	public void sysMesOnCancelEvent(int what) {
	}

	@Override
	public void cancelAlertDialog() {
		// Checked before posting, so nothing is queued when no alert is visible.
		if (alert != null && alert.isShowing()) {
			Message changemessage = Message.obtain(systemHandler, cancelAlertDialog);
			systemHandler.sendMessage(changemessage);
		}
	}

	/**
	 * retCode -35000 or -25013 means the session went offline. When online, the message is posted
	 * and then offline is marked; when already offline, the message is dropped and only the logo
	 * refresh is posted. Any other code posts the message unchanged.
	 */
	public void setSystemHanderMes(int what, String mes, int retCode) {
		if (this.isFinishing())
			return;
		if (AppContext.getInstance().isOnLine() == true) {
			Message changemessage = Message.obtain(systemHandler, what, mes);
			systemHandler.sendMessage(changemessage);
		} else {
			if (!((retCode == -35000) || (retCode == -25013))) {
				Message changemessage = Message.obtain(systemHandler, what, mes);
				systemHandler.sendMessage(changemessage);
			}
		}
		if ((retCode == -35000) || (retCode == -25013))
		{
			AppContext.getInstance().setOnLine(false);
			Message changemessage = Message.obtain(systemHandler, setOffonline);
			systemHandler.sendMessage(changemessage);

			AppContext.getInstance().setOnLine(false);
		}
	}

	public void showChoseMes(String mes, int what) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (!this.isFinishing()) {
			// A new local builder shadows the alert field, so this dialog is not stored and
			// cancelAlertDialog cannot close it.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			if (!alertIsShow) {
				alertIsShow = true;
				alert.setIcon(R.drawable.alert_dialog_icon);
				alert.setTitle("系统信息");
				alert.setMessage(mes);
				alert.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
						sysMesPositiveButtonEvent(what);
						alertIsShow = false;
					}
				});
				alert.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
						sysMesNegativeButtonEvent(what);
						alertIsShow = false;
					}
				});
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Back or an outside touch reaches the subclass through
								// sysMesOnCancelEvent rather than the button hooks.
								sysMesOnCancelEvent(what);
						alertIsShow = false;

					}
				});
				alert.show();
			}
		}
	}

	private void offline(String mes) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (alertIsShow == false) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// With a null message the default offline text is shown; pressing the button closes
			// this screen.
			alert.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("系统信息")
					.setMessage(
							mes == null ? "您当前为离线状态,只能进行离线操作或者重新登录!"
									: mes)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								finish();
								}
							}).show();
		}
	}

	public void showNotification(String message) {
		try {
			CharSequence contentText = "";
			CharSequence contentTitle = message;

			Notification notification = new Notification(
					R.drawable.email_icon, message,
					System.currentTimeMillis());
			// Auto-cancel removes the notification when it is tapped. Posting under the noti_new
			// id means a later call replaces an earlier notification instead of stacking.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent notificationIntent = new Intent(this,
					InformationNoticeFragment.class);
			PendingIntent contentItent = PendingIntent.getActivity(
					AppContext.getContext(), 0, notificationIntent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.setLatestEventInfo(this, contentTitle, contentText,
					contentItent);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(R.drawable.noti_new, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBroadcastToCompany() {
		// Sends the "update_workflow" action through the application context, so any registered
		// receiver gets it whichever screen is in front.
		Intent initNotificationServceIntent = new Intent();
		initNotificationServceIntent
				.setAction("update_workflow");
		AppContext.getContext().sendBroadcast(initNotificationServceIntent);
	}

	public void waitAlertIsShow() {
		// Blocks the calling thread, checking every 500 ms. The listeners that clear the flag run
		// on the main thread, so calling this there would never return.
		while (alertIsShow) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setOnline() {
		// The state is set before posting so dynamicLogo in the handler picks the online logo.
		AppContext.getInstance().setOnLine(true);
		Message changemessage = Message.obtain(systemHandler, setonline);
		systemHandler.sendMessage(changemessage);
	}

	public void setOffline() {
		AppContext.getInstance().setOnLine(false);
		Message changemessage = Message.obtain(systemHandler, setOffonline);
		systemHandler.sendMessage(changemessage);
	}

	@Override
	public void alertoffline(String message) {
		Message changemessage = Message.obtain(systemHandler,
				offonline, message);
		systemHandler.sendMessage(changemessage);
	}

	public void showExitMess(String mes) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (alertIsShow == false) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("系统信息")
					.setMessage(mes)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// A second confirmation is asked only when the Handle send
									// queue exists and is neither waiting nor locked; otherwise
									// Yes exits at once.
									if (Handle.send != null
											&& !Handle.sendwait
											&& !Handle.islock) {
										AlertDialog.Builder alert = new AlertDialog.Builder(
												BasicSherlockActivity.this);
										alert.setTitle("系统信息")
												.setMessage(
														"发送队列正在运行，是否确定退出?")
												.setPositiveButton(
														"是",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// doExit clears notifications first, then exit runs
																// the exitSystem event through UICore.
																doExit();
																exit();
																return;
															}
														})
												.setNegativeButton(
														"否",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																return;
															}
														}).show();

									} else {
										doExit();
										exit();
									}
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}
	}

	public void destroyDialogByFinish() {
		// Posted so that cancelling the dialog and finishing happen in order on the handler's
		// thread.
		Message destroydialog = Message.obtain(systemHandler,
				destroyDialogByFinish);
		systemHandler.sendMessage(destroydialog);
	}

	@Override
	public void finish() {
		// With a dialog showing, finishing is deferred: the handler cancels the dialog and calls
		// finish again. On that second pass the dialog is no longer showing, so super.finish runs;
		// doExit runs on both passes.
		try {
			if (dialog != null && dialog.isShowing())
				destroyDialogByFinish();
			else
				super.finish();
			doExit();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showTips() {
		try {
			// With FORCE_EMINIMIZE equal to 1 an exit confirmation is shown; retCode 0 never
			// triggers the offline branch. Otherwise the app moves to the background without
			// finishing.
			if (Consts.FORCE_EMINIMIZE == 1)
				setSystemHanderMes(showExitSystem, "确定退出系统吗", 0);
			else {
				onUserLeaveHint();
				moveTaskToBack(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void acquireWakeLock() {
		// Created only when none exists. A partial wake lock keeps the CPU running with the screen
		// off, and it is tagged with the concrete subclass's canonical name.
		if (wakeLock == null) {
			System.out.println("------->acquireWakeLock---4");
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this
					.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	public synchronized void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			System.out.println("------->releaseWakeLock--4");
			wakeLock.release();
			// Cleared after release so the next acquireWakeLock creates and acquires a new lock.
			wakeLock = null;
		}
	}

	public void exit() {
		// This activity serves as both the context and the event receiver, and the text is shown
		// while the exitSystem event runs.
		UICore.eventTask(this, this, exitSystem, "正在保存数据...", null);
	}

	public void doExit() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notifications posted under the app_name and icon_addpic_unfocused ids.
		mNotificationManager.cancel(R.string.app_name);
		mNotificationManager
				.cancel(R.drawable.icon_addpic_unfocused);
	}

	public void setThemePackMes() {
		Message changemessage = Message.obtain(systemHandler,
				showThemePackDlog, "");
		systemHandler.sendMessage(changemessage);
	}

	public void logout() {
		UICore.eventTask(this, this, logout, "正在保存数据...", null);
	}

	private void showThemePickMess(String mes) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("系统信息")
				.setMessage(mes)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming starts the logout event, which saves data behind a progress
						// message.
						logout();
						return;
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent theIntent) {
		super.onActivityResult(requestCode, resultCode, theIntent);
		// The listener is removed before it is called, so each registration fires at most once.
		ActivityResultListener listener = resultListeners.get(requestCode);
		if (listener != null) {
			resultListeners.remove(requestCode);
			listener.onResult(theIntent);
		}
		switch (requestCode) {
			default:
			break;
		}
	}

	private void registerSystemHandler() {
		systemHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				try {

					// Messages that arrive after finishing has started are dropped.
					if (BasicSherlockActivity.this.isFinishing())
						return;
					switch (msg.what) {

					case destroyDialog:
					{
							if (dialog != null && dialog.isShowing()) {
								dialog.cancel();
							}
						}
						break;
					case setDialogMessageByShow: {
						if (dialog != null && dialog.isShowing()) {
							dialog.setMessage((String) (msg.obj));
						}
					}
						break;
					case systemMes:
						setSysMes(msg.obj == null ? "出错了" : (String) (msg.obj),
								systemMes);
						break;
					case offonline:
						offline(msg.obj == null ? null : (String) (msg.obj));
						break;
					case setonline:
						// Both online and offline messages refresh the logo; dynamicLogo reads the
						// current state itself.
						dynamicLogo();
						break;
					case setOffonline:
						dynamicLogo();
						break;
					case destroyDialogByFinish:
						if (dialog != null && dialog.isShowing()) {
							dialog.cancel();
						}
						// Second pass of finish: the dialog is now cancelled, so this call goes
						// through to super.finish.
						BasicSherlockActivity.this.finish();
						break;
					case cancelAlertDialog:
					{
							if (alert != null && alert.isShowing())
								alert.cancel();
					}
						break;
					case showThemePackDlog:
						// The prompt text is joined with the app name.
						showThemePickMess("企业主题已更新，确认后重新启动"
								+ BasicSherlockActivity.this
										.getString(R.string.app_name));
						break;
					case showExitSystem: {
						showExitMess(msg.obj == null ? "确定退出系统吗" : (String) (msg.obj));
					}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void showMessage() {


	}
	@Override
	public int getmsgStyle() {
		return msgStyle;
	}

	@Override
	public void setMsgStyle(int msgStyle) {
		this.msgStyle = msgStyle;
	}

	@Override
	public boolean isProhibitBreak() {
		return false;
	}

	@Override
	public void setProhibitBreak(boolean prohibitBreak) {
	}

	@Override
	public ProgressDialog getDialog() {
		return dialog;
	}

	@Override
	public Handler getLocateHandler() {
		return null;
	}

	@Override
	public boolean isWaiting() {
		return isWaiting;
	}

	@Override
	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
	}

	@Override
	public AlertDialog getAlertDialog() {
		if (alert == null) {
			alert = new AlertDialog.Builder(this).create();
		}
		return alert;
	}

	@Override
	public boolean alertIsShow() {
		return alertIsShow;
	}

	@Override
	public void setAlertShow(boolean alertIsShow) {
		this.alertIsShow = alertIsShow;
	}

	@Override
	public void setUItext(Object uiObj, String valueStr) {

	}

	@Override
	public Menu getMenu() {
		return null;
	}

	@Override
	public Vector<Integer> getLocationID() {
		return null;
	}

	@Override
	public LocationUtils getLocationThread() {
		return null;
	}

	@Override
	public void setLocationThread(LocationUtils locationThread) {

	}

	/**
	 * Assigned in registerSystemHandler during onCreate and null before then.
	 */
	private Handler systemHandler;

	@Override
	public int getCanvasWidth() {
		return CanvasWidth;
	}

	@Override
	public int getCanvasHeight() {
		return CanvasHeight;
	}
	
	/**
	 * Built at field initialisation, so it handles messages on the thread that constructed the
	 * activity.
	 */
	public Handler Common_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case receive_msg:
				showMessage();
				break;
			case offlinedatadownload: {
				// Expects a String array with at least two entries; entries 0 and 1 go to the
				// download task.
				String[] yy = (String[]) msg.obj;
				DownloadManage.get().addTask(yy[0], yy[1]);
			}
				break;
			case topicdownload:
			{
					// A single string payload is queued with a null second argument.
					DownloadManage.get().addTask((String) msg.obj, null);
			}
				break;
			}
		}
	};

	@Override
	public void setImageViewValue(ImageView imgView, Bitmap bmp) {

	}

	@Override
	public void updateFromUIValue(Entity.DictionaryObj[] dos, Rtx rtx) {

	}

	@Override
	public void setUIEnabled(Object uiObj, boolean enabled) {

	}

	public void addLocationID(int componentID) {
	}

	@Override
	public int isAutoLocation() {
		return 0;
	}

	@Override
	public BluetoothAdapter getBluetoothAdapter() {
		return null;
	}

	@Override
	public Handler getRtxHandler() {
		return null;
	}

	@Override
	public void execute(int eventID, Object dataObj) {

	}


	public void dynamicLogo() {

		// A theme-supplied logo is preferred, with a separate image for offline; when TopicManager
		// returns null the bundled on/off logos are used.
		Drawable d = TopicManager.getTopicPicDrawable("xwlogopic");
		if (AppContext.getInstance().isOnLine()) {
			if (d != null)
				setLogo(d);
			else
				setLogo(R.drawable.logo_on);
		} else {
			d = TopicManager.getTopicPicDrawable("xwlogopicoff");
			if (d != null)
				setLogo(d);
			else
				setLogo(R.drawable.logo_off);
		}
	}



	/**
	 * Shows its own progress dialog, clears the theme and notifications in the background, then
	 * opens LoginActivity and finishes this screen.
	 */
	class LogoutTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Shadows the outer dialog field, so loading and destroyDialog do not affect this dialog.
		 */
		private ProgressDialog dialog = null;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			{
				Intent intent = new Intent(BasicSherlockActivity.this,
						LoginActivity.class);
				// Clear-top closes any activities stacked above an existing LoginActivity instead
				// of adding a new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				BasicSherlockActivity.this.startActivity(intent);
				BasicSherlockActivity.this.finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(BasicSherlockActivity.this);
			dialog.setTitle("提示");
			dialog.setMessage("正在保存数据...");
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			AppContext.getInstance().setTheme(null);
			NotificationManager mNotificationManager = (NotificationManager) BasicSherlockActivity.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(R.drawable.icon);
			mNotificationManager
					.cancel(R.drawable.icon_addpic_unfocused);
			mNotificationManager
					.cancel(R.string.app_name);
			mNotificationManager.cancel(
					R.drawable.stat_sys_download_anim0);
			// The full shutdown runs only when FORCE_EMINIMIZE is 1: stop the app core, pause
			// downloads, and log out if online.
			if ((Consts.FORCE_EMINIMIZE == 1)) {
				UICore.getInstance().quitapp();
				DownloadManage.pauseAllTask();
				if (AppContext.getInstance().isOnLine()) {

					UserAccount ua = new UserAccount();
					ua.loginOut();

				}
				// Checks every 2 seconds until Handle.islock turns true; only then is the send
				// queue emptied and queue sending turned off, so the task does not finish before
				// that.
				while (!Handle.islock) {
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (Handle.send != null)
					Handle.send.removeAllElements();
				ConditionUtil.canSendQueueManager = false;
				ConditionUtil.cancelQueueMessage();
			}
			return null;
		}
	}
}
