package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 下载管理（下载中 / 已下载）
 */
public class DownloadTabActivty extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_download_manager));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_tab_contacts);
		IndexCustomViewPager pager = (IndexCustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(new SendQueueManagerTabActivty.TabAdapter(getSupportFragmentManager(),
				new Fragment[] { new DownLoadingFragment(), new DownloadedFragment() },
				new String[] { getString(R.string.download_tab_loading), getString(R.string.download_tab_done) }));
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}
}
