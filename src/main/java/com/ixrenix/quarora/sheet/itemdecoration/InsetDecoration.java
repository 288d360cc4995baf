package com.ixrenix.quarora.sheet.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每项四周留出约半个 dp（至少 1 像素）的空隙，列表背景从空隙中透出，形成格线
 */
public class InsetDecoration extends RecyclerView.ItemDecoration {

    private final int mInsets;

    public InsetDecoration(Context context) {
        mInsets = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f + 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mInsets, mInsets, mInsets, mInsets);
    }
}
