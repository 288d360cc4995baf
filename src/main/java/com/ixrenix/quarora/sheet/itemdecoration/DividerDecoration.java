package com.ixrenix.quarora.sheet.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 冻结左侧列表的格线：每项四周留出与主体表格相同的空隙，行高因此与主体对齐
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int mInsets;

    public DividerDecoration(Context context) {
        mInsets = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f + 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mInsets, mInsets, mInsets, mInsets);
    }
}
