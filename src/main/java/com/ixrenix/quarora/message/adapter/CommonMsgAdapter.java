package com.ixrenix.quarora.message.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.message.bean.MqttMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息列表（订单状态、申请审批）：每行显示标题、内容、时间，未读加粗；点击回调 CommonMsgItemClickListener
 */
public class CommonMsgAdapter extends RecyclerView.Adapter<CommonMsgAdapter.MsgViewHolder> {

    public interface CommonMsgItemClickListener {
        void onClick(MqttMessageBean data);
    }

    private final List<MqttMessageBean> mDatas = new ArrayList<>();
    private CommonMsgItemClickListener mListener;

    public void setListener(CommonMsgItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 用 list 替换当前列表并刷新
     */
    public void setValue(List<MqttMessageBean> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MsgViewHolder(row);
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        final MqttMessageBean bean = mDatas.get(position);
        holder.tvTitle.setText(bean.getTitle() == null ? "" : bean.getTitle());
        holder.tvTitle.setTypeface(null, bean.isHasRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.tvContent.setText(bean.getContent() == null ? "" : bean.getContent());
        holder.tvTime.setText(bean.getTime() == null ? "" : bean.getTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class MsgViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvContent;
        final TextView tvTime;

        MsgViewHolder(LinearLayout row) {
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
