/*
 * Downloads one remote file over HTTP into a temporary file that can be resumed, and reports
 * progress to whichever views, presenters and handlers are attached. A caller builds a task from a
 * URL, a presenter or a NetApp, then drives it with startDownload, restartOrPauseDownload,
 * pauseDownload or stopDownload. Each start runs a fresh inner Download job, whose onPreExecute,
 * doInBackground and onPostExecute move the public running state from waiting to downloading to a
 * final code. Pause and stop only set opCode, and the worker checks it between steps. While bytes
 * flow, a second thread wakes once a second to compute speed, post progress messages and, when
 * isUpdate is set, restart a stalled transfer.
 */
package com.ixrenix.quarora.util;

import net.quarora.baseutils.StringUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrenix.quarora.dalex.DownloadDALEx;
import com.ixrenix.quarora.dalex.InfoFileObjDALEx;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.NetAppFragment;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.widget.presenters.AppendixPresenter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;

/**
 * The status constants serve as the result codes a Download job returns and as values of running,
 * which stays -1 until a job first runs.
 */
public class DownloadTask {
	public final static int DOWN_SUCCEED = 200;// 下载成功
	public final static int DOWN_ERROR = 201;// 下载错误
	public final static int DOWN_PAUSE = 202;// 下载暂停
	public final static int DOWN_STOP = 203;// 下载停止
	public final static int DOWN_WAIT = 204;// 等待下载
	public final static int DOWNLOADED = 205;// 已下载
	public final static int DOWNING = 206;// 下载中
	public final static int NODOWNING = 207;// 未下载
	/**
	 * The latest job only; each start or resume replaces it, so stopDownload can reach only the
	 * most recent one.
	 */
	private Download download = null;
	/**
	 * Used for every request, and as the key under which the progress record is saved and deleted.
	 */
	private String downloadEncodeUrl = null;// 待下载url，已编码模式
	private String downloadUrl = null;// 待下载远程url
	private int responseCode = 0;// 服务器响应代码
	/**
	 * Read buffer size in bytes; after each read of at most this many bytes the pause and stop
	 * flags are checked again.
	 */
	private int downloadBlock = 1024;
	private int opCode = 0; // 操作状态代码 0无 1暂停 2停止
	private int fileSize = 0;// 服务器附件大小
	private int downloadSize = 0;// 已下载字节绝对值
	/**
	 * Byte count at the previous once-a-second sample; initSpeed subtracts it to get the speed.
	 */
	private int preLength = 0;// 前一状态下载量
	private int progress = 0;// 下载进度
	private float speed = 0;// 下载速度：KB/s
	private String fileName = null;// 下载文件名称
	public int running = -1;// 运行状态
	/**
	 * When true, the monitor thread treats a transfer that received no bytes for longer than the
	 * timeout as stalled, and reconnects.
	 */
	private boolean isUpdate = false;

	private TextView title = null;// 标题显示控件，显示文件名、大小及速度
	private ProgressBar bar = null;// 进度条
	private TextView percent = null;// 百分比显示控件，显示下载百分比或等待字样
	private Button downloadBt = null;// 下载控件
	private Button stopBt = null;// 停止控件
	private AppendixPresenter appendixPresenter = null;
	private NetAppFragment.NetApp netAppView = null;
	private String keyVaules = null;
	/**
	 * update() clears this while it writes to the views, so the monitor thread sends no progress
	 * messages in that window.
	 */
	private boolean canRefresh = true;// 进度刷新标记

	private Handler handler = null;
	private Handler infoHandler = null;

	/**
	 * Time of the last monitor tick, set and read only by the monitor thread.
	 */
	private long currTime = 0;

	public String id = null;

	private TextView timeView = null;
	private TextView statusView = null;
	private TextView fileTitleView = null;
	private TextView statusPregressView = null;
	private CheckBox favoriteCheckbox = null;
    private CheckBox stateCheckBox=null;	
	private String fileTitle;
	private UUID infofileuuid;
	private String time;
	private int state;
	private int favorite;
	private int open;

