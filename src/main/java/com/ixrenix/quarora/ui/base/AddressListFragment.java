package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.fragment.EnterpriseContactsFragment;

/**
 * 主框架第 2 页：通讯录。
 * 显示即沟通页 CommunicationFragment（客户通讯录、资讯通知、聊天会话列表，菜单"聊天"选人发起会话），
 * 其下为企业联系人。
 */
public class AddressListFragment extends CommunicationFragment {

	public AddressListFragment() {
	}

	public AddressListFragment(ViewPagerIndicatorActivity activity) {
		this.mActivity = activity;
	}

	/** 企业联系人 */
	public EnterpriseContactsFragment enterpriseContactsFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_address_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enterpriseContactsFragment = new EnterpriseContactsFragment();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.address_list_content, enterpriseContactsFragment).commitAllowingStateLoss();
	}

	/** The contacts below are a child fragment, which the activity's menu calls never reach: their search item goes beside 聊天. */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (menu != null && menu.findItem(260) != null)
			menu.add(0, 385, 0, "搜索联系人").setIcon(R.drawable.img_blue_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item) || enterpriseContactsFragment.onOptionsItemSelected(item);
	}
}
