package com.ixrenix.quarora.widget.tilewall;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * 瓷砖墙：把适配器的各项按numColumns列、numRows行排成等大的格子，格子之间留dividerWidth的间隔。
 * forceDividing为true时按行列数平分整个区域，否则格子高度取格子宽度(正方形)。
 */
public class TileWallLayout extends ViewGroup {

    private int numColumns = 1;
    private int numRows = 1;
    private int dividerWidth = 1;
    private boolean forceDividing;
    private TileWallBaseAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public TileWallLayout(Context context) {
        super(context);
    }

    public TileWallLayout setNumColumns(int numColumns) {
        this.numColumns = Math.max(1, numColumns);
        populate();
        requestLayout();
        return this;
    }

    public TileWallLayout setNumRows(int numRows) {
        this.numRows = Math.max(1, numRows);
        populate();
        requestLayout();
        return this;
    }

    public TileWallLayout setDividerWidth(int dividerWidth) {
        this.dividerWidth = Math.max(0, dividerWidth);
        requestLayout();
        return this;
    }

    public TileWallLayout setForceDividing(boolean forceDividing) {
        this.forceDividing = forceDividing;
        requestLayout();
        return this;
    }

    public void setAdapter(TileWallBaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** 按适配器重新生成格子，最多numColumns * numRows个 */
    private void populate() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = Math.min(adapter.getCount(), numColumns * numRows);
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            child.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            adapter.pressed(v, position, true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            adapter.pressed(v, position, false);
                            break;
                    }
                    return false;
                }
            });
            addView(child);
        }
        requestLayout();
    }

    private int cellWidth(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - dividerWidth * (numColumns - 1)) / numColumns);
    }

    private int cellHeight(int width, int height) {
        if (forceDividing && height > 0) {
            return Math.max(0, (height - getPaddingTop() - getPaddingBottom() - dividerWidth * (numRows - 1)) / numRows);
        }
        return cellWidth(width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellW = cellWidth(width);
        int cellH;
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            cellH = cellW;
            height = getPaddingTop() + getPaddingBottom() + cellH * numRows + dividerWidth * (numRows - 1);
        } else {
            cellH = cellHeight(width, height);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cellW = cellWidth(width);
        int cellH = cellHeight(width, b - t);
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / numColumns;
            int column = i % numColumns;
            int left = getPaddingLeft() + column * (cellW + dividerWidth);
            int top = getPaddingTop() + row * (cellH + dividerWidth);
            getChildAt(i).layout(left, top, left + cellW, top + cellH);
        }
    }
}
