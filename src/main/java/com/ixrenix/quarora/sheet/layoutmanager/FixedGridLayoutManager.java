package com.ixrenix.quarora.sheet.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 表格主体的二维布局：按列数把item排成网格(position = 行 * 列数 + 列)，每列宽、每行高分别取
 * columnsWidth/rowsHeight(缺省时用默认宽高)，可同时横向、纵向滚动，只布局可见的单元格。
 */
public class FixedGridLayoutManager extends RecyclerView.LayoutManager {

    private int mColumnCount = 1;
    private int mTotalCount;
    private boolean mCanScrollHorizontally = true;
    private boolean mCanScrollVertically = true;

    private int[] mRowsHeight;
    private int[] mColumnsWidth;
    private int mDefaultCellHeight;
    private int mDefaultCellWidth;

    private int mScrollX;
    private int mScrollY;
    private int mCurrentFocus = -1;

    private final Rect mDecorInsets = new Rect();

    public FixedGridLayoutManager() {
    }

    /**
     * @param columnCount 列数
     * @param totalCount  单元格总数
     * @param horizontal  是否可横向滚动
     * @param vertical    是否可纵向滚动
     */
    public void setInitData(int columnCount, int totalCount, boolean horizontal, boolean vertical) {
        mColumnCount = Math.max(1, columnCount);
        mTotalCount = totalCount;
        mCanScrollHorizontally = horizontal;
        mCanScrollVertically = vertical;
    }

    public void setWidthHeightArray(int[] rowsHeight, int[] columnsWidth, int defaultCellHeight, int defaultCellWidth) {
        mRowsHeight = rowsHeight;
        mColumnsWidth = columnsWidth;
        mDefaultCellHeight = defaultCellHeight;
        mDefaultCellWidth = defaultCellWidth;
    }

    public void setCurrentFocus(int pos) {
        mCurrentFocus = pos;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int getCount() {
        return getItemCount() > 0 ? getItemCount() : mTotalCount;
    }

    private int getRowCount() {
        return (getCount() + mColumnCount - 1) / mColumnCount;
    }

    private int getRowHeight(int row) {
        if (mRowsHeight != null && row < mRowsHeight.length && mRowsHeight[row] > 0) {
            return mRowsHeight[row];
        }
        return mDefaultCellHeight;
    }

    private int getColumnWidth(int column) {
        if (mColumnsWidth != null && column < mColumnsWidth.length && mColumnsWidth[column] > 0) {
            return mColumnsWidth[column];
        }
        return mDefaultCellWidth;
    }

    /** 所有行的总高度 */
    public int getAllRowsHeight() {
        int height = 0;
        int rows = getRowCount();
        for (int i = 0; i < rows; i++) {
            height += getRowHeight(i);
        }
        return height;
    }

    private int getAllColumnsWidth() {
        int width = 0;
        for (int i = 0; i < mColumnCount; i++) {
            width += getColumnWidth(i);
        }
        return width;
    }

    private int getRowTop(int row) {
        int top = 0;
        for (int i = 0; i < row; i++) {
            top += getRowHeight(i);
        }
        return top;
    }

    private int getVisibleWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getVisibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getMaxScrollX() {
        return Math.max(0, getAllColumnsWidth() - getVisibleWidth());
    }

    private int getMaxScrollY() {
        return Math.max(0, getAllRowsHeight() - getVisibleHeight());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        mScrollX = Math.min(mScrollX, getMaxScrollX());
        mScrollY = Math.min(mScrollY, getMaxScrollY());
        fill(recycler);
    }

    /**
     * 按当前滚动位置重新摆放可见的单元格，移出屏幕的回收
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        int rows = getRowCount();
        int visibleWidth = getVisibleWidth();
        int visibleHeight = getVisibleHeight();

        int top = -mScrollY;
        for (int row = 0; row < rows && top < visibleHeight; row++) {
            int rowHeight = getRowHeight(row);
            if (top + rowHeight > 0) {
                int left = -mScrollX;
                for (int column = 0; column < mColumnCount && left < visibleWidth; column++) {
                    int columnWidth = getColumnWidth(column);
                    int position = row * mColumnCount + column;
                    if (position >= itemCount) {
                        break;
                    }
                    if (left + columnWidth > 0) {
                        View view = recycler.getViewForPosition(position);
                        addView(view);
                        calculateItemDecorationsForChild(view, mDecorInsets);
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                                Math.max(0, columnWidth - mDecorInsets.left - mDecorInsets.right), View.MeasureSpec.EXACTLY);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                                Math.max(0, rowHeight - mDecorInsets.top - mDecorInsets.bottom), View.MeasureSpec.EXACTLY);
                        view.measure(widthSpec, heightSpec);
                        int l = getPaddingLeft() + left;
                        int t = getPaddingTop() + top;
                        layoutDecorated(view, l, t, l + columnWidth, t + rowHeight);
                    }
                    left += columnWidth;
                }
            }
            top += rowHeight;
        }

        // 没有重新用上的回收
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return mCanScrollHorizontally;
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScrollVertically;
    }

    /**
     * @param direction 负数表示向左，正数表示向右
     */
    public boolean canScrollHorizontally(int direction) {
        if (!mCanScrollHorizontally) {
            return false;
        }
        return direction < 0 ? mScrollX > 0 : mScrollX < getMaxScrollX();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 && getItemCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(getMaxScrollX(), mScrollX + dx));
        int consumed = target - mScrollX;
        mScrollX = target;
        if (consumed != 0) {
            fill(recycler);
        }
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 && getItemCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(getMaxScrollY(), mScrollY + dy));
        int consumed = target - mScrollY;
        mScrollY = target;
        if (consumed != 0) {
            fill(recycler);
        }
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        int row = position / mColumnCount;
        int column = position % mColumnCount;
        int left = 0;
        for (int i = 0; i < column; i++) {
            left += getColumnWidth(i);
        }
        mScrollX = Math.min(left, getMaxScrollX());
        mScrollY = Math.min(getRowTop(row), getMaxScrollY());
        requestLayout();
    }

    /**
     * 表格可见高度变小(如弹出键盘)后，使焦点所在行完整可见需要纵向滚动的距离；已可见时为0
     */
    public int getFocusRowToVisibleDyWhenShrink() {
        if (mCurrentFocus < 0) {
            return 0;
        }
        int row = mCurrentFocus / mColumnCount;
        int top = getRowTop(row) - mScrollY;
        int bottom = top + getRowHeight(row);
        int visibleHeight = getVisibleHeight();
        if (bottom > visibleHeight) {
            return bottom - visibleHeight;
        }
        if (top < 0) {
            return top;
        }
        return 0;
    }

    /**
     * 可见区域变大后，若已滚过底部，则把显示位置收回到底部
     */
    public void resetShowPosIfBottomReached() {
        int maxY = getMaxScrollY();
        int maxX = getMaxScrollX();
        if (mScrollY > maxY || mScrollX > maxX) {
            mScrollY = Math.min(mScrollY, maxY);
            mScrollX = Math.min(mScrollX, maxX);
            requestLayout();
        }
    }
}
