/*
 * RecyclerView form of the filter list: binds each KeyValuePair's Value into a SimpleViewHolder
 * and gives at most one position a white background, with the others transparent. selectItem holds
 * that position, -1 for none, and getSelectedItem reads it. Click and long-click listeners are
 * handed to each holder when it is created.
 */
package com.ixrenix.quarora.data;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

import java.util.List;

public class FilterRadioListAdapter extends RecyclerView.Adapter<SimpleViewHolder> {
    private List<KeyValuePair> mDataList;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;
    private int selectItem = -1;//默认为不选中任何item
    public FilterRadioListAdapter(List<KeyValuePair> dataList) {
        mDataList = dataList;
    }

    /**
     * 带着当前需要选中的item构造该列表的适配器
     * @param selectIndex 需要选中的item的position
     */
    public FilterRadioListAdapter(List<KeyValuePair> dataList, int selectIndex) {
        mDataList = dataList;
        this.selectItem = selectIndex;
    }

    /**
     * Leaves selectItem at -1, so nothing is highlighted until setSelectedItemPosition is called.
     */
    public FilterRadioListAdapter(List<KeyValuePair> dataList, MyItemClickListener itemClickListener, MyItemLongClickListener itemLongClickListener) {
        mDataList = dataList;
        this.mItemClickListener = itemClickListener;
        this.mItemLongClickListener = itemLongClickListener;
    }

    public KeyValuePair getSelectedItem() {
        return this.selectItem == -1 ? null : this.mDataList.get(selectItem);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_simple_text, viewGroup, false);
        // The listener fields are passed as they are now, so a later setItemClickListener or
        // setItemLongClickListener reaches only holders created after that call.
        SimpleViewHolder vh = new SimpleViewHolder(itemView, mItemClickListener, mItemLongClickListener);
        // Replaces the text view's params from the layout with wrap-content in both directions.
        vh.tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        holder.tv.setText(mDataList.get(position).Value);
        // Both branches set a background because a holder is rebound to other positions.
        if(selectItem == position) {
            holder.tv.setBackgroundResource(R.color.white);
        }else {
            holder.tv.setBackgroundResource(R.color.transparent);
        }
    }

    public void setItemClickListener(MyItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(MyItemLongClickListener itemLongClickListener) {
        mItemLongClickListener = itemLongClickListener;
    }

    /**
     * get the item position in the dataList
     * @return
     */
    public int getSelectedItemPosition() {
        return selectItem;
    }

    /**
     * 设定当前需要选中的item的position
     * @param selectItem
     */
    public void setSelectedItemPosition(int selectItem) {
        // Does not notify the adapter; rows must be rebound for the highlight to move.
        this.selectItem = selectItem;
    }
}
