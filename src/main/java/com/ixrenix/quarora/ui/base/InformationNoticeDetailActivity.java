package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;

/**
 * 资讯通知详情：按 Intent "uuid" 从本地通知表取出通知，显示标题、发布人、时间和摘要
 */
public class InformationNoticeDetailActivity extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		String uuid = getIntent().getStringExtra("uuid");
		InfoNotiObjDALEx.InformationObj info = uuid == null ? null : new InfoNotiObjDALEx().getInformationById(uuid);
		String title = null, creator = null, time = null, content = null;
		if (info != null && info.infoNotiObj != null) {
			title = info.infoNotiObj.title;
			creator = info.infoNotiObj.createor;
			time = info.infoNotiObj.createdate == null ? null : info.infoNotiObj.createdate.toString();
			content = info.infoNotiObj.summy;
		}
		setContentView(buildDetailView(title, creator, time, content));
		if (title != null)
			setTitle(title);
	}

	/** 标题、发布人、时间、正文依次排列的滚动页面 */
	ScrollView buildDetailView(String title, String creator, String time, String content) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		for (String s : new String[] { title, creator, time, content }) {
			TextView tv = new TextView(this);
			tv.setText(s == null ? "" : s);
			root.addView(tv);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(root);
		return scroll;
	}
}
