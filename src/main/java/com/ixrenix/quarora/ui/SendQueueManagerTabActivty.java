package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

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
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.title_send_queue);
	}
}
