package com.ixrenix.quarora.util;

import android.os.Bundle;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.ui.WebViewerActivity;

/**
 * 帮助：在网页视图中显示 Consts.help_url（configs.xml 的 help_url）所指的页面
 */
public class Help extends WebViewerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.title_help)).putExtra("url", Consts.help_url);
		super.onCreate(savedInstanceState);
	}
}
