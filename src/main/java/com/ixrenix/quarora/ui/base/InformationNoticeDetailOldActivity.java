package com.ixrenix.quarora.ui.base;

import android.os.Bundle;

import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;

/**
 * 资讯通知详情（旧网关）：正文用 Intent "content" 带来的摘要，标题等按 "uuid" 从本地通知表取
 */
public class InformationNoticeDetailOldActivity extends InformationNoticeDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String uuid = getIntent().getStringExtra("uuid");
		InfoNotiObjDALEx.InformationObj info = uuid == null ? null : new InfoNotiObjDALEx().getInformationById(uuid);
		String title = null, creator = null, time = null;
		if (info != null && info.infoNotiObj != null) {
			title = info.infoNotiObj.title;
			creator = info.infoNotiObj.createor;
			time = info.infoNotiObj.createdate == null ? null : info.infoNotiObj.createdate.toString();
		}
		setContentView(buildDetailView(title, creator, time, getIntent().getStringExtra("content")));
	}
}
