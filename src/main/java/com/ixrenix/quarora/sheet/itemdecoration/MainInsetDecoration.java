package com.ixrenix.quarora.sheet.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 表格主体的格线：每个单元格四周留出约半个 dp（至少 1 像素）的空隙，列表背景从空隙中透出
 */
public class MainInsetDecoration extends RecyclerView.ItemDecoration {

    private final int mInsets;

    public MainInsetDecoration(Context context) {
        mInsets = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f + 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mInsets, mInsets, mInsets, mInsets);
    }
}
