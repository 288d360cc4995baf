package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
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
		setContentView(R.layout.system_setting);
		// 消息推送（XMPP）连接设置：1 = 退出后保持连接，服务不停止
		final SystemSettingDALEx settings = new SystemSettingDALEx(this);
		CheckBox keepXmpp = (CheckBox) findViewById(R.id.setting_keep_xmpp);
		keepXmpp.setChecked(settings.getXmppPreferences() == 1);
		keepXmpp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.saveXmppPreferences(isChecked ? 1 : 0);
			}
		});
	}

	/**
	 * 删除当前账户的待发送队列
	 */
	public static boolean deleteSendQueue() {
		return SendQueueManager.deleteSendQueue(AppContext.getInstance().getEAccount());
	}
}
