/*
 * Adapts a list of strings to RecyclerView rows built from the platform simple_list_item_1 layout,
 * and passes the click and long-click listeners to each SimpleViewHolder. One position can be
 * highlighted white while all other rows stay transparent.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.MyItemClickListener;
import com.ixrenix.quarora.data.MyItemLongClickListener;
import com.ixrenix.quarora.data.SimpleViewHolder;

import java.util.List;

public class SimpleVerticalRecyclerAdapter extends RecyclerView.Adapter<SimpleViewHolder> {
    private Context mContext;
    /**
     * Held as passed in; the item count and row text read it directly, so changes show only after
     * the caller notifies the adapter.
     */
    private List<String> dataList;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;

    public SimpleVerticalRecyclerAdapter(Context context, List<String> dataList, 
       MyItemClickListener mItemClickListener,     MyItemLongClickListener mItemLongClickListener) {
        this.mContext = context;
        this.dataList = dataList;
        this.mItemClickListener = mItemClickListener;
        this.mItemLongClickListener = mItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The initial value -1 matches no position, so no row is highlighted.
     */
    private int selectItem = -1;

    public void setSelectItem(int selectItem) {
        // Nothing is notified here; the new highlight appears only when rows are rebound.
        this.selectItem = selectItem;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleViewHolder baseViewHolder = new SimpleViewHolder(
                View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null), mItemClickListener, mItemLongClickListener);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.tv.setLayoutParams(layoutParams);
        holder.tv.setText(dataList.get(position));
        // Both branches set a background, so a recycled view that was highlighted is reset when it
        // is bound to another position.
        if (selectItem == position) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }
}