	public DownloadTask(String dw, String fileName) {
		if (dw != null) {
			downloadUrl = dw;
			downloadEncodeUrl = URLEncoder.encode(downloadUrl);
			downloadEncodeUrl = downloadEncodeUrl.replace("%2F", "/");
			downloadEncodeUrl = downloadEncodeUrl.replace("%3A", ":");
			downloadEncodeUrl = downloadEncodeUrl.replace("%3F", "?").replace("%26", "&").replace("%3D", "=");
			System.out.println("downloadUrl:" + downloadUrl);
			System.out.println("downloadEncodeUrl:" + downloadEncodeUrl);
			System.out.println("fileName:" + fileName);
		}
		this.fileName = fileName;
		// Seeds downloadSize from the stored length looked up by the raw URL, so a new task can
		// pick up where a saved one stopped; with a null URL only the file name is set.
		downloadSize = DownloadDALEx.get().getDownloadLength(downloadUrl);
	}
	
	public DownloadTask(String dw, String fileName,String id) {
		if (dw != null) {
			downloadUrl = dw;
			downloadEncodeUrl = URLEncoder.encode(downloadUrl);
			downloadEncodeUrl = downloadEncodeUrl.replace("%2F", "/");
			downloadEncodeUrl = downloadEncodeUrl.replace("%3A", ":");
			downloadEncodeUrl = downloadEncodeUrl.replace("%3F", "?").replace("%26", "&").replace("%3D", "=");
			System.out.println("downloadUrl:" + downloadUrl);
			System.out.println("downloadEncodeUrl:" + downloadEncodeUrl);
			System.out.println("fileName:" + fileName);
		}
		this.id = id;
		this.fileName = fileName;
		downloadSize = DownloadDALEx.get().getDownloadLength(downloadUrl);
	}

	/**
	 * Takes the URL and file name from the presenter and keeps the presenter, so every state
	 * change updates its button.
	 */
	public DownloadTask(AppendixPresenter appendixPresenter) {
		this(appendixPresenter.getDownloadUrl(), appendixPresenter.getFileName());
		this.appendixPresenter = appendixPresenter;
	}

	public DownloadTask(NetAppFragment.NetApp netapp) {
		this(netapp.url, netapp.getFileName());
		netAppView = netapp;
	}

	/**
	 * keyVaules is written as the request body when the manager is in POST mode; it is ignored for
	 * GET.
	 */
	public DownloadTask(AppendixPresenter appendixPresenter, String keyVaules) {
		this(appendixPresenter.getDownloadUrl(), appendixPresenter.getFileName());
		this.appendixPresenter = appendixPresenter;
		this.keyVaules = keyVaules;
	}

