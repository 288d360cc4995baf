/*
 * Keeps one process-wide queue of download tasks, rebuilt on the first get() from the
 * DownloadDALEx records whose temporary file still exists. A new task starts at once only when no
 * queued task is DOWNING; later ones wait for NotifyNextDownloadTask. The addTask overloads match
 * requests by trimmed URL, so a repeated URL reuses or toggles the queued task instead of adding a
 * second one. On completion, downloadCompletedNotification posts a status-bar notice and, on a
 * background thread, routes the file by suffix to ParseDataUtil or the theme-pack code, then posts
 * an APK install for update downloads. pauseAllTask tears the singleton down so the next get()
 * rebuilds it.
 */
package com.ixrenix.quarora.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixrenix.control.ThemeManager;
import com.ixrenix.control.TopicManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.DownloadDALEx;
import com.ixrenix.quarora.dalex.EnterpriseThemeObj;
import com.ixrenix.quarora.ui.DownloadListView;
import com.ixrenix.quarora.ui.DownloadTabActivty;
import com.ixrenix.quarora.ui.DownloadedListView;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.InformationFileFragment;
import com.ixrenix.quarora.ui.base.NetAppFragment;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.widget.presenters.AppendixPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;

/**
 * Reached through get(); the task list and the instance are static, so every caller shares one
 * queue until pauseAllTask replaces both.
 */
public class DownloadManage {
	/** 下载任务列表 **/
	private static List<DownloadTask> list = new ArrayList<DownloadTask>();
	/** 这个管理者的全局实例 **/
	private static DownloadManage downloadManage = null;
	/**
	 * Adapters registered by list screens; each may be null, and every refresh path checks before
	 * using it.
	 */
	private DownloadListView.DownloadListAdapter downloadAdapter = null;
	private DownloadedListView.DownloadedListAdapter downloadedAdapter = null;
	private InformationFileFragment.InfoDownloadListAdapter infoDownloadListAdapter;
	
	/**
	 * Stored and returned through isPost/setPost; nothing in this class branches on it.
	 */
	private boolean isPost = false;
	/**
	 * Stored and returned through isIsupdate/setIsupdate; nothing in this class branches on it.
	 */
	private boolean isupdate = false;

	/**
	 * Intent extra key; notify() puts the value 1 under it when opening DownloadTabActivty.
	 */
	public static final String SELECTED = "downloadSelected";
	/** 下载文件的临时后辍 **/
	public static final String TMPSUFFIX = ".tmp";

	/**
	 * 私有构造函数。
	 */
	private DownloadManage() {

	}

	/** 获取该管理器的实例 **/
	public static DownloadManage get() {
		// Lazy init: the first call builds the instance and restores the list, and later calls
		// return the same object until pauseAllTask nulls it.
		if (downloadManage == null) {
			downloadManage = new DownloadManage();
			// Each entry's key goes to delete() and to the task constructor, and its value is the
			// file name checked with the temp suffix, e.g. value "a.zip" is kept only if
			// "a.zip.tmp" exists in the save directory.
			Map<String, String> map = DownloadDALEx.get().getDonloadMap();
			if (map != null) {
				FileOperation fo = new FileOperation(
						downloadManage.getSaveDirPath(), TMPSUFFIX);
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (!fo.getDownloadFile(entry
							.getValue() + TMPSUFFIX).exists()) {
						// Drops the record whose partial file is gone, so it is not checked again
						// on the next rebuild.
						DownloadDALEx.get().delete(entry.getKey());
					} else {
						// Restored tasks are listed but not started here.
						list.add(new DownloadTask(entry.getKey(), entry
								.getValue()));
					}
				}
			}
		}

