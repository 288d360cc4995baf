package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenix.quarora.R;

/**
 * 资讯通知列表页（资讯中心第 0 子页）
 */
public class InformationNoticeFragment extends BasicFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_information_notice, container, false);
	}

	/**
	 * 收到新资讯后从本地重新加载列表
	 */
	public void refreshInformationListFromLocal() {
	}
}
