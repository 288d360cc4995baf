package com.ixrenix.quarora.data;

import android.view.View;

/**
 * RecyclerView 列表项点击回调
 */
public interface MyItemClickListener {
    void onItemClick(View view, int position);
}
