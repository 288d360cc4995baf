package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
}
