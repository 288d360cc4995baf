package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯通知列表页（资讯中心第 0 子页）：列出本地保存的资讯通知，点按打开详情并标为已读
 */
public class InformationNoticeFragment extends BasicFragment {

	private final List<InfoNotiObjDALEx.InformationObj> informationList = new ArrayList<InfoNotiObjDALEx.InformationObj>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private InformationListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_information_notice, container, false);
		ListView listView = (ListView) view.findViewById(R.id.information_notice_list);
		listView.setEmptyView(view.findViewById(R.id.information_notice_empty));
		adapter = new InformationListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				InformationFavoriteFragment.openNotice(getActivity(), informationList.get(position));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 其他页面（资讯通知屏、收藏）改过的通知在回到本页时显示出来
		refreshInformationListFromLocal();
	}

	/**
	 * 收到新资讯后从本地重新加载列表
	 */
	public void refreshInformationListFromLocal() {
		new Thread() {
			@Override
			public void run() {
				final List<InfoNotiObjDALEx.InformationObj> list = new InfoNotiObjDALEx().getInformationList();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (adapter == null)
							return;
						informationList.clear();
						if (list != null)
							informationList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	private class InformationListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return informationList.size();
		}

		@Override
		public Object getItem(int position) {
			return informationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null)
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.information_item_layout, parent, false);
			TextView titleView = (TextView) v.findViewById(R.id.information_item_title);
			TextView summaryView = (TextView) v.findViewById(R.id.information_item_summary);
			TextView timeView = (TextView) v.findViewById(R.id.information_item_time);
			((CheckBox) v.findViewById(R.id.information_item_checkbox)).setVisibility(View.GONE);
			InfoNotiObjDALEx.InformationObj infoObj = informationList.get(position);
			timeView.getPaint().setFakeBoldText(true);
			titleView.setText(infoObj.infoNotiObj.title);
			summaryView.setText(infoObj.infoNotiObj.summy);
			timeView.setText(Util.getInfoTime(infoObj.infoNotiObj.createdate));
			return v;
		}
	}
}
