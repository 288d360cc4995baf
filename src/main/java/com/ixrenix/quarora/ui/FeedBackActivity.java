package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.WorkflowMessageObj;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import java.util.Date;
import java.util.UUID;

import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.SendQueue;
import net.quarora.baseutils.DateUtil;

/**
 * 意见反馈：反馈内容作为数据源记录(tableDataSource，表 feedback)加入发送队列，
 * 企业号 999999999 为发送队列(Handle)认定的意见反馈企业。
 */
public class FeedBackActivity extends BasicSherlockActivity {

	/** 发送队列按此企业号从意见反馈目录取附件 */
	public static final int FEEDBACK_ENTERPRISE = 999999999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_feedback));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.title_feedback);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = ((EditText) findViewById(R.id.feedback_content)).getText().toString().trim();
				if (content.length() == 0) {
					Toast.makeText(FeedBackActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				if (send(content)) {
					Toast.makeText(FeedBackActivity.this, R.string.feedback_queued, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	/** 同聊天消息：记录写入发送队列文件后加入队列 */
	private boolean send(String content) {
		String[][] fields = {{"uploadType", "tableDataSource"}, {"tableName", "feedback"},
				{"xwcontent", content}, {"xwsender", String.valueOf(UserProxy.getEAccount())},
				{"xwsendtime", DateUtil.getTime(new Date(DateUtil.getTimeMillis(this, true)))}};
		DictionaryObj[] record = new DictionaryObj[fields.length];
		for (int i = 0; i < fields.length; i++) {
			record[i] = new DictionaryObj();
			record[i].Itemcode = fields[i][0];
			record[i].Itemname = fields[i][1];
		}
		DictionaryObj[] rows = new DictionaryObj[1];
		rows[0] = new DictionaryObj();
		rows[0].backupfields = record;

		WorkflowMessageObj messageobj = new WorkflowMessageObj();
		messageobj.datasourceid = UUID.randomUUID();
		messageobj.backupfields = record;
		messageobj.filecontents = rows;

		SendQueue sq = new SendQueue();
		sq.workflowid = UUID.randomUUID();
		sq.sendtime = new Date(DateUtil.getTimeMillis(this, true));
		sq.sendstate = 2;
		sq.enterpriseNumber = FEEDBACK_ENTERPRISE;
		sq.messageobj = messageobj;
		sq.workflowname = getString(R.string.title_feedback);
		sq.formid = UUID.randomUUID();
		sq.remark = "";
		if (!FileManager.writeSendQueueToFile(UserProxy.getEAccount(), sq, true)) {
			return false;
		}
		sq.messageobj = null;
		Handle.addQueue(sq);
		return true;
	}
}
