package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

/**
 * 企业数据
 */
public class EnterpriseDataActivity extends BasicSherlockActivity {

	/** 企业数据包是否正在下载 */
	public static boolean isDownloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_enterprise_data));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.title_enterprise_data);
	}

	/**
	 * 离线数据包解析完成后刷新页面
	 */
	public void refreshOffineData() {
	}
}
