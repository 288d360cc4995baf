/*
 * Downloads offline data files for the current account and reports progress to registered
 * listeners. startDownload starts one MainTask which, when online, refreshes or reads the file
 * list through NewOffLineDataManager and downloads it. Its onPostExecute then starts one
 * ExecuteTask for each returned triple of URL, name and file id; each ExecuteTask downloads into a
 * per-account directory and parses the file. All tasks share the static executeTask list, so a new
 * start is refused while any of them is running and stopTask can cancel them all. Listener
 * callbacks come from onProgressUpdate and onPostExecute.
 */
package com.ixrenix.quarora.util;

import android.os.AsyncTask;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.NewOffLineDataManager;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;

public class OffLineDownloadTask {

	private static OffLineDownloadTask instance;
	/**
	 * Holds the tasks that have started and not yet finished; each task removes itself in
	 * onPostExecute.
	 */
	private static List<AsyncTask> executeTask;
	private List<DataUpdateListener> listeners;
	/**
	 * DIR 根据当前账号变化
	 */
	private static String DIR;
	private static final String TAG = "OFF_LINE_DOWNLOAD_TASK";
	private static final int NOTIFY_ID = 65379;

	private OffLineDownloadTask() {
		this.executeTask = new ArrayList<>();
		listeners = new ArrayList<>();
	}

	public synchronized static OffLineDownloadTask getInstance() {
		if (instance == null) {
			instance = new OffLineDownloadTask();
		}
		// Recomputed on every getInstance call, for example account 42 gives "42download".
		// ExecuteTask reads it when it runs, so files go under the account from the latest call.
		DIR = UserProxy.getEAccount() + "download";
		return instance;
	}

	public void addTaskListener(DataUpdateListener dataUpdateListener) {
		// Duplicates are not filtered out, so a listener added twice is called twice.
		listeners.add(dataUpdateListener);
	}

	public void removeTaskListener(DataUpdateListener dataUpdateListener) {
		listeners.remove(dataUpdateListener);
	}

