package com.ixrenix.quarora.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表为空时显示的提示: 加载中(进度条+文字)或没有数据. 提示放在列表所在的父布局中,
 * 作为列表的 emptyView, 列表有数据时由列表自己隐藏.
 */
public class EmptyLayout {

    private Context mContext;
    private AbsListView mListView;
    private LinearLayout mLoadingView;
    private TextView mEmptyView;

    public EmptyLayout(Context context, AbsListView listView) {
        this.mContext = context;
        this.mListView = listView;
    }

    private LinearLayout getLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new LinearLayout(mContext);
            mLoadingView.setOrientation(LinearLayout.VERTICAL);
            mLoadingView.setGravity(Gravity.CENTER);
            mLoadingView.addView(new ProgressBar(mContext));
            TextView text = new TextView(mContext);
            text.setText("加载中...");
            text.setTextColor(0xff70787e);
            text.setGravity(Gravity.CENTER);
            mLoadingView.addView(text);
            attach(mLoadingView);
        }
        return mLoadingView;
    }

    private TextView getEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = new TextView(mContext);
            mEmptyView.setText("暂无数据");
            mEmptyView.setTextColor(0xff70787e);
            mEmptyView.setGravity(Gravity.CENTER);
            attach(mEmptyView);
        }
        return mEmptyView;
    }

    /**
     * 放到列表的父布局中(列表还没有父布局时不放, 只作 emptyView)
     */
    private void attach(View view) {
        view.setVisibility(View.GONE);
        if (mListView != null && mListView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mListView.getParent()).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showLoading() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mListView != null) {
            mListView.setEmptyView(getLoadingView());
        }
    }

    public void showEmpty() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mListView != null) {
            mListView.setEmptyView(getEmptyView());
        }
    }
}
