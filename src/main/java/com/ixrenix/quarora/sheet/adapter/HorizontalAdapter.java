/*
 * Feeds a horizontal RecyclerView with text cells for a sheet, in one of two set-ups chosen by
 * constructor. One set-up shows the frozen top header rows of the main list, with red asterisks on
 * required cells. The other is a single total row in the edge list, whose widths cover the frozen
 * left columns and then the data columns. Cells come from a flat string array laid out column by
 * column, rowCount cells per column, so position / rowCount picks the width. Colours are applied
 * only when a holder is created, so initBgColor affects only holders made after it runs.
 */
package com.ixrenix.quarora.sheet.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.dataset.DataSet;
import com.ixrenix.quarora.sheet.dataset.SheetStyle;

public class HorizontalAdapter extends RecyclerView.Adapter {

    /**
     * Cells per column: the frozen top row count in the header set-up, or 1 in the total row.
     */
    private int rowCount;
    private int columnCount;//对于mainList表示的是列数，对于edgeList表示的是列数加freezeLeftColumns
    private int mainListColumnCount = 0;//对于mainList表示的是列数，对于edgeList同样表示的是列数
    private int count; //item的总数量
    private String[] data;
    private int[] columnsWidth;
    private int textColor=Color.WHITE;
    public static final int TYPE_TEXT = 0;
    private boolean markRequired = false;
    private int isBottom = 0;//1表示合计行，0表示非合计行
    private int rootBgColor;//RootView背景色
    private int tvBgColor;//TextView背景色
    private int freezeLeftColumns;//左边冻结列数
    private int[] mLeftFreezeWidths;
    private int[] require;

    /**
     * Header set-up: freezeLeftColumns stays 0, so updateData offsets start at the first item, and
     * require needs an entry for every item position because markRequired is true.
     */
    public HorizontalAdapter(SheetStyle sheetStyle, DataSet dataSet) {//用于mainList中初始化
        mainListColumnCount = sheetStyle.getColumnCount();
        rowCount = sheetStyle.getFreezeTopRows();
        columnCount = sheetStyle.getColumnCount();
        require = sheetStyle.getRequired();
        count = rowCount * columnCount;
        columnsWidth = sheetStyle.getColumnsWidth();
        data = dataSet.getTopData();
        rootBgColor = dataSet.getActivity().getResources().getColor(R.color.white);
        tvBgColor = dataSet.getActivity().getResources().getColor(R.color.lightGreen);
        markRequired = true;
        isBottom = 0;
    }

    /**
     * Total-row set-up: markRequired stays false, so require is never read, and the colours stay 0
     * unless initBgColor is called.
     */
    public HorizontalAdapter(final SheetStyle sheetStyle, String[] data) {//用于edgeList中初始化
        freezeLeftColumns = sheetStyle.getFreezeLeftColumns();
        mLeftFreezeWidths = sheetStyle.getLeftFreezeWidths();
        mainListColumnCount = sheetStyle.getColumnCount();
        rowCount = 1;
        columnCount = sheetStyle.getColumnCount() + freezeLeftColumns;
        count = rowCount * columnCount;
        columnsWidth = mergeWidths(mLeftFreezeWidths, sheetStyle.getColumnsWidth());
        this.data = data;
        isBottom = 1;
    }

    public void initBgColor(int rootBgColor, int tvBgColor,int textColor){
        this.rootBgColor = rootBgColor;
        this.tvBgColor = tvBgColor;
        this.textColor=textColor;
    }

    /**
     * 将2个数组合并为1个
     */
    private int[] mergeWidths(int[] leftWidths, int[] rightWidths) {
        // Left widths come first, then the data column widths, so [80] and [100, 120] give [80,
        // 100, 120], matching the item positions of the one-row strip.
        int[] merged = new int[leftWidths.length + rightWidths.length];
        for (int i = 0; i < merged.length; i++) {
            if (i < leftWidths.length) {
                merged[i] = leftWidths[i];
            } else {
                merged[i] = rightWidths[i - leftWidths.length];
            }
        }
        return merged;
    }

    public void updateData(int pos) {
        // Maps a main-list position to its column and refreshes that column's cells, which sit
        // after the frozen left columns and hold rowCount items each. With 5 columns, position 12
        // is column 2: item 2 of a one-row strip, or items 4 and 5 of two frozen top rows.
        // mainListColumnCount must be non-zero.
        pos = pos % mainListColumnCount;
        notifyItemRangeChanged(freezeLeftColumns + pos * rowCount, rowCount);
    }

    private String getData(int position) {
        return data[position];
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TEXT;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only ever returns TYPE_TEXT; any other type would leave the holder null.
        switch (viewType) {
            case TYPE_TEXT: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.edge_simple_cell_text, parent,
                                false);
                viewHolder = new ViewHolder1(v);
                ((ViewHolder1) viewHolder).setBgColor(rootBgColor, tvBgColor,textColor);
            }
            break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_TEXT: {
                ViewHolder1 viewHolder = (ViewHolder1) holder;
                TextView tv = viewHolder.mTextView;
                String value = getData(position);
                // Only the total strip relabels, and only its first cell when that cell is blank
                // after trimming; any non-blank text there is shown as it is.
                if (isBottom == 1 && position == 0 && value.trim().equals("")) {
                    value = "合计";
                }
                // Appends a space and an asterisk and colours just the asterisk red: for "Name"
                // the text becomes "Name *" and the span covers index 5 to 6.
                if (markRequired && require[position] == 1) {//这里判断必填项
                    Spannable span = new SpannableString(value + " " + "*");
                    span.setSpan(new ForegroundColorSpan(Color.RED), value.length() + 1, value.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(span);
                } else {
                    tv.setText(value);
                }
                // In the one-row strip this is the item's own width; with two header rows, items 4
                // and 5 both take the width of column 2.
                viewHolder.setWidth(columnsWidth[position / rowCount]);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        public TextView mTextView;
        LinearLayout root;

        public ViewHolder1(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void setBgColor(int rootBgColor, int tvBgColor,int textColor) {
            root.setBackgroundColor(rootBgColor);
            mTextView.setBackgroundColor(tvBgColor);
            mTextView.setTextColor(textColor);
        }

        public void setWidth(int width) {
            // The cast relies on the item having been inflated with the RecyclerView as parent,
            // which gives it RecyclerView layout params even though it was not attached there.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) root.getLayoutParams();
            params.width = width;
            root.setLayoutParams(params);
        }
    }
}