		return downloadManage;
	}

	/**
	 * 更改任务状态
	 * 
	 * @param task
	 * @param nStatus
	 */
	public void UpdateTaskStatus(DownloadTask task, int nStatus) {
		Log.v("UpdateTask", "*************** in this function");
		// Matches by reference (==), so only the exact queued instance is updated; a task not in
		// the list is ignored.
		for (int j = 0; j < list.size(); j++) {
			DownloadTask temptask = list.get(j);
			if (task == temptask) {
				temptask.setRunning(nStatus);
				break;
			}
		}
	}

	/**
	 * 新加载任务。
	 * 
	 * @param appendixPresenter
	 *            携带下载信息。
	 */
	public void addTask(AppendixPresenter appendixPresenter) {
		// A null presenter, null URL or empty URL queues nothing.
		if (appendixPresenter == null
				|| appendixPresenter.getDownloadUrl() == null
				|| "".equals(appendixPresenter.getDownloadUrl())) {
			return;
		}
		DownloadTask downloadTask = new DownloadTask(appendixPresenter);
		list.add(downloadTask);
		// Keeps one active download: the new task starts only if no queued task is DOWNING,
		// otherwise it waits in the list for NotifyNextDownloadTask.
		if (!isTaskRunning()) {
			// This overload passes the URL to startDownload; the NetApp overload passes a file
			// name and the update and next-task paths pass an empty string.
			downloadTask.startDownload(appendixPresenter.getDownloadUrl());
		}
	}
	
	/**
	 * 新加载任务。
	 * 
	 * @param netApp
	 *            携带下载信息。
	 */
	public void addTask(NetAppFragment.NetApp netApp) {
		if (netApp == null
				|| netApp.url == null
				|| "".equals(netApp.url)) {
			return;
		}
		DownloadTask downloadTask = new DownloadTask(netApp);
		list.add(downloadTask);
		if (!isTaskRunning()) {
			// Passes the NetApp's file name, not its URL.
			downloadTask.startDownload(netApp.getFileName());
		}
	}
	
	/**
	 * 新加载升级任务。
	 * 
	 * @param dw
	 *            下载地址。
	 */
	public void addUpdateAppTask(String dw) {
		// A queued task with the same trimmed URL is only flagged as an update, not restarted;
		// otherwise any existing file for the name is deleted and a fresh update task is queued.
		if (dw == null
				|| "".equals(dw)) {
			return;
		}
		String downloadUrl = dw.trim() ;
		boolean addtask = true ;
		// Shadows the static field with the same object, since getDownloadList returns the field
		// itself.
		List<DownloadTask> list =  get().getDownloadList() ;
		if ( list != null ) {
		 int l = list.size() ;
			for ( int i = 0 ; i < l ; i ++ ) {
				DownloadTask dt = list.get(i) ;
				if(dt.getDownloadUrl().equals(downloadUrl)) {
					addtask = false ;
					dt.setUpdate(true); 
					break ;
				}
			}
		}
		if (addtask) {
		    String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		    File saveFile = new FileOperation(get().getSaveDirPath(), DownloadManage.TMPSUFFIX).initDownloadFile(fileName) ;
		    // The update does not resume from a file already at this path.
		    if(saveFile.exists()) {
		    	saveFile.delete() ;
		    }
			DownloadTask downloadTask = new DownloadTask(downloadUrl,fileName);
			// Flagged before it is queued, so the flag is set before the download can start.
			downloadTask.setUpdate(true);
			list.add(downloadTask);
			if (!isTaskRunning()) {
				downloadTask.startDownload("");
			}
		}
	}

	/** 获取该管理者所管理的任务列表 **/
	public List<DownloadTask> getDownloadList() {
		// Returns the live shared list, not a copy; the addTask overloads add to it through this
		// reference.
		return list;
	}

	/**
	 * Static teardown: pauses every task, swaps in an empty list, cancels the notification, nulls
	 * the singleton and resets DownloadDALEx, so the next get() rebuilds from stored records.
	 */
	public static void pauseAllTask() {
		if (list != null) {
			int l = list.size();
			for (int i = 0; i < l; i++) {
				DownloadTask dt = list.get(i);
				if (dt != null) {
					dt.pauseDownload();
				}
			}
		}
		// A new list rather than clear(), so a caller still holding the old list keeps its
		// entries.
		list = new ArrayList<DownloadTask>();
		// Cancelled before the instance is nulled, since cancelNotification needs an instance.
		if (downloadManage != null) {
			downloadManage.cancelNotification();
		}
		downloadManage = null;
		DownloadDALEx.reset();
	}
	
	public void removeTask(DownloadTask downloadTask) {
		// Uses List.remove(Object), so matching follows DownloadTask.equals; no adapter is
		// refreshed here, unlike deleteDownloadList.
		list.remove(downloadTask);
	}

	/** 获取这个管理者下载文件保存的路径 **/
	public String getSaveDirPath() {
		// The account string from AppContext with "download" appended directly, with no separator
		// added here.
		return AppContext.getInstance().getEAccount() + "download";
	}

	/**
	 * 根据downloadTask删除任务
	 */
	public void deleteDownloadList(DownloadTask _downloadTask) {
		// The task leaves the list before the adapters are re-initialised and notified.
		removeTask(_downloadTask);
		if( downloadAdapter!=null )
		{
			downloadAdapter.init();
			downloadAdapter.notifyDataSetChanged();
		}
		if( infoDownloadListAdapter!=null)
		{
			infoDownloadListAdapter.refreshFile();
			infoDownloadListAdapter.init();
			infoDownloadListAdapter.notifyDataSetChanged();
			// Status text and progress are reset only when the info adapter is registered.
			if (_downloadTask.getStatusView() != null) {
				_downloadTask.getStatusView().setText("未下载");
			}
			_downloadTask.setProgress(0);
		}
	}

	/**
	 * update UI of the downloaded list
	 */
	public void updateDownloadedList() {
		// No-op when no downloaded-list adapter is registered.
		if( downloadedAdapter!=null )
			downloadedAdapter.updateList();
	}
	
	public void updateInfoDownloadList(DownloadTask _downloadTask){
		// No-op when no info adapter is registered.
		if( infoDownloadListAdapter!=null)
			infoDownloadListAdapter.update(_downloadTask);
	}

	/**
	 * 得到工作流的类型图标
	 * 
	 * @return
	 */
	private Bitmap getWorkflowIcon() {
		// Reads the theme's logo string as ';'-separated "name,number" entries, e.g. "a,3;b,5"
		// gives (a,3) and (b,5); each number is cut into an icon saved as "workflowicon_" + name.
		// Returns the bitmap from the last entry, so a failed cut there gives null, and any
		// exception, such as a non-numeric number, ends the loop and returns null.
		try {
			Bitmap bitmap = null;
			EnterpriseThemeObj enterpriseTheme = AppContext.getInstance()
					.getTheme();
			if (enterpriseTheme == null) {
				return null;
			}
			String xwworkflowlogoStr = enterpriseTheme.getXwworkflowlogos();
			if (xwworkflowlogoStr == null) {
				return null;
			}
			String[] xwworkflowlogos = xwworkflowlogoStr.split(";");

			for (int i = 0; i < xwworkflowlogos.length; i++) {
				String[] xwworkflows = xwworkflowlogos[i].split(",");
				if (xwworkflows != null && xwworkflows.length > 0
						&& xwworkflows[1] != null) {
					bitmap = ThemePackUtil.cuteWorkFlowIcon(Integer
							.parseInt(xwworkflows[1]));
					if (bitmap != null) {
						FileManager.saveTopicPic(AppContext.getInstance()
								.getDefaultEnterprise(), "workflowicon_"
								+ xwworkflows[0], TopicManager
								.bitmap2Bytes(bitmap));
					}
				}
			}
			if (bitmap != null) {
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The suffix is the text after the first '.', e.g. "data.db" gives "db" but "a.b.db" gives
	 * "b.db", which matches no branch below.
	 */
	public void downloadCompletedNotification(final String fileName,
			final boolean update) {
		notify(fileName);
		// Starts with a main-looper handler, replaced by the current activity's Common_Handler
		// when the context is one of the two activity types, so other contexts still have a
		// handler for the install post.
		Handler handler = new Handler(Looper.getMainLooper()) ;
		if(AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
			 ViewPagerIndicatorActivity vp =  (ViewPagerIndicatorActivity)AppContext.getContext(); 
			       handler=vp.Common_Handler ;
		} else if(AppContext.getContext() instanceof BasicSherlockActivity) {
			BasicSherlockActivity vp =  (BasicSherlockActivity)AppContext.getContext(); 
			 handler=vp.Common_Handler ;
		}
		final Handler mhandler = handler ;
		// A name without a dot stops here, after the notice but before any parsing or install.
		if (fileName == null || fileName.indexOf('.') == -1) {
			return;
		}
		final String suffix = fileName
				.substring(fileName.indexOf('.') + 1);
		System.out.println("parse packge---------");

		/**
		 * 按后缀解析下载的文件
		 */
		new Thread() {
			// Runs off the calling thread; the suffix checks are separate ifs, but one suffix
			// matches at most one of them.
			public void run() {

				/** 如果下载文件的后缀是”workflow“，则解析工作流 **/
				if ("workflow".equals(suffix)) {
					ParseDataUtil pdUtil = new ParseDataUtil(fileName);
					pdUtil.parseWorkflow();
				}
				/** 如果下载文件的后缀是”contact“，解析联系人信息 **/
				if ("contact".equals(suffix)) {
					ParseDataUtil pdUtil = new ParseDataUtil(fileName);
					pdUtil.parseContact();
				}
				/**** 如果下载的文件后缀是“db”，解析数据库文件 *****/
				if ("db".equals(suffix)) {
					// Only the db branch catches its own exceptions; a throw in the workflow or
					// contact parse ends the thread before the install step.
					try {
						ParseDataUtil pdUtil = new ParseDataUtil(fileName);
						pdUtil.parseDb();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if ("topic".equals(suffix)) {
					// The theme follow-up runs only when writeThemePack reports success: mark
					// first use, reload the pack for the current account and enterprise,
					// regenerate workflow icons, then let the current activity refresh its theme
					// message.
					if (FileManager.writeThemePack(fileName)) {
						AppContext.getInstance().firstUseTheme = true;

						ThemeManager.initThemePack(AppContext.getInstance()
								.getEAccount(), AppContext.getInstance()
								.getDefaultEnterprise());
						getWorkflowIcon();

						if(AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
							 ViewPagerIndicatorActivity vp =  (ViewPagerIndicatorActivity)AppContext.getContext(); 
							  vp.setThemePackMes();
						} else if(AppContext.getContext() instanceof BasicSherlockActivity) {
							BasicSherlockActivity bsa = (BasicSherlockActivity)AppContext.getContext() ;
							bsa.setThemePackMes();
						}
						
					}
				}
				
				// The install is posted to the handler, not run here; the path comes from
				// FileOperation with a null suffix for the finished file.
				if ( update ) {
				   mhandler.post(new Runnable() {
					public void run() {
						DownloadManage.installApk(new FileOperation(DownloadManage.get().getSaveDirPath(),null).getDownloadedFilePath(fileName));
					}
				});
				}
				
				
			};
		}.start();

	}

	
	
	/**
	 * Same flow as the two-argument version, except db files get the id passed to ParseDataUtil,
	 * and the handler has no main-looper default, so it is null unless the context is one of the
	 * two activity types.
	 */
	public void downloadCompletedNotification(final String fileName,
			final boolean update, final String id) {
		notify(fileName);
		Handler handler = null ;
		if(AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
			 ViewPagerIndicatorActivity vp =  (ViewPagerIndicatorActivity)AppContext.getContext(); 
			       handler=vp.Common_Handler ;
		} else if(AppContext.getContext() instanceof BasicSherlockActivity) {
			BasicSherlockActivity vp =  (BasicSherlockActivity)AppContext.getContext(); 
			 handler=vp.Common_Handler ;
		}
		final Handler mhandler = handler ;
		if (fileName == null || fileName.indexOf('.') == -1) {
			return;
		}
		final String suffix = fileName
				.substring(fileName.indexOf('.') + 1);
		System.out.println("parse packge---------");

		/**
		 * 按后缀解析下载的文件
		 */
		new Thread() {
			public void run() {

				/** 如果下载文件的后缀是”workflow“，则解析工作流 **/
				if ("workflow".equals(suffix)) {
					ParseDataUtil pdUtil = new ParseDataUtil(fileName);
					pdUtil.parseWorkflow();
				}
				/** 如果下载文件的后缀是”contact“，解析联系人信息 **/
				if ("contact".equals(suffix)) {
					ParseDataUtil pdUtil = new ParseDataUtil(fileName);
					pdUtil.parseContact();
				}
				/**** 如果下载的文件后缀是“db”，解析数据库文件 *****/
				if ("db".equals(suffix)) {
					try {
						ParseDataUtil pdUtil = new ParseDataUtil(fileName , id);
						pdUtil.parseDb();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if ("topic".equals(suffix)) {
					if (FileManager.writeThemePack(fileName)) {
						AppContext.getInstance().firstUseTheme = true;

						ThemeManager.initThemePack(AppContext.getInstance()
								.getEAccount(), AppContext.getInstance()
								.getDefaultEnterprise());
						getWorkflowIcon();

						if(AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
							 ViewPagerIndicatorActivity vp =  (ViewPagerIndicatorActivity)AppContext.getContext(); 
							  vp.setThemePackMes();
						} else if(AppContext.getContext() instanceof BasicSherlockActivity) {
							BasicSherlockActivity bsa = (BasicSherlockActivity)AppContext.getContext() ;
							bsa.setThemePackMes();
						}
						
					}
				}
				
				if ( update ) {
				   mhandler.post(new Runnable() {
					public void run() {
						DownloadManage.installApk(new FileOperation(DownloadManage.get().getSaveDirPath(),null).getDownloadedFilePath(fileName));
					}
				});
				}
				
				
			};
		}.start();

	}
	
	/** 通知下一个任务进行下载 **/
	public void NotifyNextDownloadTask() {
		// Starts the first task in list order whose state is not DOWNING, whether or not another
		// task is DOWNING; an empty list does nothing.
		List<DownloadTask> list = DownloadManage.get().getDownloadList();

		for (int i = 0; i < list.size(); i++) {
			DownloadTask task = list.get(i);
			if (task.getRunning() != DownloadTask.DOWNING) {
				task.startDownload("");
				break;
			}
		}
	}
	
	/** 
	 * 发送下载完成通知，点击打开下载列表
	 * @param fileName
	 */
	private void notify(String fileName) {
		// The tap opens DownloadTabActivty with SELECTED set to 1; posting under the same
		// drawable-resource id each time makes a later completion replace the earlier notice
		// instead of adding one.
		NotificationManager nm = (NotificationManager) AppContext.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		  //获取通知栏Notification对象
        Notification notify = new Notification(R.drawable.stat_sys_download_anim0,
                fileName + "下载完成", System.currentTimeMillis());
        //使用系统默认的灯光
        notify.defaults = Notification.DEFAULT_LIGHTS;
        //下面三行是创建pendingIntent对象
        Intent notificationIntent = new Intent(AppContext.getContext(), DownloadTabActivty.class);
        // CLEAR_TOP brings an existing DownloadTabActivty forward by closing activities above it
        // instead of stacking a new copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        
        notificationIntent.putExtra(SELECTED, 1);
        PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getContext(), 0, notificationIntent, 0);
        
        //设置通知标题和内容
        notify.setLatestEventInfo(AppContext.getContext(), fileName, "下载完成", contentIntent);
        //将通知发送到通知栏
        nm.notify(R.drawable.stat_sys_download_anim0, notify);
	}

	public static boolean installApk( String path ) {
		File f = new File(path) ;
		if(!f.exists()) {
			return false ;
		}
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setDataAndType(
				Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		AppContext.getContext().startActivity(it);
		return true ;
	}
	
	
	public void cancelNotification() {

		// Does nothing when no context is set; otherwise cancels the notification with id 0.
		if (AppContext.getContext() != null) {
			NotificationManager nm = (NotificationManager) AppContext
					.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(0);
		}
	}

	public boolean isPost() {
		return isPost;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	public DownloadListView.DownloadListAdapter getDownloadAdapter() {
		return downloadAdapter;
	}

	/**
	 * Screens register here so deleteDownloadList can refresh them; passing null stops those
	 * refreshes.
	 */
	public void setDownloadAdapter(DownloadListView.DownloadListAdapter downloadAdapter) {
		this.downloadAdapter = downloadAdapter;
	}

	public DownloadedListView.DownloadedListAdapter getDownloadedAdapter() {
		return downloadedAdapter;
	}

	public void setDownloadedAdapter(DownloadedListView.DownloadedListAdapter downloadedAdapter) {
		this.downloadedAdapter = downloadedAdapter;
	}
	
	public void setInfoDownloadListAdapter( InformationFileFragment.InfoDownloadListAdapter adapter )
	{
		 this.infoDownloadListAdapter = adapter;
	}
	
	public InformationFileFragment.InfoDownloadListAdapter getInfoDownloadListAdapter( )
	{
		 return this.infoDownloadListAdapter;
	}

	// 打开文件
	public static void openFile(Context context, File f) {
		// The suffix is the lower-cased text after the last '.', e.g. "Report.PDF" gives "pdf" and
		// "application/pdf"; a name without a dot uses the whole name, and an unknown suffix
		// leaves the type null.
		if( context==null|| f== null )
			return ;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型
		String type = null ;
		String fName = f.getName() ;
		String suffix = fName.substring(fName.lastIndexOf('.')+1,fName.length()).toLowerCase() ;
		if ("m4a".equals(suffix)||"mp3".equals(suffix)||"mid".equals(suffix)||"xmf".equals(suffix)||"ogg".equals(suffix)||"wav".equals(suffix)) {
			type = "audio/*";
		} else if ("3gp".equals(suffix)||"mp4".equals(suffix)) {
			type = "video/*";
		} else if ("jpg".equals(suffix)||"jpeg".equals(suffix)||"gif".equals(suffix)||"png".equals(suffix)||"bmp".equals(suffix)) {
			type = "image/*";
		} else if ("doc".equals(suffix)) {
			type="application/msword";
		}else if ("docx".equals(suffix)) {
			type="application/vnd.ms-word.document.macroenabled.12";
		}else if ("xls".equals(suffix)) {
			type="application/vnd.ms-excel";
		}else if ("xlsx".equals(suffix)) {
			type="application/vnd.ms-excel.sheet.macroenabled.12";
		}else if ("ppt".equals(suffix)) {
			type="application/vnd.ms-powerpoint";
		}else if ("pptx".equals(suffix)) {
			type="application/vnd.ms-powerpoint.presentation.macroenabled.12";
		}
		else if ("pdf".equals(suffix)) {
			type="application/pdf";
		}
		else if ("txt".equals(suffix)) {
			type="text/plain";
		} 
		try {
			// 设置intent的data和Type属性。
			intent.setDataAndType(/* uri */Uri.fromFile(f), type);
			// 跳转
			context.startActivity(intent);
		} catch (Exception e) {
			intent.setDataAndType(/* uri */Uri.fromFile(f), "*/*");
			try {
				context.startActivity(intent);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
	}

	public boolean isIsupdate() {
		return isupdate;
	}

	public void setIsupdate(boolean isupdate) {
		this.isupdate = isupdate;
	}
	
	/**
	 * A null or empty URL dismisses the current activity's progress dialog and returns, as does
	 * any exception. A URL already queued toggles that task through restartOrPauseDownload instead
	 * of adding a duplicate, and a null task name defaults to the text after the last '/'.
	 */
	public void addTask(String dw ,String taskName,String instanceId) {
		try {
			if ( dw == null
					|| "".equals(dw)) {
				// Only the two activity types have a dialog to dismiss; other contexts are left as
				// they are.
				if(AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
					 ViewPagerIndicatorActivity basic = (ViewPagerIndicatorActivity)AppContext.getContext();
						if (basic.dialog != null && basic.dialog.isShowing()) {
							basic.dialog.dismiss();
						}
				}else if(AppContext.getContext() instanceof BasicSherlockActivity) {
					BasicSherlockActivity basic = (BasicSherlockActivity)AppContext.getContext();
					if (basic.dialog != null && basic.dialog.isShowing()) {
						basic.dialog.dismiss();
					}
				}
				 
				return;
			}
			String downloadUrl = dw.trim() ;
			boolean addtask = true ;
			List<DownloadTask> list =  get().getDownloadList() ;
			if ( list != null ) {
			 int l = list.size() ;
				for ( int i = 0 ; i < l ; i ++ ) {
					DownloadTask dt = list.get(i) ;
					// Calling twice with the same URL queues the task once, then calls
					// restartOrPauseDownload on it for the second call.
					if(dt.getDownloadUrl().equals(downloadUrl)) {
						addtask = false ;
						dt.setUpdate(false);
						dt.restartOrPauseDownload();
						break ;
					}
				}
			}
			if (addtask) {
				if(taskName==null){
					taskName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
				}
				// The instanceId goes to the three-argument DownloadTask constructor; this is the
				// only difference from the two-argument addTask.
				DownloadTask downloadTask = new DownloadTask(downloadUrl,taskName,instanceId);
				downloadTask.setUpdate(false);
				list.add(downloadTask);
				if (!isTaskRunning()) {
					downloadTask.startDownload(downloadUrl);
				}
			}
		} catch (Exception e) {
	    	// Any exception dismisses the dialog and is otherwise dropped without a log.
	    	if(AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
	    		 ViewPagerIndicatorActivity basic = (ViewPagerIndicatorActivity)AppContext.getContext();
	 			if (basic.dialog != null && basic.dialog.isShowing()) {
	 				basic.dialog.dismiss();
	 			}
	     } else if(AppContext.getContext() instanceof BasicSherlockActivity) {
	    	 BasicSherlockActivity basic = (BasicSherlockActivity)AppContext.getContext();
	 		if (basic.dialog != null && basic.dialog.isShowing()) {
	 			basic.dialog.dismiss();
	 		}
	     }
			}
		
	}
	
	/**
	 * Same as the three-argument version, but the task is built without an instance id.
	 */
	public void addTask(String dw ,String taskName) {
		try {
			if ( dw == null
					|| "".equals(dw)) {
				
				if(AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
					 ViewPagerIndicatorActivity basic = (ViewPagerIndicatorActivity)AppContext.getContext();
						if (basic.dialog != null && basic.dialog.isShowing()) {
							basic.dialog.dismiss();
						}
				}else if(AppContext.getContext() instanceof BasicSherlockActivity) {
					BasicSherlockActivity basic = (BasicSherlockActivity)AppContext.getContext();
					if (basic.dialog != null && basic.dialog.isShowing()) {
						basic.dialog.dismiss();
					}
				}
				 
				return;
			}
			String downloadUrl = dw.trim() ;
			boolean addtask = true ;
			List<DownloadTask> list =  get().getDownloadList() ;
			if ( list != null ) {
			 int l = list.size() ;
				for ( int i = 0 ; i < l ; i ++ ) {
					DownloadTask dt = list.get(i) ;
					if(dt.getDownloadUrl().equals(downloadUrl)) {
						addtask = false ;
						dt.setUpdate(false);
						dt.restartOrPauseDownload();
						break ;
					}
				}
			}
			if (addtask) {
				if(taskName==null){
					taskName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
				}
				DownloadTask downloadTask = new DownloadTask(downloadUrl,taskName);
				downloadTask.setUpdate(false);
				list.add(downloadTask);
				if (!isTaskRunning()) {
					downloadTask.startDownload(downloadUrl);
				}
			}
		} catch (Exception e) {
	    	if(AppContext.getContext() instanceof ViewPagerIndicatorActivity) {
	    		 ViewPagerIndicatorActivity basic = (ViewPagerIndicatorActivity)AppContext.getContext();
	 			if (basic.dialog != null && basic.dialog.isShowing()) {
	 				basic.dialog.dismiss();
	 			}
	     } else if(AppContext.getContext() instanceof BasicSherlockActivity) {
	    	 BasicSherlockActivity basic = (BasicSherlockActivity)AppContext.getContext();
	 		if (basic.dialog != null && basic.dialog.isShowing()) {
	 			basic.dialog.dismiss();
	 		}
	     }
			}
		
	}

	/**
	 * If the task's URL is already queued, the queued task takes over the new task's handler,
	 * views and title, then is toggled, and the passed task is not queued; otherwise the passed
	 * task itself is queued. Exceptions are printed.
	 */
	public void addTask(DownloadTask downloadTask) {
		try {
			if ( downloadTask != null ) {
				boolean addtask = true ;
				List<DownloadTask> list =  get().getDownloadList() ;
				if ( list != null ) {
				 int l = list.size() ;
					for ( int i = 0 ; i < l ; i ++ ) {
						DownloadTask dt = list.get(i) ;
						if(dt.getDownloadUrl().equals(downloadTask.getDownloadUrl())) {
							dt.setInfoHandler(downloadTask.getInfoHandler()) ;
						dt.setTimeView(downloadTask.getTimeView());
						dt.setStatusView(downloadTask.getStatusView());
						dt.setFavoriteCheckbox(downloadTask.getFavoriteCheckbox());
						dt.setStatusPregressView(downloadTask.getStatusPregressView());
						dt.setFileTitleView(downloadTask.getFileTitleView());
						dt.setFileTitle(downloadTask.getFileTitle());
							addtask = false ;
							dt.setUpdate(false);
							dt.restartOrPauseDownload();
							break ;
						}
					}
				}
				if (addtask) {
					downloadTask.setUpdate(false);
					list.add(downloadTask);
					if (!isTaskRunning()) {
						downloadTask.startDownload(downloadTask.getDownloadUrl());
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		
	}
	
	
	
	/**
	 * True as soon as one task is DOWNING; an empty list, or one with no DOWNING task, gives
	 * false.
	 */
	private boolean isTaskRunning() {
		boolean b = false ;
		for (int j = 0; j < list.size(); j++) {
			DownloadTask task = list.get(j);
			if (task.getRunning() == DownloadTask.DOWNING) {
				b = true ;
				break;
			}
		}
		
		return b ;
	}

	
}
