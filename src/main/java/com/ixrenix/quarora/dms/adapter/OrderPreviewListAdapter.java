package com.ixrenix.quarora.dms.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsUtil;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.OrderPayTypeBean;
import com.ixrenix.quarora.dms.view.TextTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard order preview (no custom preview items): one card per order to be placed, with the
 * store, the amount, the pay type to choose and a remark; choices are written into the OrderBean
 * that the commit sends.
 */
public class OrderPreviewListAdapter extends RecyclerView.Adapter<OrderPreviewListAdapter.OrderPreviewHolder> {
    private final Context context;
    private final List<OrderBean> orderDataList;
    private final List<OrderPayTypeBean> orderPayTypeBeanList;

    public OrderPreviewListAdapter(Context context, List<OrderBean> orderDataList, List<OrderPayTypeBean> orderPayTypeBeanList) {
        this.context = context;
        this.orderDataList = orderDataList;
        this.orderPayTypeBeanList = orderPayTypeBeanList;
    }

    @Override
    public OrderPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderPreviewHolder(LayoutInflater.from(context).inflate(R.layout.dms_order_preview_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderPreviewHolder holder, int position) {
        final OrderBean orderBean = orderDataList.get(position);
        holder.storeName.setText(orderBean.getBranchName());
        holder.orderPrice.setText(DmsUtil.formatDecimal(orderBean.getOrderPrice()));
        List<String> payTypes = new ArrayList<String>();
        int selected = -1;
        for (int i = 0; i < orderPayTypeBeanList.size(); i++) {
            OrderPayTypeBean payType = orderPayTypeBeanList.get(i);
            payTypes.add(payType.getDicValue());
            if (payType.getDicKey() != null && payType.getDicKey().equals(orderBean.getOrderPaymentMode())) {
                selected = i;
            }
        }
        if (selected < 0) {
            selected = 0;
            if (!orderPayTypeBeanList.isEmpty()) {
                orderBean.setOrderPaymentMode(orderPayTypeBeanList.get(0).getDicKey());
            }
        }
        holder.payType.setLayoutManager(new GridLayoutManager(context, 2));
        holder.payType.setData(payTypes);
        holder.payType.setSelectedPosition(selected);
        holder.payType.setOnSelectedChangedListener(new TextTagViewAdapter.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(int position) {
                orderBean.setOrderPaymentMode(orderPayTypeBeanList.get(position).getDicKey());
            }
        });
        if (holder.remarkWatcher != null) {
            holder.remark.removeTextChangedListener(holder.remarkWatcher);
        }
        holder.remark.setText(orderBean.getOrderComment());
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                orderBean.setOrderComment(s.toString());
            }
        };
        holder.remark.addTextChangedListener(holder.remarkWatcher);
    }

    @Override
    public int getItemCount() {
        return orderDataList == null ? 0 : orderDataList.size();
    }

    static class OrderPreviewHolder extends RecyclerView.ViewHolder {
        final TextView storeName;
        final TextView orderPrice;
        final TextTagView payType;
        final EditText remark;
        TextWatcher remarkWatcher;

        OrderPreviewHolder(View itemView) {
            super(itemView);
            storeName = (TextView) itemView.findViewById(R.id.store_name);
            orderPrice = (TextView) itemView.findViewById(R.id.order_price);
            payType = (TextTagView) itemView.findViewById(R.id.order_pay_type);
            remark = (EditText) itemView.findViewById(R.id.order_remark);
        }
    }
}
