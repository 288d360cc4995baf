package com.ixrenix.quarora.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.CommunicateAttachmentDALEx;
import com.ixrenix.quarora.util.DownloadManage;

import java.io.File;
import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class AttachmentListActivity extends BasicSherlockActivity {
	
	private ListView listView;
	private String communicateGroupId;
	private List<Entity.CommunicateAttachmentObj> attachmentList;
	private boolean hasDownload;
	private AttachmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachment_list);
		communicateGroupId = getIntent().getStringExtra("groupId");
		listView = (ListView) findViewById(R.id.attachment_list);
		loadAttachments();
		// With a null list no adapter is attached and the ListView stays empty.
		if (attachmentList != null) {
			adapter = new AttachmentAdapter();
			listView.setAdapter(adapter);
		}
	}
	private void loadAttachments() {
		CommunicateAttachmentDALEx communicateAttachmentDALEx = new CommunicateAttachmentDALEx();
		attachmentList = communicateAttachmentDALEx.getAttachment(communicateGroupId);
	}
	
	public class AttachmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return attachmentList == null ? 0 : attachmentList.size();
		}

		@Override
		public Object getItem(int position) {
			return attachmentList == null ? null : attachmentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				convertView = inflater.inflate(R.layout.attachment_list_item, null);
			}
			TextView fileNameView = (TextView) convertView.findViewById(R.id.attachment_name);
			final TextView downloadView = (TextView) convertView.findViewById(R.id.attachment_download);
			final Entity.CommunicateAttachmentObj attachment = attachmentList.get(position);
			fileNameView.setText(attachment.fileName);
			final FileOperation fo = new FileOperation(DownloadManage.get().getSaveDirPath(), "");
			final boolean downloaded = fo.exist(attachment.fileName);
			// This field is overwritten by every row bound and ends up holding the last row's
			// state; the click handler below uses its own captured downloaded value instead.
			hasDownload = downloaded;
			if (hasDownload) {
				downloadView.setText("打开文件");
			} else {
				downloadView.setText("下载文件");
			}
			downloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// downloaded was captured when the row was bound, so a row keeps its label and
					// action until it is bound again.
					if (downloaded) {
						File file= fo.getDownloadFile(attachment.fileName);
						if (file != null) {
							openFile(file);
						}
					} else if (attachment.url != null){
						// Hands the URL and file name to DownloadManage; an attachment with no URL
						// does nothing on click.
						DownloadManage.get().addTask(attachment.url, attachment.fileName);
					}
				}
			});
			return convertView;
		}
	}
	public void openFile(File file) {
		if (file != null) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			String type = null;
			String fName = file.getName();
			// Takes the lowercased text after the last dot, so report.PDF gives pdf. With no dot,
			// lastIndexOf is -1, so the whole name is used; it matches no branch and type stays
			// null.
			String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
			if (("m4a".equals(end)) || ("mp3".equals(end)) || ("mid".equals(end)) || ("xmf".equals(end)) ||("ogg".equals(end)) || ("wav".equals(end))) {
				type = "audio/*";
			} else if (("3gp".equals(end)) || ("mp4".equals(end))) {
				type = "video/*";
			} else if (("jpg".equals(end)) || ("jpeg".equals(end)) || ("gif".equals(end)) || ("png".equals(end))|| ("bmp".equals(end))) {
				type = "image/*";
			} else if ("doc".equals(end)) {
				type = "application/msword";
			} else if ("docx".equals(end)) {
				type = "application/vnd.ms-word.document.macroenabled.12";
			} else if ("xls".equals(end)) {
				type = "application/vnd.ms-excel";
			} else if ("xlsx".equals(end)) {
				type = "application/vnd.ms-excel.sheet.macroenabled.12";
			} else if ("ppt".equals(end)) {
				type = "application/vnd.ms-powerpoint";
			} else if ("pptx".equals(end)) {
				type = "application/vnd.ms-powerpoint.presentation.macroenabled.12";
			} else if ("pdf".equals(end)) {
				type = "application/pdf";
			} else if ("txt".equals(end)) {
				type = "text/plain";
			}
			try {
				intent.setDataAndType(Uri.fromFile(file), type);
				startActivity(intent);
			} catch (Exception e) {
				intent.setDataAndType(Uri.fromFile(file), "*/*");
				try {
					startActivity(intent);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
