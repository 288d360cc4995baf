package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.TabPageIndicator;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.message.fragment.MessageBoxFragment;

/**
 * 主框架第 1 页：资讯中心，子页：0 资讯通知，1 文件管理，2 消息盒子
 */
public class InformationIndexFragment extends BasicFragment {

	private ViewPagerIndicatorActivity mActivity;

	public TabPageIndicator mIndicator;

	private IndexCustomViewPager mPager;

	/** 资讯通知 */
	public InformationNoticeFragment inforNotiFragment;

	/** 文件管理 */
	public InformationFileFragment infoFileFragment;

	/** 消息盒子 */
	public MessageBoxFragment messageBoxFragment;

	public InformationIndexFragment() {
	}

	public InformationIndexFragment(ViewPagerIndicatorActivity activity) {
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
		View view = inflater.inflate(R.layout.fragment_tab_contacts, container, false);
		mPager = (IndexCustomViewPager) view.findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		inforNotiFragment = new InformationNoticeFragment();
		infoFileFragment = new InformationFileFragment();
		messageBoxFragment = new MessageBoxFragment();
		mPager.setAdapter(new InfoTabAdapter(getChildFragmentManager()));
		mIndicator.setViewPager(mPager);
		mPager.setOffscreenPageLimit(3);
		return view;
	}

	private class InfoTabAdapter extends FragmentPagerAdapter {

		InfoTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 2)
				return messageBoxFragment;
			return position == 0 ? inforNotiFragment : infoFileFragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 2)
				return getString(R.string.info_tab_message_box);
			return getString(position == 0 ? R.string.info_tab_notice : R.string.info_tab_file);
		}
	}
}
