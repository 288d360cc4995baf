package com.ixrenix.quarora.data;

import android.view.View;

/**
 * RecyclerView 列表项长按回调
 */
public interface MyItemLongClickListener {
    void onItemLongClick(View view, int position);
}