	private void notifyDataStatusChanged(String fileId, String status) {
		Iterator<DataUpdateListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			iter.next().onDataStatusChanged(fileId, status);
		}
	}

	private void notifyProgressUpdate(String fileId, int rate) {
		Iterator<DataUpdateListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			iter.next().onDataDownloadProgressUpdate(fileId, rate);
		}
	}

	private void notifyFileListStatusChanged(String status) {
		Iterator<DataUpdateListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			iter.next().onFileListStatusChanged(status);
		}
	}

	/**
	 * @param updateAll
	 *            updateAll 为true的时候更新所有文件（包含已经更新过得），为false的时候只更新失败的
	 */
	public synchronized boolean startDownload(boolean updateAll) {
		// Only a task in the RUNNING state blocks a new start; tasks still PENDING in the serial
		// queue do not.
		if (executeTask != null) {
			for (AsyncTask task : executeTask) {
				if (getTaskStatus(task)) {
					return false;
				}
			}
		}

		MainTask mainTask = new MainTask();
		executeTask.add(mainTask);
		startTask(mainTask, updateAll);
		return true;
	}

	/**
	 * Cancels all tasks and marks all data files as failed.
	 */
	public synchronized void stopTask() {
		// Removing through the iterator lets the list be cleared during iteration. All data files
		// are then marked failed whatever state each task was in.
		Iterator<AsyncTask> iter = executeTask.iterator();
		while (iter.hasNext()) {
			AsyncTask task = iter.next();
			task.cancel(true);
			iter.remove();
		}
		NewOffLineDataManager.setAllToFailed(new EnterpriseDataDALEx());
	}

	private <T> void startTask(AsyncTask task, T... params) {
		// SERIAL_EXECUTOR runs the main task and every download one at a time, in the order they
		// were submitted.
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
	}

	private boolean getTaskStatus(AsyncTask task) {
		boolean result = false;
		if (task != null) {
			AsyncTask.Status status = task.getStatus();
			switch (status) {
			case RUNNING:
				result = true;
				break;
			case PENDING:
				result = false;
				break;
			case FINISHED:
				result = false;
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * True while any tracked task is in the RUNNING state.
	 */
	public boolean getStatus() {
		if (executeTask != null) {
			Iterator<AsyncTask> iterator = executeTask.iterator();
			while (iterator.hasNext()) {
				if (getTaskStatus(iterator.next())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	private class MainTask extends AsyncTask<Object, Integer, List<String[]>> {

		private static final int PROGRESS_STATUS_REFRESH = 1;

		private List<EnterpriseDataFileObj> updateList;

		@Override
		protected List<String[]> doInBackground(Object... params) {
			List<String[]> result = null;
			try {
				if (AppContext.getInstance().isOnLine()) {
					EnterpriseDataDALEx dataDALEx = new EnterpriseDataDALEx();
					// params[0] is the updateAll Boolean passed in by startDownload.
					boolean updateAll = params != null && (Boolean) params[0];
					if (updateAll) {
						NewOffLineDataManager.updateLocalDataFileTable(UserProxy.getEnterpriseNumber(), dataDALEx);
						updateList = NewOffLineDataManager.readAllData(dataDALEx);
					} else {
						updateList = NewOffLineDataManager.readUnfinishedFiles(dataDALEx);
					}

					// Each returned String[] is expected to hold the URL, file name and file id,
					// in that order, for one ExecuteTask.
					result = NewOffLineDataManager.downloadAll(updateList, dataDALEx);
					String resultInfo = "result is : result is null";
					if (result != null) {
						resultInfo = "result is : " + result.size();
					}
					Log.d(TAG, resultInfo);
				}
			} catch (Exception e) {

			}
			// Published even when offline or after an exception, so listeners always get a
			// file-list refresh with a null status.
			publishProgress(PROGRESS_STATUS_REFRESH);
			return result;
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			super.onPostExecute(result);
			Log.d(TAG, "main task is on post execute");
			// Removed before the download tasks are added, so the list then holds only downloads.
			executeTask.remove(this);

			if (result != null) {
				for (String[] resultIns : result) {
					ExecuteTask newTask = new ExecuteTask();
					executeTask.add(newTask);
					startTask(newTask, resultIns);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer[] values) {
			super.onProgressUpdate(values);
			if (values != null) {
				if (values[0] == PROGRESS_STATUS_REFRESH) {
					notifyFileListStatusChanged(null);
				}
			}
		}
	}

	private class ExecuteTask extends AsyncTask<String, Integer, Boolean> {

		private String url = null;
		private String name = null;
		String fileId = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			executeTask.remove(this);
			// A failed download sets the file's status to "5", the same value written on cancel.
			if (!result) {
				NewOffLineDataManager.updateOffLineDataDownloadStatus(fileId, "5", new EnterpriseDataDALEx());
			}

			notifyDataStatusChanged(fileId, NewOffLineDataManager.getOffLineDataStatus(fileId, new EnterpriseDataDALEx()));
		}

		@Override
		protected void onProgressUpdate(Integer[] values) {
			super.onProgressUpdate(values);

			// Two values are bytes done and bytes total, and they give a percentage. Three values,
			// which onResponse sends as (0, 0, 1), trigger a status refresh instead.
			if (values == null || (values != null && values.length <= 2)) {
				int rate = 0;
				if (values != null && values.length > 1) {
					if (values[1] > 0) {
						// Example: 50 of 200 gives 50 * 100 / 200 = 25. A total of 0 or less
						// leaves the rate at 0.
						rate = (int) (values[0] * 100) / values[1];
					}
				}
				notifyProgressUpdate(fileId, rate);
			} else {
				notifyDataStatusChanged(fileId, NewOffLineDataManager.getOffLineDataStatus(fileId, new EnterpriseDataDALEx()));
			}
		}

		@Override
		protected Boolean doInBackground(String[] params) {
			final Boolean[] result = { false };
			// At least three entries are required: URL, name and file id.
			if (params == null || params.length <= 2) {
				return false;
			}
			url = params[0];
			name = params[1];
			fileId = params[2];

			if (StringUtil.isBlank(url)) {
				return false;
			}

			FileOperation fo = new FileOperation(DIR, "");
			fo.initFile(name);
			// The return value below reads result[0] straight after this call, so it shows the
			// outcome only when the callbacks have run by then; otherwise it stays false.
			HttpUtils.downloadViaStream(url, fo.getFile(), new HttpProtocolAction() {
				@Override
				public void onPreExecute() {

				}

				@Override
				public void onProgressUpdate(long... values) {
					publishProgress((int) values[0], (int) values[1]);
				}

				@Override
				public void onResponse(HttpProtocol.CommonResponse respon) {
					// Sends a third value so that onProgressUpdate refreshes the status instead of
					// the percentage.
					publishProgress(0, 0, 1);
					ParseDataUtil parseDataUtil = new ParseDataUtil(name);
					result[0] = parseDataUtil.parseDb();
				}

				@Override
				public void onErrors(HttpProtocol.ErrorMsg error) {
					result[0] = false;
				}
			}, false);
			return result[0];
		}

		@Override
		protected void onCancelled(Boolean aBoolean) {
			// The framework's onCancelled(Boolean) calls onCancelled(), so one cancel runs both
			// overrides and writes status "5" twice.
			super.onCancelled(aBoolean);
			Log.v("child thread", "cancel offline download");
			NewOffLineDataManager.updateOffLineDataDownloadStatus(fileId, "5", new EnterpriseDataDALEx());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.v("child thread", "cancel offline download");
			NewOffLineDataManager.updateOffLineDataDownloadStatus(fileId, "5", new EnterpriseDataDALEx());
		}
	}

	/**
	 * Listener callbacks arrive through AsyncTask progress and post-execute hooks, so they run on
	 * the UI thread.
	 */
	public interface DataUpdateListener {
		public void onDataDownloadProgressUpdate(String fileid, int progress);

		public void onDataStatusChanged(String fileId, String newStatus);

		public void onFileListStatusChanged(String newStatus);
	}
}
