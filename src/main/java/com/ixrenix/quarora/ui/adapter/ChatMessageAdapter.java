package com.ixrenix.quarora.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.ui.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 聊天记录列表：本人发出的消息靠右，收到的靠左；每条显示时间和内容，发送失败时标注
 */
public class ChatMessageAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<MessageBean> mDatas;
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	public ChatMessageAdapter(Context context, List<MessageBean> datas) {
		mContext = context;
		mDatas = datas;
	}

	public List<MessageBean> getData() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView tvTime;
		TextView tvContent;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			tvTime = (TextView) row.getChildAt(0);
			tvContent = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			tvTime = new TextView(mContext);
			tvContent = new TextView(mContext);
			row.addView(tvTime);
			row.addView(tvContent);
		}
		MessageBean bean = mDatas.get(position);
		row.setGravity(bean.isSend() ? Gravity.END : Gravity.START);
		tvTime.setText(bean.getTime() == null ? "" : mFormat.format(bean.getTime()));
		String content = bean.getContent() == null ? "" : bean.getContent();
		tvContent.setText(bean.isSend() && !bean.isSendSuccess() ? content + " (!)" : content);
		return row;
	}
}
