package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.NewOffLineDataManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.data.EnterpriseDataAdapter;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.OffLineDownloadTask;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.UICore;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 企业数据：列出企业的离线数据文件（先像离线数据页一样从服务器更新本地文件表），
 * "更新"时与离线数据页相同地下载（OffLineDownloadTask），下载状态变化和解析完成时刷新列表
 */
public class EnterpriseDataActivity extends BasicSherlockActivity implements BasicUIEvent, PostExecuteEvent,
		OffLineDownloadTask.DataUpdateListener {

	private static final int LOAD_FILES = 1;
	private static final int UPDATE = 2;

	/** 企业数据包是否正在下载 */
	public static boolean isDownloading = false;

	private final List<EnterpriseDataFileObj> files = new ArrayList<EnterpriseDataFileObj>();
	private EnterpriseDataAdapter adapter;
	private List<EnterpriseDataFileObj> loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_enterprise_data));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_enterprise_data);
		adapter = new EnterpriseDataAdapter(this, files);
		((ListView) findViewById(R.id.enterprise_data_list)).setAdapter(adapter);
		UICore.eventTask(this, this, null, this, LOAD_FILES, null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		OffLineDownloadTask.getInstance().addTaskListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		OffLineDownloadTask.getInstance().removeTaskListener(this);
	}

	/** accountType 为 "2" 的账号不用离线文件（同离线数据页） */
	private boolean usesOfflineFiles() {
		return !"2".equals(AppContext.getInstance().getBasicData(this, "accountType"));
	}

	@Override
	public void execute(int mes, Object obj) {
		if (AppContext.getInstance().isOnLine() && usesOfflineFiles()) {
			NewOffLineDataManager.updateLocalDataFileTable(UserProxy.getEnterpriseNumber(), new EnterpriseDataDALEx());
		}
		loaded = NewOffLineDataManager.readAllData(new EnterpriseDataDALEx());
	}

	@Override
	public void postExecute(Object obj) {
		show(loaded);
	}

	private void show(List<EnterpriseDataFileObj> list) {
		files.clear();
		files.addAll(list);
		if (files.isEmpty()) {
			EnterpriseDataFileObj none = new EnterpriseDataFileObj();
			none.setFileName("nodata");
			files.add(none);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, UPDATE, 0, R.string.ui_eda_update).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == UPDATE) {
			if (usesOfflineFiles()) {
				isDownloading = OffLineDownloadTask.getInstance().startDownload(true);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 离线数据包解析完成后刷新页面（解析在下载线程里，故转到界面线程）
	 */
	public void refreshOffineData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<EnterpriseDataFileObj> list = NewOffLineDataManager.readLocalData(new EnterpriseDataDALEx());
				NewOffLineDataManager.edfObjSort(list);
				show(list);
				isDownloading = OffLineDownloadTask.getInstance().getStatus();
			}
		});
	}

	@Override
	public void onDataDownloadProgressUpdate(String fileid, int progress) {
	}

	@Override
	public void onDataStatusChanged(String fileId, String newStatus) {
		refreshOffineData();
	}

	@Override
	public void onFileListStatusChanged(String newStatus) {
		refreshOffineData();
	}
}
