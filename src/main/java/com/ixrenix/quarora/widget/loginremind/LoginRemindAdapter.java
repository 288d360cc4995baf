package com.ixrenix.quarora.widget.loginremind;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;

import java.util.List;

/**
 * 登录提醒对话框的列表：每行显示提醒文字，有值时在右侧显示值
 */
public class LoginRemindAdapter extends RecyclerView.Adapter<LoginRemindAdapter.Holder> {

    private List<LoginRemindBean> dataList;

    public LoginRemindAdapter(List<LoginRemindBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_remind, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LoginRemindBean bean = dataList.get(position);
        holder.tvKey.setText(bean.getKey());
        if (bean.getType() == 1) {
            holder.tvValue.setVisibility(View.VISIBLE);
            holder.tvValue.setText(bean.getValue());
        } else {
            holder.tvValue.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvKey;
        TextView tvValue;

        Holder(View itemView) {
            super(itemView);
            tvKey = (TextView) itemView.findViewById(R.id.tv_remind_key);
            tvValue = (TextView) itemView.findViewById(R.id.tv_remind_value);
        }
    }
}
