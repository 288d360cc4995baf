package com.ixrenix.quarora.message.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 消息模块 MVP 视图的基类：构造时依次 setContentView、initView、initEvent；mPresenter 由 setPresenter 设置
 */
public abstract class RootView<T> extends LinearLayout {

    protected Context mContext;
    protected T mPresenter;

    public RootView(Context context) {
        super(context);
        init(context);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setContentView();
        initView();
        initEvent();
    }

    protected abstract void setContentView();

    protected abstract void initView();

    protected abstract void initEvent();
}
