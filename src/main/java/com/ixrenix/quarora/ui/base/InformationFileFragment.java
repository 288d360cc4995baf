package com.ixrenix.quarora.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯文件页（资讯中心第 1 子页），列出文件下载任务
 */
public class InformationFileFragment extends BasicFragment {

	private InfoDownloadListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_information_file, container, false);
		ListView listView = (ListView) view.findViewById(R.id.information_file_list);
		listView.setEmptyView(view.findViewById(R.id.information_file_empty));
		adapter = new InfoDownloadListAdapter(getActivity());
		listView.setAdapter(adapter);
		DownloadManage.get().setInfoDownloadListAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (DownloadManage.get().getInfoDownloadListAdapter() == adapter)
			DownloadManage.get().setInfoDownloadListAdapter(null);
		super.onDestroyView();
	}

	/**
	 * 收到新文件后从本地重新加载列表
	 */
	public void refreshInformationFileListFromLocal() {
		if (adapter != null) {
			adapter.refreshFile();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 文件下载列表，由 DownloadManage 在任务变化时刷新
	 */
	public class InfoDownloadListAdapter extends BaseAdapter {

		private final Context context;
		private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

		public InfoDownloadListAdapter(Context context) {
			this.context = context;
			init();
		}

		/** 重新读取下载任务 */
		public void init() {
			tasks.clear();
			tasks.addAll(DownloadManage.get().getDownloadList());
		}

		/** 文件列表有增删时调用 */
		public void refreshFile() {
			init();
		}

		/** 单个任务进度或状态变化 */
		public void update(DownloadTask task) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null)
				tv = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			DownloadTask task = tasks.get(position);
			tv.setText(task.getFileName());
			return tv;
		}
	}
}
