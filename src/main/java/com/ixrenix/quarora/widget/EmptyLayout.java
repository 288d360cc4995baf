package com.ixrenix.quarora.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 列表的空视图：作为listView的EmptyView，列表没有数据时显示"加载中"或"暂无数据"
 */
public class EmptyLayout {

    private Context mContext;
    private AbsListView mListView;
    private TextView mEmptyView;

    private String mLoadingMessage = "正在加载...";
    private String mEmptyMessage = "暂无数据";

    public EmptyLayout(Context context, AbsListView listView) {
        mContext = context;
        mListView = listView;
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setPadding(0, 40, 0, 40);
        mEmptyView.setVisibility(View.GONE);
    }

    /** 把空视图放到列表所在的布局中，并设为列表的EmptyView */
    private void attach() {
        if (mEmptyView.getParent() == null && mListView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mListView.getParent();
            parent.addView(mEmptyView, parent.indexOfChild(mListView) + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mListView.setEmptyView(mEmptyView);
    }

    public void showLoading() {
        mEmptyView.setText(mLoadingMessage);
        attach();
    }

    public void showEmpty() {
        mEmptyView.setText(mEmptyMessage);
        attach();
    }

    public void setLoadingMessage(String loadingMessage) {
        mLoadingMessage = loadingMessage;
    }

    public void setEmptyMessage(String emptyMessage) {
        mEmptyMessage = emptyMessage;
    }

    public View getEmptyView() {
        return mEmptyView;
    }
}
