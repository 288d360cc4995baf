package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

/**
 * 关于：应用名称，以及 Consts 从 configs.xml 读到的版本号和 Build 号
 */
public class AboutActivity extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_about));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, Consts.VERSIONNO, Consts.BUILDNO));
	}
}
