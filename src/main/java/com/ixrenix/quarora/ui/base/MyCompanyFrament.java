package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.EtionTreeGrid;
import com.ixrenix.quarora.widget.TreeNode;

import java.util.Vector;

/**
 * 主框架第 0 页：我的企业（首页）。
 * 业务目录树（treeNode / treeGrid）由首页业务加载后填入；MainPageMsgCounterUtil 按节点刷新消息数。
 */
public class MyCompanyFrament extends BasicFragment {

	private ViewPagerIndicatorActivity mActivity;

	/** 业务目录节点 */
	private Vector<TreeNode> treeNode = new Vector<TreeNode>();

	/** 目录宫格，目录加载前为 null */
	private EtionTreeGrid treeGrid;

	private TextView infoCountView;

	public MyCompanyFrament() {
	}

	public MyCompanyFrament(ViewPagerIndicatorActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null)
			mActivity = (ViewPagerIndicatorActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_company, container, false);
		infoCountView = (TextView) view.findViewById(R.id.company_info_count);
		return view;
	}

	public Vector<TreeNode> getTreeNode() {
		return treeNode;
	}

	public EtionTreeGrid getTreeGrid() {
		return treeGrid;
	}

	/**
	 * 资讯中心有新消息时显示提示
	 */
	public void showInfoCount(boolean show) {
		if (infoCountView != null)
			infoCountView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
