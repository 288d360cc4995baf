package com.ixrenix.quarora.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrenix.quarora.ui.base.MyCompanyFrament;
import com.ixrenix.quarora.widget.TreeNode;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 消息通知工具类
 * 
 * */
public class MainPageMsgCounterUtil {
	
	/**
	 * The fragment whose tree nodes get their counters refreshed; while it is null, counters are
	 * still stored but nothing on screen is updated.
	 */
	private static MyCompanyFrament currentIns=null;
	
	private static String account=null;
	
	/**
	 * Every counter lives under the key account + uuid, so counts for different accounts never
	 * mix.
	 */
	private static SharedPreferences sp = AppContext.getContext().getSharedPreferences("ixrenixBubble",Context.MODE_PRIVATE);
	
	public static void setFragmentIns(MyCompanyFrament ins) {
		currentIns = ins;
		// Captured at registration, so counter calls made before this use the key prefix "null".
		account = String.valueOf(AppContext.getInstance().getEAccount());
	}
	
	/**
	 * 新消息数量加1
	 * 
	 * */
	public static void setLocalCounter(String uuid) {
		// Read, increment and write are separate steps, so two threads calling this together can
		// lose one increment.
		sp.edit().putInt(account+uuid, sp.getInt(account+uuid, 0)+1).commit();
		manualRefreshLocalData();
	}
	
	/**
	 * 设置新消息数量
	 * 
	 * */
	private static void  setLocalData(String uuid,int msgCount) {
		sp.edit().putInt(account+uuid, msgCount).commit();
		
		manualRefreshLocalData();
	}
	
	/**
	 * 指定表单消息置为已读
	 * 
	 * */
	public static void setLocalMsgReaded(String uuid) {
		// Skips the write when the count is already zero, but the UI refresh below still runs.
		if (sp.getInt(account + uuid , 0) != 0) {
			sp.edit().putInt(account + uuid , 0).commit();
		}
		
		
		manualRefreshLocalData();
	}
	
	/**
	 * 指定表单消息数量
	 * 
	 * */
	public static int getLocalMsgNum(String uuid) {
		return sp.getInt(account + uuid , 0);
	}
	
	/**
	 * 当权限或消息数量发生变化时，调用此方法更新UI
	 * 
	 * */
public static void manualRefreshLocalData() {
		
		// No fragment or no nodes: nothing to redraw.
		if (currentIns==null || currentIns.getTreeNode().size() == 0)
			return;
		
		for (TreeNode node : currentIns.getTreeNode()) {
			// Counters are copied onto the nodes off the UI thread; only the adapter refresh below
			// is posted to the main thread.
			node.setMsgCounter(sp.getInt(account+node.getUUID(),0));
		}
		currentIns.getActivity().runOnUiThread(new Runnable() {//在主线程里运行此方法
			
			@Override
			public void run() {
				// currentIns is read again when this runs, so it uses whichever fragment is
				// registered at that moment.
				currentIns.refreshNumOfTable();
			}
		});
	}
}
