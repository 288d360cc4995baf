package com.ixrenix.quarora.dms;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

/**
 * DMS 订货主界面，由首页 xwdms 磁贴打开（extras: workflowId, enterprisenumber）。
 * 目录、购物车与订单页面（dms/fragments 等）属于 DMS 部分，这里只承接首页的跳转。
 */
public class DmsActivity extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.home_dms_title);
	}
}
