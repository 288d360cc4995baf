package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitleProvider;

/**
 * 发送队列（待发送 / 历史事务）
 */
public class SendQueueManagerTabActivty extends BasicSherlockActivity {

	/** 待发送页，显示时由页面设置，Handle 发送过程中刷新 */
	public static SendQueueManagerFragment sendQueueFragment;

	/** 历史事务页 */
	public static ViewHistroyAffairFragment historyAffairFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_send_queue));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_tab_contacts);
		FragmentManager fm = getSupportFragmentManager();
		Fragment sendPage = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		Fragment historyPage = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		sendQueueFragment = sendPage instanceof SendQueueManagerFragment ? (SendQueueManagerFragment) sendPage
				: new SendQueueManagerFragment();
		historyAffairFragment = historyPage instanceof ViewHistroyAffairFragment ? (ViewHistroyAffairFragment) historyPage
				: new ViewHistroyAffairFragment();
		IndexCustomViewPager pager = (IndexCustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabAdapter(getSupportFragmentManager(),
				new Fragment[] { sendQueueFragment, historyAffairFragment },
				new String[] { getString(R.string.sendqueue_tab_waiting), getString(R.string.sendqueue_tab_history) }));
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sendQueueFragment = null;
		historyAffairFragment = null;
	}

	/** 历史事务页的删除确认：2 删除选中记录，3 全部删除 */
	@Override
	public void sysMesPositiveButtonEvent(int what) {
		if (historyAffairFragment == null)
			return;
		if (what == 2)
			historyAffairFragment.deleteCurrSendQueue();
		else if (what == 3)
			historyAffairFragment.deleteAllSendQueue();
	}

	/** 页签适配器（下载管理页共用） */
	static class TabAdapter extends FragmentPagerAdapter implements TitleProvider {
		private final Fragment[] fragments;
		private final String[] titles;

		TabAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public String getTitle(int position) {
			return titles[position];
		}
	}
}
