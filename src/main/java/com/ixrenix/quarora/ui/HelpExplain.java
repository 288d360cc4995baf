package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

/**
 * 帮助说明
 */
public class HelpExplain extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_help_explain));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.title_help_explain);
	}
}
