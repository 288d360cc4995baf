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
 * Adapter for the left frozen columns of the sheet. Items run row by row: position / freezeLeftColumns
 * is the row and position % freezeLeftColumns the frozen column; each cell takes its row's height so
 * it lines up with the main list.
 */
public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.ViewHolder> {

    private SheetStyle sheetStyle;
    private DataSet dataSet;
    private int freezeLeftColumns;

    public VerticalAdapter(SheetStyle sheetStyle, DataSet dataSet) {
        this.sheetStyle = sheetStyle;
        this.dataSet = dataSet;
        this.freezeLeftColumns = sheetStyle.getFreezeLeftColumns();
    }

    /**
     * Refreshes the frozen cells of the row that holds the given main-list position, for example
     * after that row's height changed.
     */
    public void updateData(int pos) {
        int row = pos / sheetStyle.getColumnCount();
        notifyItemRangeChanged(row * freezeLeftColumns, freezeLeftColumns);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edge_simple_cell_text, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int row = position / freezeLeftColumns;
        int column = position % freezeLeftColumns;
        String[][] leftData = dataSet.getLeftData();
        String value = leftData == null || leftData[row] == null ? "" : leftData[row][column];
        holder.mTextView.setText(value);
        holder.setHeight(sheetStyle.getRowsHeight()[row]);
    }

    @Override
    public int getItemCount() {
        String[][] leftData = dataSet.getLeftData();
        if (leftData == null || freezeLeftColumns <= 0) {
            return 0;
        }
        return leftData.length * freezeLeftColumns;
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
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            root.setLayoutParams(params);
        }
    }
}
