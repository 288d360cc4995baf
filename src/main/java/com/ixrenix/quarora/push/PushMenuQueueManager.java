/*
 * Lazily created singleton that runs pending push tasks from a blocking deque on one background
 * thread. Tasks loaded from PushMsgDALEx or added by callers are taken one at a time. A task runs
 * once its uuid exists in FileManager queue 1, is requeued while it is still in queue 2, and is
 * deleted otherwise. Running a task requests its data source and pushes one message per returned
 * row, then deletes the task from the database. Offline or timed-out tasks go back on the deque.
 */
package com.ixrenix.quarora.push;

import android.util.Log;

import com.ixrenix.base.communication.handle.PushManager;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dalex.PushMsgDALEx;
import com.ixrenix.quarora.dalex.PushTaskObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;

/**
 * 单例
 */
public class PushMenuQueueManager {
	private static final String TAG = "PushMenuQueueManager";
	/**
	 * volatile is needed for the double-checked locking in getInstance, so other threads never see
	 * a partly built instance.
	 */
	private static volatile PushMenuQueueManager pushQueueManager;
	/**
	 * destroy sets this to null; the worker loop checks for null before each take.
	 */
	private volatile BlockingDeque<PushTaskObj> pushQueue;
	
	public static PushMenuQueueManager getInstance(){
		if(pushQueueManager == null){
			synchronized(PushMenuQueueManager.class){
				if(pushQueueManager == null)
					pushQueueManager = new PushMenuQueueManager();
			}
		}
		return pushQueueManager;
	}
	
	private PushMenuQueueManager(){
		pushQueue = new LinkedBlockingDeque<PushTaskObj>();
		
		new Thread(new Runnable() {
			public void run() {
				while (pushQueue != null) {
					try {
						PushTaskObj pushTask = pushQueue.take();
						if(pushTask != null){
							// Looks up the task's uuid under the current account in queue 1; only
							// a hit there lets the task run.
							boolean successQueueExit=FileManager.existsQueue(UserProxy.getEAccount(),pushTask.getUuid(),1);
							if(successQueueExit){
								System.out.println("pushQueue take messageQueue OK");
								executePushTask(pushTask);
							}else{
								boolean sendQueueExit=FileManager.existsQueue(UserProxy.getEAccount(),pushTask.getUuid(),2);
								if(sendQueueExit){
									// Still in queue 2, so the task goes to the tail and is
									// retried after the others, after a 2 s pause.
									add(pushTask);
									Thread.sleep(1000*2);
									continue;
								}else{
									Log.d(TAG, "推送任务对应的上传队列已经从发送队列移除，此推送任务不执行");
									// In neither queue, so the task is removed from the database
									// without running.
									deleteFromDALEx(pushTask);
									continue;
								}
							}
						}
						// Each task that is taken is followed by a 2 s pause before the next take.
						Thread.sleep(1000*2);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("pushQueue take messageQueue"+e.getMessage());
					}
				}
			}
		}).start();
		
	}

	private void executePushTask(PushTaskObj pushTask){

		if(!AppContext.getInstance().isOnLine()){
			// Offline tasks are requeued at once; the worker's 2 s sleep spaces out the retries.
			add(pushTask);
			return;
		}
		Entity.DictionaryObj[] dic = pushTask.getDic();
		AppException appException = new AppException();
		// AppException collects the error state. Only a timeout requeues the task; any other
		// failure that returns null still deletes it below.
		Entity.DataSourceMessageOutputObj outputObj = Util.requestDataSource(pushTask.getDs(), dic, UserProxy.getEnterpriseNumber(),appException);
		if(appException.isTimeOut()){
			Log.d(TAG, "pushQueue time out");
			add(pushTask);
		}else{
			if(outputObj != null){
				// Each row must hold at least three values in the order user ids, short content,
				// content. PushObj splits the first value on commas.
				for(Entity.RowObj rowObj:outputObj.Values){
					PushObj pushObj = new PushObj(new String[]{
							rowObj.Values[0].Itemname,
							rowObj.Values[1].Itemname,
							rowObj.Values[2].Itemname,
					});
					//TODO 字段顺序要一致
					PushManager.pushMsg(QuaroraApplication.getInstance().getApplicationContext(), pushObj.shortContent, pushObj.content, pushObj.userIds, null);
					Log.d(TAG, "pushQueue success");
				}
			}
			deleteFromDALEx(pushTask);
		}
	}

	public void add(PushTaskObj pushTask){
		// The deque is unbounded, so add never blocks. After destroy, pushQueue is null and this
		// call throws NullPointerException.
		pushQueue.add(pushTask);
	}

	public void addAll(List<PushTaskObj> pushTasks){
		pushQueue.addAll(pushTasks);
	} 
	
	public void destroy(){
		// Clears pending tasks and resets the singleton, so a later getInstance builds a new
		// manager with a new worker thread.
		pushQueue.clear();
		pushQueue = null;
		pushQueueManager = null;
	}

	/**
	 * 从数据库中删除推送任务
	 * @param pushTask
	 */
	private void deleteFromDALEx(PushTaskObj pushTask){
		PushMsgDALEx dalEx = new PushMsgDALEx();
		dalEx.deleteByUUid(pushTask.getUuid());
	}

	/**
	 * 将数据库中保存的推送任务读取出来放在队列中
	 */
	public void openMenuPushQueue(){
		// Stored tasks stay in the database until the worker deletes them, so reloading them here
		// resumes unfinished work.
		PushMsgDALEx dalEx = new PushMsgDALEx();
		List<PushTaskObj> pushTasks = dalEx.queryAll();
		if(pushTasks.size() > 0){
			PushMenuQueueManager.getInstance().addAll(pushTasks);
		}
	}

}
