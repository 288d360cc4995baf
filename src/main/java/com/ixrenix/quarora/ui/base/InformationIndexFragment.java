package com.ixrenix.quarora.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.TabPageIndicator;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.message.fragment.MessageBoxFragment;

/**
 * 主框架第 1 页：资讯中心，子页：0 资讯通知，1 文件管理，2 消息盒子，3 收藏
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

	/** 收藏 */
	public InformationFavoriteFragment favoriteFragment;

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
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_contacts, container, false);
		mPager = (IndexCustomViewPager) view.findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		inforNotiFragment = new InformationNoticeFragment();
		infoFileFragment = new InformationFileFragment();
		messageBoxFragment = new MessageBoxFragment();
		favoriteFragment = new InformationFavoriteFragment();
		mPager.setAdapter(new InfoTabAdapter(getChildFragmentManager()));
		mIndicator.setViewPager(mPager);
		mPager.setOffscreenPageLimit(4);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushReceiver, new IntentFilter("quarora_push_new_message"));
		return view;
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushReceiver);
		super.onDestroyView();
	}

	/**
	 * The pages are child fragments, which the activity's menu calls never reach: the favourites' 操作 goes to the top bar.
	 * A recreated screen prepares its menu before the pager has attached the favourites page, which has no list yet then.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (favoriteFragment.isAdded()) {
			favoriteFragment.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return favoriteFragment.onOptionsItemSelected(item);
	}

	/** 推送消息已保存（OtherMessageHandle）：刷新消息盒子中该类型的一行 */
	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			messageBoxFragment.updateMessageBox(intent.getIntExtra("type", -1));
		}
	};

	private class InfoTabAdapter extends FragmentPagerAdapter {

		InfoTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 2)
				return messageBoxFragment;
			if (position == 3)
				return favoriteFragment;
			return position == 0 ? inforNotiFragment : infoFileFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0)
				inforNotiFragment = (InformationNoticeFragment) fragment;
			else if (position == 1)
				infoFileFragment = (InformationFileFragment) fragment;
			else if (position == 2)
				messageBoxFragment = (MessageBoxFragment) fragment;
			else if (position == 3)
				favoriteFragment = (InformationFavoriteFragment) fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 2)
				return getString(R.string.info_tab_message_box);
			if (position == 3)
				return getString(R.string.info_tab_favorite);
			return getString(position == 0 ? R.string.info_tab_notice : R.string.info_tab_file);
		}
	}
}
