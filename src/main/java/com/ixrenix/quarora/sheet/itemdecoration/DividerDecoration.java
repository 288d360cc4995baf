package com.ixrenix.quarora.sheet.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 冻结左侧列表的格线：每项左右留出与主体表格相同的空隙；上下不留，因主体的空隙在行高之内，
 * 而这里的空隙加在行高之外，留了会使每行比主体高出两个空隙
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int mInsets;

    public DividerDecoration(Context context) {
        mInsets = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f + 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mInsets, 0, mInsets, 0);
    }
}
