package com.ixrenix.quarora.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.ui.fragment.BusinessHomeFragment;
import com.ixrenix.quarora.widget.TreeNode;

import java.util.Vector;

/**
 * 主框架第 0 页：我的企业（首页）。
 * 显示即业务主界面 BusinessHomeFragment：页面建立后由 WorkflowManager 更新目录和表单，
 * WorkflowManager 发出的 "refreshIndex" 广播触发重新显示；MainPageMsgCounterUtil 按节点刷新消息数。
 */
public class MyCompanyFrament extends BusinessHomeFragment {

	/** WorkflowManager 的刷新首页广播 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUI();
		}
	};

	public MyCompanyFrament() {
	}

	public MyCompanyFrament(ViewPagerIndicatorActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, new IntentFilter("refreshIndex"));
		new Thread("business-home-update") {
			@Override
			public void run() {
				WorkflowManager.getInstance().updateBasicData(true);
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/** 业务节点，目录加载前为空 */
	@Override
	public Vector<TreeNode> getTreeNode() {
		Vector<TreeNode> nodes = super.getTreeNode();
		return nodes != null ? nodes : new Vector<TreeNode>();
	}

	/**
	 * 资讯中心有新消息时显示提示
	 */
	public void showInfoCount(boolean show) {
		updateTileWall();
	}
}
