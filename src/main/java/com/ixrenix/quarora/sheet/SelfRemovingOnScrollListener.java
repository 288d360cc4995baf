package com.ixrenix.quarora.sheet;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * 滚动停止(IDLE)时把自己从RecyclerView上移除的滚动监听
 */
public class SelfRemovingOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeOnScrollListener(this);
        }
    }
}
