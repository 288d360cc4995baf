package com.ixrenix.quarora.sheet;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * 拦截并吃掉列表上的全部触摸事件，使列表只能由代码(scrollBy)滚动
 */
public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
