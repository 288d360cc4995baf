package com.ixrenix.quarora.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoFileObjDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.InformationMessage;

/**
 * 资讯文件页（资讯中心第 1 子页）：服务器的资讯文件列表（存入本地后显示），点按下载，已下载的点按打开，勾选收藏
 */
public class InformationFileFragment extends BasicFragment {

	private InfoDownloadListAdapter adapter;

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_information_file, container, false);
		ListView listView = (ListView) view.findViewById(R.id.information_file_list);
		listView.setEmptyView(view.findViewById(R.id.information_file_empty));
		adapter = new InfoDownloadListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				adapter.open(position);
			}
		});
		DownloadManage.get().setInfoDownloadListAdapter(adapter);
		loadFromServer();
		return view;
	}

	@Override
	public void onDestroyView() {
		if (DownloadManage.get().getInfoDownloadListAdapter() == adapter)
			DownloadManage.get().setInfoDownloadListAdapter(null);
		super.onDestroyView();
	}

	/** 从服务器取资讯文件列表存入本地（保留本地的阅读、收藏状态），再从本地刷新 */
	private void loadFromServer() {
		new Thread() {
			@Override
			public void run() {
				Entity.InfoFileObj[] files = InformationMessage.getInformationFileList(UserProxy.getSession(),
						UserProxy.getEAccount(), UserProxy.getEnterpriseNumber());
				if (files != null) {
					InfoFileObjDALEx dal = new InfoFileObjDALEx();
					for (Entity.InfoFileObj f : files)
						dal.saveInfo(f);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isAdded())
							refreshInformationFileListFromLocal();
					}
				});
			}
		}.start();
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

	/** 文件名：url 最后一个 '/' 之后的部分 */
	static String fileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 资讯文件列表，由 DownloadManage 在下载任务变化时刷新
	 */
	public class InfoDownloadListAdapter extends BaseAdapter {

		private final Context context;
		private final List<InfoFileObjDALEx.InformationFileObj> files = new ArrayList<InfoFileObjDALEx.InformationFileObj>();

		public InfoDownloadListAdapter(Context context) {
			this.context = context;
			init();
		}

		/** 重新读取本地的资讯文件 */
		public void init() {
			files.clear();
			files.addAll(new InfoFileObjDALEx().getInformationList());
		}

		/** 文件列表有增删时调用 */
		public void refreshFile() {
			init();
		}

		/** 单个任务进度或状态变化 */
		public void update(DownloadTask task) {
			notifyDataSetChanged();
		}

		/** 已下载的文件（下载目录中） */
		File downloaded(InfoFileObjDALEx.InformationFileObj f) {
			return new FileOperation(DownloadManage.get().getSaveDirPath(), null).getDownloadFile(fileName(f.infofileObj.url));
		}

		/** 该文件的下载任务，没有时为 null */
		DownloadTask task(InfoFileObjDALEx.InformationFileObj f) {
			for (DownloadTask t : DownloadManage.get().getDownloadList())
				if (f.infofileObj.url.equals(t.getDownloadUrl()))
					return t;
			return null;
		}

		/** 点按：已下载的打开，否则下载；并标为已读 */
		void open(int position) {
			InfoFileObjDALEx.InformationFileObj f = files.get(position);
			new InfoFileObjDALEx().update(f.infofileObj.infofileid, 1);
			f.state = 1;
			File file = downloaded(f);
			if (file.exists() && task(f) == null) {
				DownloadManage.openFile(context, file);
			} else {
				DownloadTask t = new DownloadTask(f.infofileObj.url, fileName(f.infofileObj.url));
				t.setInfofileuuid(f.infofileObj.infofileid);
				t.setFileTitle(f.infofileObj.title);
				DownloadManage.get().addTask(t);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(R.layout.information_file_item, parent, false);
			final InfoFileObjDALEx.InformationFileObj f = files.get(position);
			((TextView) v.findViewById(R.id.information_file_title)).setText(f.infofileObj.title);
			DownloadTask t = task(f);
			String status;
			if (t != null)
				status = t.getRunning() == DownloadTask.DOWN_ERROR ? "下载失败" : "下载中";
			else
				status = downloaded(f).exists() ? "已下载" : "未下载";
			((TextView) v.findViewById(R.id.information_file_status)).setText(status);
			CheckBox favorite = (CheckBox) v.findViewById(R.id.information_file_favorite);
			favorite.setChecked(f.favorite == 1);
			favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					f.favorite = isChecked ? 1 : 0;
					new InfoFileObjDALEx().favorite(f.infofileObj.infofileid, f.favorite);
				}
			});
			return v;
		}
	}
}
