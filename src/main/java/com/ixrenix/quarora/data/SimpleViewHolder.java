/*
 * A RecyclerView row holder for one TextView, given 2dp side and 8dp vertical padding. Taps and
 * long presses on the whole row are passed to the optional listeners along with the holder's
 * position.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.DisplayUtils;

public class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
    public TextView tv;
    private MyItemClickListener mListener;
    private MyItemLongClickListener mLongClickListener;


    public SimpleViewHolder(View itemView, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
        super(itemView);
        tv = (TextView) itemView.findViewById(R.id.simple_text);
        Context mContext = itemView.getContext();
        tv.setPadding(DisplayUtils.dip2px(mContext,2),DisplayUtils.dip2px(mContext,8),
                DisplayUtils.dip2px(mContext,2),DisplayUtils.dip2px(mContext,8));
        mListener = listener;
        mLongClickListener = longClickListener;
        // The listeners are attached to the whole item view, not just the text, so a tap anywhere
        // on the row counts.
        itemView.setOnClickListener(this);
        itemView .setOnLongClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (mListener!=null){
            mListener.onItemClick(v, getPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mLongClickListener!=null){
            mLongClickListener.onItemLongClick(v, getPosition());
        }
        return false;
    }
}
