package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.SendQueueManager;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_system_setting));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.title_system_setting);
	}

	/**
	 * 删除当前账户的待发送队列
	 */
	public static boolean deleteSendQueue() {
		return SendQueueManager.deleteSendQueue(AppContext.getInstance().getEAccount());
	}
}