	/**
	 * Sends a broadcast with only an action and no extras, through the application context.
	 */
	private void sendBrocast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		AppContext.getContext().sendBroadcast(intent);
	}

	/**
	 * 开始下载*
	 */
	public void startDownload(String downloadurl) {
		System.out.println(">>>>>>>>>>startDownload1");
		// Ignores the call while a job is running or waiting, and also when the last result was a
		// pause; a paused task resumes through restartOrPauseDownload instead.
		if (DOWNING == running || DOWN_WAIT == running
				|| DOWN_PAUSE == responseCode) {
			return;
		}
		sendBrocast("xw.etion.action.download.broadcast");
		// URLs containing "db" in any case send a second broadcast as well.
		if (StringUtil.isNotBlank(downloadurl)
				&& downloadurl.toLowerCase().indexOf("db") != -1) {
			Log.v("DownLoadTask", "downloadurl-----" + downloadurl);
			sendBrocast("xw.etion.action.enterprise.data.broadcast");
		}

		if (getStatusView() != null) {
			getStatusView().setText("下载中");
		}
		if (getStatusPregressView() != null) {
			getStatusPregressView().setText("0%");
		}
		// Clears any earlier pause or stop request; without this, the new job would see the old
		// flag and report pause or stop at once.
		opCode = 0;
		download = new Download();
		download.execute(downloadEncodeUrl);
	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload() {
		System.out.println(">>>pauseDownload>>true");
		// Only raises the flag. The worker notices it at its next checkpoint, saves its byte count
		// and returns DOWN_PAUSE, and onPostExecute then updates the views.
		opCode = 1;
	}

	/**
	 * 停止下载
	 */
	public void stopDownload() {
		opCode = 2;
		// A stop that arrives mid-transfer is also caught by the worker, but calling stop() here
		// deletes the record and temp file right away.
		if (DOWNING == running || DOWN_WAIT == running) {
			if (download != null) {
				download.stop();
			}
		}
		if (appendixPresenter != null) {
			appendixPresenter.setBtText(NODOWNING);
			appendixPresenter.setPause(false);

		} else {
			if (netAppView != null) {
				netAppView.setBtText(NODOWNING);
				netAppView.pause = false;
			}
		}
		// Deletes the partial .tmp file even when no job is running, so a stopped task always
		// restarts from zero.
		File saveFile = new FileOperation(DownloadManage.get().getSaveDirPath(), ".tmp").initDownloadFile(fileName);
		if (saveFile.exists()) {
			saveFile.delete();
			new InfoFileObjDALEx();
		}

		DownloadManage.get().deleteDownloadList(this);

	}

	/**
	 * 重新下载或暂停下载*
	 */
	public void restartOrPauseDownload() {
		try {
			// Acts as a toggle. An active job that is not already pausing is paused. Any other
			// state, such as paused, failed or stopped, starts a new job that resumes from
			// downloadSize.
			if ((DOWNING == running || DOWN_WAIT == running)
					&& opCode != 1) {
				running = DOWN_PAUSE;
				opCode = 1;
				if (downloadBt != null) {
					downloadBt.setText("下载");
				}
				if (getStatusView() != null) {
					getStatusView().setText("暂停");
				}
				if (percent != null) {
				   percent.setText("暂停");	
				}
			} else {
				// The flag must be reset before execute, or doInBackground would return DOWN_PAUSE
				// without connecting.
				opCode = 0;
				download = new Download();
				download.execute(downloadEncodeUrl);
				if (downloadBt != null) {
					downloadBt.setText("暂停");
				}
				if (getStatusView() != null) {
					getStatusView().setText("下载中");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	public int getOpCode() {
		return opCode;
	}

	public int getProgress() {
		return progress;
	}

	public String getFileName() {
		return fileName;
	}

	private void initSpeed() {
		// Called once a second, so the byte difference per tick divided by 1024 is KB/s, rounded
		// to one decimal; for example, 153600 − 51200 = 102400 bytes gives 100.0.
		speed = (downloadSize - preLength) / (float) 1024;
		preLength = downloadSize;
		speed = (float) Math.round(speed * 10) / 10;
	}

	public String getDec() {
		StringBuffer sb = new StringBuffer();
		sb.append(fileName).append(' ').append('(');
		// Before the size is known the amounts show as "-/-". Otherwise sizes are in KB to one
		// decimal; for example, "a.zip", 1536 of 10240 bytes at 1.5 gives "a.zip (1.5/10.0k
		// 1.5k/s)".
		if (fileSize == 0) {
			sb.append("-/-");
		} else {
			float code = (float) Math.round(downloadSize / (float) 1024 * 10)
					/ 10;
			sb.append(code).append('/');
			code = (float) Math.round(fileSize / (float) 1024 * 10) / 10;
			sb.append(code);
		}
		sb.append('k');
		sb.append(' ');
		sb.append(speed).append("k/s)");
		return sb.toString();
	}

	public float getSpeed() {
		return speed;
	}

	public int getDownloadBlock() {
		return downloadBlock;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public AppendixPresenter getAppendixPresenter() {
		return appendixPresenter;
	}

	public NetAppFragment.NetApp getNetAppView() {
		return netAppView;
	}

	public void setNetAppView(NetAppFragment.NetApp netAppView) {
		this.netAppView = netAppView;
	}

	public void setDownloadView(AppendixPresenter appendixPresenter) {
		this.appendixPresenter = appendixPresenter;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setInfoHandler(Handler handler) {
		this.infoHandler = handler;
	}

	public Handler getInfoHandler() {
		return this.infoHandler;
	}

	public int getRunning() {
		return running;
	}

	public void setRunning(int running) {
		this.running = running;
	}

	class Download extends DownloadTasks<String, Integer, Integer> {
		/**
		 * The temp file in the save directory; created in onPreExecute if absent and renamed to
		 * the final name on success.
		 */
		private File saveFile = null;
		/**
		 * Time of the last successful write; 0 until the first bytes of an attempt arrive, so a
		 * stall cannot be detected before then.
		 */
		private long timecode = 0;
		private int timeout = 60000;
		/**
		 * Starts true so the attempt loop runs at least once; the monitor sets it again after
		 * forcing a disconnect, which triggers one more attempt.
		 */
		private boolean reset = true;
		/**
		 * Shared with the monitor thread so it can disconnect a stalled transfer; download()
		 * clears it in its finally block.
		 */
		HttpURLConnection http = null;

		public Download() {
			this.saveFile = new FileOperation(DownloadManage.get().getSaveDirPath(), ".tmp").initDownloadFile(fileName);
		}

		@Override
		public Integer doInBackground(String... params) {
			// If a pause or stop was requested before the job got here, it reports that code
			// without touching the network.
			if (opCode == 0) {
				running = DOWNING;
				// A presenter or NetApp is attached; publishProgress(-1) switches its button to
				// the downloading look on the UI thread.
				boolean isFavorite = appendixPresenter != null | netAppView != null;
				if (isFavorite) {
					publishProgress(-1);
				}
				// 定时刷新进度并检测超时
				new Thread() {
					@Override
					public void run() {
						currTime = System.currentTimeMillis();
						// Polls without sleeping and exits as soon as the job leaves DOWNING or a
						// pause or stop is requested.
						while (opCode == 0 && DOWNING == running) {
							if (System.currentTimeMillis() - currTime >= 1000
									&& isCanRefresh()) {
								if (isUpdate) {
									// With the 60000 ms timeout, no write for over a minute
									// disconnects http. The blocked read then fails,
									// downloadExecute returns, and because reset is true the loop
									// starts another attempt.
									if (timecode > 0
											&& (System.currentTimeMillis() - timecode) > timeout) {
										try {
											if (http != null) {
												http.disconnect();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										reset = true;
									}
								}
								initSpeed();
								if (progress >= 0) {
									if (handler != null) {
										// The list handler gets a message only when the manager's
										// update flag is on; the info handler gets one regardless.
										if (DownloadManage.get().isIsupdate()
												&& opCode == 0) {
											Message ms = Message.obtain(
													handler, UILogicHelper.update_download_progress,
													DownloadTask.this);
											handler.sendMessage(ms);
										}
									}
								}
								if (progress >= 0) {
									if (infoHandler != null) {
										if (opCode == 0) {
											Message ms = Message.obtain(
													infoHandler, UILogicHelper.update_download_progress,
													DownloadTask.this);
											infoHandler.sendMessage(ms);
										}
									}
								}
								currTime = System.currentTimeMillis();
							}
						}
					};
				}.start();
				// Each attempt re-probes the size and resumes from the current downloadSize; the
				// result of the final attempt becomes responseCode.
				while (reset) {
					reset = false;
					timecode = 0;
					responseCode = downloadExecute();
				}
			} else if (1 == opCode) {
				responseCode = DOWN_PAUSE;
			} else if (2 == opCode) {
				responseCode = DOWN_STOP;
			}
			return responseCode;
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			sendBrocast("xw.etion.action.enterprise.succeed");
			// Branches on the field responseCode rather than result, though doInBackground returns
			// the same value.
			switch (responseCode) {
			case DOWN_SUCCEED:
				// Moves the task from the active list to the downloaded lists before the views
				// change, then starts the next queued task at the end.
				DownloadManage.get().deleteDownloadList(DownloadTask.this);
				DownloadManage.get().updateDownloadedList();
				DownloadManage.get().updateInfoDownloadList(DownloadTask.this);
				DownloadManage.get().downloadCompletedNotification(fileName,
						isUpdate);

				running = DOWN_SUCCEED;
				if (appendixPresenter != null) {
					appendixPresenter.setBtText(DOWN_SUCCEED);
					appendixPresenter.setPause(false);
				} else if (netAppView != null) {
					netAppView.setBtText(DOWN_SUCCEED);
					netAppView.pause = false;
					// For a NetApp the finished file is treated as an APK and handed to the
					// installer.
					DownloadManage.installApk(new FileOperation(DownloadManage
							.get().getSaveDirPath(), null)
							.getDownloadedFilePath(fileName));
				}
				if (infoHandler != null) {
					Message msg = Message.obtain(infoHandler,
							UILogicHelper.download_finish,
							DownloadTask.this);
					infoHandler.sendMessage(msg);
				}
				running = DOWN_SUCCEED;
				sendBrocast("xw.etion.action.download.succeed");
				sendBrocast("xw.etion.action.enterprise.succeed");
				DownloadManage.get().NotifyNextDownloadTask();
				break;
			case DOWN_STOP:
				if (appendixPresenter != null) {
					appendixPresenter.setBtText(DOWN_STOP);
				} else {
					if (netAppView != null) {
						netAppView.setBtText(DOWN_STOP);
					}
				}
				Log.v("DownloadTask", "Running = DOWN_STOP");
				running = DOWN_STOP;
				break;
			case DOWN_PAUSE:
				running = DOWN_PAUSE;
				Log.v("DownloadTask", "Running = DOWN_PAUSE");
				if (DownloadManage.get().isIsupdate()) {
					if (getPercent() != null) {
						getPercent().setText("暂停");
					}
				}
				if (getStatusView() != null) {
					getStatusView().setText("暂停");
				}
				if (appendixPresenter != null) {
					appendixPresenter.setBtText(DOWN_PAUSE);
					appendixPresenter.setPause(true);
				} else if (netAppView != null) {
					netAppView.setBtText(DOWN_PAUSE);
					netAppView.pause = true;
				}
				sendBrocast("xw.etion.action.enterprise.succeed");
				break;
			case DOWN_ERROR:
				Log.v("DownloadTask", "Running = DOWN_ERROR");
				running = DOWN_ERROR;
				DownloadManage.get().updateInfoDownloadList(DownloadTask.this);
				// A failure closes the progress dialog of whichever of the two activity types the
				// app context is, and shows a message only if that dialog was open.
				Context context = AppContext.getContext();
				if (context instanceof BasicSherlockActivity) {
					BasicSherlockActivity bs = (BasicSherlockActivity) AppContext
							.getContext();
					if (bs.dialog != null && bs.dialog.isShowing()) {
						bs.dialog.dismiss();
						bs.showNotification("数据包下载失败！");
					}
				} else if (context instanceof ViewPagerIndicatorActivity) {
					ViewPagerIndicatorActivity vp = (ViewPagerIndicatorActivity) AppContext
							.getContext();
					if (vp.dialog != null && vp.dialog.isShowing()) {
						vp.dialog.dismiss();
						vp.showNotification("数据包下载失败！");
					}
				}
				if (DownloadManage.get().isIsupdate()) {
					if (getPercent() != null) {
						getPercent().setText("失败");
					}
					if (getDownloadBt() != null) {
						getDownloadBt().setText("重新下载");
					}
				}
				if (getStatusView() != null) {
					getStatusView().setText("失败");
				}
				if (appendixPresenter != null) {
					appendixPresenter.setBtText(DOWN_ERROR);
					appendixPresenter.setPause(true);
				} else if (netAppView != null) {
					netAppView.setBtText(DOWN_ERROR);
					netAppView.pause = true;
				}
				sendBrocast("xw.etion.action.enterprise.succeed");
				break;
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			running = DOWN_WAIT;
			if (DownloadManage.get().isIsupdate()) {
				if (getPercent() != null) {
					getPercent().setText("等待");
					if (getStatusView() != null) {
						getStatusView().setText("等待");
					}
				}
			}
			if (appendixPresenter != null) {
				appendixPresenter.setBtText(DOWN_WAIT);
			} else if (netAppView != null) {
				netAppView.setBtText(DOWN_WAIT);
			}
			// With no temp file, the task starts a fresh record with zero size and progress before
			// any bytes arrive; an existing file keeps its record for resuming.
			if (!saveFile.exists()) {// 处理下载记录
				DownloadDALEx.get().saveOrUpdate(downloadEncodeUrl, fileName, 0,
						0);
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// -1 is the only value published; it marks the switch from waiting to downloading.
			switch (values[0]) {
			case -1:
				if (appendixPresenter != null) {
					appendixPresenter.setBtText(DOWNING);
				} else {
					if (netAppView != null) {
						netAppView.setBtText(DOWNING);
					}
				}
				break;
			}
		}

		public int downloadExecute() {
			// Stays DOWN_ERROR for a blank URL, a missing temp file or a non-200 probe.
			int ret = DOWN_ERROR;
			if (downloadEncodeUrl != null && !"".equals(downloadEncodeUrl)) {
				HttpURLConnection conn = null;
				String pause = "pause";
				String stop = "stop";
				OutputStream os = null;
				try {
					if (saveFile == null) {
						return ret;
					}
					// On a fresh download, progress steps through 3, 7 and 9 while connecting, and
					// the byte-based part then runs from 9 to 99.
					if (downloadSize == 0) {
						progress = 3;
					}
					URL url = new URL(downloadEncodeUrl);
					if (1 == opCode) {
						// Pause and stop are signalled by throwing RuntimeExceptions whose
						// messages are the local "pause" and "stop" strings; the catch below maps
						// them to codes, and any other message means an error.
						throw new RuntimeException(pause);
					} else if (2 == opCode) {
						throw new RuntimeException(stop);
					}
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);// 设置超时时间
					conn.setRequestProperty("Accept", "*/*");
					conn.setRequestProperty("Accept-Language", "zh-CN");
					conn.setRequestProperty("Referer", downloadEncodeUrl);
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Connection", "Keep-Alive");
					if (DownloadManage.get().isPost()) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						if (keyVaules != null) {
							byte[] b = keyVaules.getBytes();
							os = conn.getOutputStream();
							os.write(b, 0, b.length);
							os.flush();
							os.close();
							os = null;
						}
					} else {
						conn.setRequestMethod("GET");
					}
					if (1 == opCode) {
						throw new RuntimeException(pause);
					} else if (2 == opCode) {
						throw new RuntimeException(stop);
					}
					conn.connect();
					if (downloadSize == 0) {
						progress = 7;
					}
					if (1 == opCode) {
						throw new RuntimeException(pause);
					} else if (2 == opCode) {
						throw new RuntimeException(stop);
					}
					// This first request only probes for the Content-Length and is closed at once.
					// A missing or zero length fails the job, because the range and progress maths
					// need fileSize.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						fileSize = conn.getContentLength();// 根据响应获取文件大小
						if (fileSize <= 0) {
							throw new RuntimeException("Unkown file size ");
						}
						if (conn != null) {
							conn.disconnect();
							conn = null;
						}
						if (1 == opCode) {
							throw new RuntimeException(pause);
						} else if (2 == opCode) {
							throw new RuntimeException(stop);
						}
						ret = download(downloadEncodeUrl, pause, stop);// 开始下载
					} else {
						if (conn != null) {
							conn.disconnect();
							conn = null;
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					// A stop found here deletes the record and temp file; a pause here saves
					// nothing, because no bytes have moved in this call.
					if (stop.equals(e.getMessage())) {
						stop();
						ret = DOWN_STOP;
					} else if (pause.equals(e.getMessage())) {
						ret = DOWN_PAUSE;
					} else {
						ret = DOWN_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ret = DOWN_ERROR;
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			return ret;
		}

		private int download(String downloadEncodeUrl, String pause, String stop) {
			// When the stored bytes already cover fileSize, the transfer is skipped and the code
			// falls through to the rename.
			if (fileSize > downloadSize) {
				if (saveFile == null) {
					return DOWN_ERROR;
				}
				InputStream inStream = null;
				RandomAccessFile rfile = null;
				OutputStream os = null;
				try {
					if (!saveFile.exists()) {
						saveFile.createNewFile();
					}
					URL url = new URL(downloadEncodeUrl);
					http = (HttpURLConnection) url.openConnection();
					http.setConnectTimeout(5000);// 设置超时时间
					http.setRequestProperty("Accept", "*/*");
					http.setRequestProperty("Accept-Language", "zh-CN");
					http.setRequestProperty("Referer", url.toString());
					http.setRequestProperty("Charset", "UTF-8");
					int startPos = 0;// 开始位置
					int endPos = fileSize - 1;// 结束位置
					// On a resume, the request asks for a range that ends at fileSize − 1, and
					// writing starts at that same startPos.
					if (downloadSize > 0) {
						startPos = downloadSize - 1;
						http.setRequestProperty("Range", "bytes=" + startPos
								+ "-" + endPos);
					}
					http.setRequestProperty("Connection", "Keep-Alive");
					if (DownloadManage.get().isPost()) {
						http.setRequestMethod("POST");
						http.setDoOutput(true);
						if (keyVaules != null) {
							byte[] b = keyVaules.getBytes();
							os = http.getOutputStream();
							os.write(b, 0, b.length);
							os.flush();
							os.close();
						}
					} else {
						http.setRequestMethod("GET");
					}
					if (1 == opCode) {
						throw new RuntimeException(pause);
					} else if (2 == opCode) {
						throw new RuntimeException(stop);
					}
					if (downloadSize == 0) {
						progress = 9;
					}
					inStream = http.getInputStream();// 获取输入流
					if (1 == opCode) {
						throw new RuntimeException(pause);
					} else if (2 == opCode) {
						throw new RuntimeException(stop);
					}
					byte[] buffer = new byte[downloadBlock];
					// "rwd" mode writes content to storage synchronously, so rfile.length() is the
					// byte count kept as the resume point.
					rfile = new RandomAccessFile(saveFile, "rwd");
					rfile.seek(startPos);
					int offset = 0;
					while ((offset = inStream.read(buffer, 0, downloadBlock)) != -1) {
						rfile.write(buffer, 0, offset);
						timecode = System.currentTimeMillis();
						downloadSize = (int) rfile.length();// 累计文件大小
						// Bytes scale into 9..99; for example, 500 of 1000 bytes gives 500*90/1000
						// + 9 = 54. The long cast keeps the product from overflowing int for large
						// files.
						progress = (int) ((long) downloadSize * 90 / fileSize) + 9;
						if (1 == opCode) {
							throw new RuntimeException(pause);
						} else if (2 == opCode) {
							throw new RuntimeException(stop);
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					if (stop.equals(e.getMessage())) {
						stop();
						return DOWN_STOP;
					} else if (pause.equals(e.getMessage())) {
						// Pause and error both save the byte count and progress for a later
						// resume; a stop deletes them instead.
						if (downloadSize > 0) {
							DownloadDALEx.get().saveOrUpdate(downloadEncodeUrl,
									fileName, downloadSize, progress);
						}
						return DOWN_PAUSE;
					} else {
						if (downloadSize > 0) {
							DownloadDALEx.get().saveOrUpdate(downloadEncodeUrl,
									fileName, downloadSize, progress);
						}
						return DOWN_ERROR;
					}
				} catch (Exception e) {
					if (downloadSize > 0) {
						DownloadDALEx.get().saveOrUpdate(downloadEncodeUrl,
								fileName, downloadSize, progress);
					}
					e.printStackTrace();
					return DOWN_ERROR;
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inStream != null) {
						try {
							inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (rfile != null) {
						try {
							rfile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (http != null) {
						http.disconnect();
						http = null;
					}
				}
			}
			// Reached only when the copy loop ends normally or nothing was left to fetch. The .tmp
			// file takes its final name and the resume record is removed.
			File newFile = new FileOperation(DownloadManage.get()
					.getSaveDirPath(), ".tmp").getDownloadFile(fileName);
			saveFile.renameTo(newFile);
			DownloadDALEx.get().delete(downloadEncodeUrl);
			return DOWN_SUCCEED;
		}

		/**
		 * Removes the resume record and partial file and clears the pause mark, so the task counts
		 * as never started.
		 */
		protected void stop() {
			DownloadDALEx.get().delete(downloadEncodeUrl);
			if (saveFile != null) {
				saveFile.delete();
			}
			if (appendixPresenter != null) {
				appendixPresenter.setPause(false);
			} else {
				if (netAppView != null) {
					netAppView.pause = false;
				}
			}
		}

	}

	public TextView getTitle() {
		return this.title;
	}

	public void setTitle(TextView tv) {
		this.title = tv;
	}

	public void setFileTitleView(TextView fileTitleView) {
		this.fileTitleView = fileTitleView;
	}

	public TextView getFileTitleView() {
		return this.fileTitleView;
	}

	public void setTimeView(TextView tv) {
		this.timeView = tv;
	}

	public TextView getTimeView() {
		return this.timeView;
	}

	public void setStatusView(TextView tv) {
		this.statusView = tv;
	}

	public TextView getStatusView() {
		return this.statusView;
	}

	public void setStatusPregressView(TextView statusPregressView) {
		this.statusPregressView = statusPregressView;
	}

	public TextView getStatusPregressView() {
		return statusPregressView;
	}

	public void setFavoriteCheckbox(CheckBox cb) {
		this.favoriteCheckbox = cb;
	}

	public CheckBox getFavoriteCheckbox() {
		return this.favoriteCheckbox;
	}
	public CheckBox getStateCheckBox() {
		return stateCheckBox;
	}

	public void setStateCheckBox(CheckBox stateCheckBox) {
		this.stateCheckBox = stateCheckBox;
	}
	
	public String getFileTitle() {
		return this.fileTitle;
	}

	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}

	public UUID getInfofileuuid() {
		return this.infofileuuid;
	}

	public void setInfofileuuid(UUID infofileuuid) {
		this.infofileuuid = infofileuuid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return this.time;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return this.state;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getFavorite() {
		return this.favorite;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public int getOpen() {
		return this.open;
	}

	public ProgressBar getBar() {
		return bar;
	}

	public void setBar(ProgressBar bar) {
		this.bar = bar;
	}

	public TextView getPercent() {
		return percent;
	}

	public void setPercent(TextView percent) {
		this.percent = percent;
	}

	public Button getDownloadBt() {
		return downloadBt;
	}

	public void setDownloadBt(Button downloadBt) {
		this.downloadBt = downloadBt;
	}

	public Button getStopBt() {
		return stopBt;
	}

	public void setStopBt(Button stopBt) {
		this.stopBt = stopBt;
	}

	public boolean isCanRefresh() {
		return canRefresh;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * 初始化进度*
	 */
	public void initProgress() {
		// Any value of 100 or more is shown as 99, and the task is marked downloaded with state 1
		// and running DOWN_SUCCEED.
		if (progress >= 100) {
			progress = 99;
			setState(1);// 修改状态为已下载
			setRunning(DOWN_SUCCEED);
		}

		if (bar != null) {
			bar.setProgress(progress);
		}
		if (getStatusPregressView() != null) {
			getStatusPregressView().setText(progress + "%");
		}
	}

	/**
	 * 初始化标题*
	 */
	public void initTitle() {
		if (title != null) {
			title.setText(getDec());
		}
	}

	public void intitPercent() {
		if (percent != null) {
			percent.setText(progress + "%");
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Intended for the UI thread when a progress message arrives; canRefresh is off while the bar,
	 * title and percent text are written.
	 */
	public void update() {
		setCanRefresh(false);
		initProgress();
		initTitle();
		intitPercent();
		setCanRefresh(true);
	}

	public void downloadFinish() {

	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadEncodeUrl() {
		return downloadEncodeUrl;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

}
