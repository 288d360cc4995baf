package com.ixrenix.quarora.sheet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.dataset.DataSet;
import com.ixrenix.quarora.sheet.dataset.SheetStyle;

/**
 * 左侧冻结列的适配器：每行有freezeLeftColumns个单元格，按行依次排列(position = 行 * 冻结列数 + 列)，
 * 数据取DataSet.getLeftData()，行高与主体表格的行高一致
 */
public class VerticalAdapter extends RecyclerView.Adapter {

    private int rowCount;
    private int freezeLeftColumns;//左边冻结列数
    private int mainListColumnCount;//主体表格的列数
    private DataSet dataSet;
    private int[] rowsHeight;
    private int defaultCellHeight;
    private int rootBgColor;
    private int tvBgColor;

    public VerticalAdapter(SheetStyle sheetStyle, DataSet dataSet) {
        this.dataSet = dataSet;
        rowCount = sheetStyle.getRowCount();
        freezeLeftColumns = sheetStyle.getFreezeLeftColumns();
        mainListColumnCount = sheetStyle.getColumnCount();
        rowsHeight = sheetStyle.getRowsHeight();
        defaultCellHeight = sheetStyle.getDefaultCellHeight();
        rootBgColor = dataSet.getActivity().getResources().getColor(R.color.white);
        tvBgColor = dataSet.getActivity().getResources().getColor(R.color.lightGreen);
    }

    /**
     * 主体表格pos处的数据变化后刷新同一行的冻结单元格
     */
    public void updateData(int pos) {
        int row = pos / mainListColumnCount;
        notifyItemRangeChanged(row * freezeLeftColumns, freezeLeftColumns);
    }

    private String getData(int position) {
        String[][] leftData = dataSet.getLeftData();
        int row = position / freezeLeftColumns;
        int column = position % freezeLeftColumns;
        if (leftData == null || row >= leftData.length || leftData[row] == null || column >= leftData[row].length) {
            return "";
        }
        return leftData[row][column] == null ? "" : leftData[row][column];
    }

    private int getRowHeight(int row) {
        if (rowsHeight != null && row < rowsHeight.length && rowsHeight[row] > 0) {
            return rowsHeight[row];
        }
        return defaultCellHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edge_simple_cell_text, parent, false);
        ViewHolder holder = new ViewHolder(v);
        holder.root.setBackgroundColor(rootBgColor);
        holder.mTextView.setBackgroundColor(tvBgColor);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.mTextView.setText(getData(position));
        vh.setHeight(getRowHeight(position / freezeLeftColumns));
    }

    @Override
    public int getItemCount() {
        return freezeLeftColumns <= 0 ? 0 : rowCount * freezeLeftColumns;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        LinearLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void setHeight(int height) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) root.getLayoutParams();
            params.height = height;
            root.setLayoutParams(params);
        }
    }
}
