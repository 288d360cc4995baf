package com.ixrenix.quarora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：状态 0 下拉刷新，1 松开刷新，2 正在刷新；onRefreshComplete 回到 0。
 * 写自调用方（资讯、业务消息、聊天、通讯录）用到的成员。
 */
public class CustomListView extends ListView {

	public static final int PULL_TO_REFRESH = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;

	/** 开始下拉时回调 */
	public interface OnBeginRefreshListener {
		void onBeginRefresh();
	}

	/** 松开刷新时回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private OnBeginRefreshListener beginRefreshListener;
	private int state = PULL_TO_REFRESH;
	private boolean refreshable = true;
	private boolean pullEnable = true;
	private float startY = -1;
	private final TextView headerView;

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(GONE);
		// a list lays out a hidden header at its full height; in a frame it takes none while hidden
		FrameLayout header = new FrameLayout(context);
		header.addView(headerView);
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnBeginRefreshListener(OnBeginRefreshListener listener) {
		this.beginRefreshListener = listener;
	}

	public int getState() {
		return state;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public boolean isPullEnable() {
		return pullEnable;
	}

	public void setPullEnable(boolean pullEnable) {
		this.pullEnable = pullEnable;
	}

	/** 把头部恢复到下拉前的样子 */
	public void correctHeaderState() {
		state = PULL_TO_REFRESH;
		headerView.setVisibility(GONE);
	}

	/** 刷新结束 */
	public void onRefreshComplete() {
		correctHeaderState();
	}

	/** 开始刷新（手势松开或代码触发） */
	public void refresh() {
		if (!refreshable || state == REFRESHING)
			return;
		state = REFRESHING;
		headerView.setText("正在刷新...");
		headerView.setVisibility(VISIBLE);
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshable && pullEnable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0 && state == PULL_TO_REFRESH && ev.getY() - startY > 0) {
					if (beginRefreshListener != null)
						beginRefreshListener.onBeginRefresh();
					state = RELEASE_TO_REFRESH;
					headerView.setText("松开刷新");
					headerView.setVisibility(VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (state == RELEASE_TO_REFRESH)
					refresh();
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
