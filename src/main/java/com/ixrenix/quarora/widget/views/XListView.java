package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的列表；两者都关闭时就是普通 ListView
 */
public class XListView extends ListView {

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnable = enable;
	}

	public boolean isPullRefreshEnable() {
		return pullRefreshEnable;
	}

	public boolean isPullLoadEnable() {
		return pullLoadEnable;
	}
}
