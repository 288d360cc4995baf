package com.ixrenix.quarora.message.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.message.bean.MessageBoxBean;

import java.util.List;

/**
 * 消息盒子列表：每类消息一行，显示标题、最新内容、时间和未读数；点击回调 OnRecyclerViewItemClickListener
 */
public class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.BoxViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, MessageBoxBean data);
    }

    private final Context mContext;
    private final List<MessageBoxBean> mDatas;
    private OnRecyclerViewItemClickListener mListener;

    public MessageBoxAdapter(Context context, List<MessageBoxBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setRecycleItemClickEvent(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public BoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BoxViewHolder(row);
    }

    @Override
    public void onBindViewHolder(BoxViewHolder holder, int position) {
        final MessageBoxBean bean = mDatas.get(position);
        String title = bean.getMessagetitle() == null ? "" : bean.getMessagetitle();
        if (bean.getUnReadMsgCount() > 0) {
            title += " (" + bean.getUnReadMsgCount() + ")";
        }
        holder.tvTitle.setText(title);
        holder.tvTitle.setTypeface(null, bean.getUnReadMsgCount() > 0 ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvContent.setText(bean.getMessagecontent() == null ? "" : bean.getMessagecontent());
        holder.tvTime.setText(bean.getMessagetime() == null ? "" : bean.getMessagetime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class BoxViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvContent;
        final TextView tvTime;

        BoxViewHolder(LinearLayout row) {
            super(row);
            tvTitle = new TextView(row.getContext());
            tvContent = new TextView(row.getContext());
            tvTime = new TextView(row.getContext());
            row.addView(tvTitle);
            row.addView(tvContent);
            row.addView(tvTime);
        }
    }
}
