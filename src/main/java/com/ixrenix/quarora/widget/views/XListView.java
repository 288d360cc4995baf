package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView with optional pull-to-refresh and load-more. A pull down at the top calls
 * IXListViewListener.onRefresh, reaching the end calls onLoadMore; a progress bar shows in the
 * header or footer until stopRefresh/stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 120;

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private ProgressBar mHeaderBar;
	private ProgressBar mFooterBar;
	private float mDownY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderBar = new ProgressBar(context);
		mHeaderBar.setVisibility(View.GONE);
		mFooterBar = new ProgressBar(context);
		mFooterBar.setVisibility(View.GONE);
		addHeaderView(wrap(context, mHeaderBar), null, false);
		addFooterView(wrap(context, mFooterBar), null, false);
		super.setOnScrollListener(this);
	}

	private static View wrap(Context context, View bar) {
		android.widget.LinearLayout l = new android.widget.LinearLayout(context);
		l.setGravity(Gravity.CENTER);
		l.addView(bar);
		return l;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderBar.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterBar.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderBar.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		switch (ev.getAction()) {
			case android.view.MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				break;
			case android.view.MotionEvent.ACTION_UP:
			case android.view.MotionEvent.ACTION_CANCEL:
				float dy = mDownY == -1 ? 0 : ev.getRawY() - mDownY;
				mDownY = -1;
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& dy > PULL_DISTANCE && mListener != null) {
					mPullRefreshing = true;
					mHeaderBar.setVisibility(View.VISIBLE);
					mListener.onRefresh();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && mListener != null
				&& getLastVisiblePosition() >= getCount() - 1 && getCount() > getChildCount()) {
			mPullLoading = true;
			mFooterBar.setVisibility(View.VISIBLE);
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
