/*
 * Shows a list of orders in a RecyclerView, where every row shares one configurable set of preview
 * items and the edit fields in those items write their text back into the order shown. The
 * constructor turns each per-key list of single beans into a lookup set that type "1" items
 * receive when bound. Each holder gets its own item views built from the shared configuration and
 * attaches text watchers once. Binding then points those watchers at the current position before
 * filling the row. Tapping a row's product area replaces the fragment in the host activity with a
 * product list for that order.
 */
package com.ixrenix.quarora.dms.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.OrderPreviewSingleBean;
import com.ixrenix.quarora.dms.fragments.OrderPreviewProductListFragment;
import com.ixrenix.quarora.dms.fragments.OrdersPreviewFragment;
import com.ixrenix.quarora.dms.orderpreview.OrderPreviewSingleListItemSet;
import com.ixrenix.quarora.dms.view.CustomOrderPreviewListItemView;
import com.ixrenix.quarora.dms.view.OrderPreviewItem;
import com.ixrenix.quarora.dms.view.OrderPreviewNormalItem;
import com.ixrenix.quarora.dms.view.OrderPreviewSwitcherItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomOrderPreviewListAdapter extends RecyclerView.Adapter<CustomOrderPreviewListAdapter.CustomOrderPreviewHolder> {
    
    private Context context;
    
    private List<OrderBean> orderDataList;
    
    /**
     * Shared layout configuration: every holder builds its own item views from this same list.
     */
    private List<OrderPreviewItem> orderPreviewItems;
    
    /**
     * Built once in the constructor, so later changes to singleItemListMap do not reach it.
     */
    private Map<String, OrderPreviewSingleListItemSet> stringOrderPreviewSingleListItemSetMap;
    
    Map<String, List<OrderPreviewSingleBean>> singleItemListMap;
    
    /**
     * The order list is taken without a copy, so the caller's list and this adapter read and write
     * the same beans.
     */
    public CustomOrderPreviewListAdapter(Context context, List orderDataList, Map<String, List<OrderPreviewSingleBean>> singleItemListMap, List<OrderPreviewItem> orderPreviewItems) {
        this.context = context;
        this.orderDataList = orderDataList;
        this.singleItemListMap = singleItemListMap;
        this.orderPreviewItems = orderPreviewItems;
        
        stringOrderPreviewSingleListItemSetMap = new HashMap<>();
        
        for (Map.Entry<String, List<OrderPreviewSingleBean>> entry : singleItemListMap.entrySet()) {
            List<OrderPreviewSingleBean> orderPreviewSingleBeanList = entry.getValue();
            List<String> orderPreviewSingleKeyList = new ArrayList<>();
            List<String> orderPreviewSingleValueList = new ArrayList<>();
            HashMap<String, OrderPreviewSingleBean> orderPreviewSingleKeyMap = new HashMap<>();
            // Keys and values go into two parallel lists in bean order; with a duplicate dicKey
            // both lists keep both entries, while the map keeps only the last bean.
            for (OrderPreviewSingleBean orderPreviewSingleBean : orderPreviewSingleBeanList) {
                orderPreviewSingleKeyList.add(orderPreviewSingleBean.getDicKey());
                orderPreviewSingleValueList.add(orderPreviewSingleBean.getDicValue());
                orderPreviewSingleKeyMap.put(orderPreviewSingleBean.getDicKey(), orderPreviewSingleBean);
            }
            stringOrderPreviewSingleListItemSetMap.put(entry.getKey(), new OrderPreviewSingleListItemSet(orderPreviewSingleKeyList, orderPreviewSingleValueList, orderPreviewSingleKeyMap));
        }
    }
    
    @Override
    public CustomOrderPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_orders_preview_list_item, parent, false);
        CustomOrderPreviewListItemView customOrderPreviewListItemView = (CustomOrderPreviewListItemView) itemView.findViewById(R.id.CustomOrderPreviewListItemView);
        // Building views here, once per holder, gives each row its own item instances; viewMap is
        // then handed to the holder, which attaches watchers to it.
        customOrderPreviewListItemView.buildViews(orderPreviewItems);
        
        return new CustomOrderPreviewHolder(itemView, customOrderPreviewListItemView.getViewMap());
    }
    
    @Override
    public void onBindViewHolder(CustomOrderPreviewHolder holder, int position) {
        final OrderBean orderBean = orderDataList.get(position);
        holder.tvOrderCode.setText(String.format(context.getString(R.string.order_code), orderBean.getOrderCode()));
        holder.tvSupplier.setText(orderBean.getSuppilerName());
        holder.tvOrderBrandName.setText(String.format(context.getString(R.string.order_brand_name), orderBean.getBranchName()));
        holder.tvTotalNumberOfProducts.setText(String.valueOf(orderBean.getProductCount()));
        // A new listener is set on each bind so that it captures this row's bean, not the one from
        // the holder's previous row.
        holder.rlProductsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                gotoOrderPreviewProductListFragment(orderBean);
            }
        });
        // Watchers stay attached for the holder's life, so only their position changes here. Doing
        // this before the items are bound means any change the edit fields report from here on
        // goes to the bean at this position rather than to the row the holder showed before.
        if (!holder.watchers.isEmpty()) {
            for (EditTextChangeWatcher watcher : holder.watchers) {
                watcher.updatePosition(position);
            }
        }
        for (Map.Entry<String, OrderPreviewItem> entry : holder.viewMap.entrySet()) {
            OrderPreviewItem orderPreviewItem = entry.getValue();
            // For a switcher, bindDataToViews is called on the switcher itself once per left and
            // per right child; each child's type only chooses whether the lookup map or null is
            // passed. With two left and one right child, the switcher is bound three times.
            if (orderPreviewItem instanceof OrderPreviewSwitcherItem) {
                List<OrderPreviewItem> leftList = ((OrderPreviewSwitcherItem) orderPreviewItem).getLeftList();
                List<OrderPreviewItem> rightList = ((OrderPreviewSwitcherItem) orderPreviewItem).getRightList();
                for (OrderPreviewItem leftItem : leftList) {
                    if (leftItem.getType().equals("1")) {
                        orderPreviewItem.bindDataToViews(orderBean, stringOrderPreviewSingleListItemSetMap);
                    } else {
                        orderPreviewItem.bindDataToViews(orderBean, null);
                    }
                }
                for (OrderPreviewItem rightItem : rightList) {
                    if (rightItem.getType().equals("1")) {
                        orderPreviewItem.bindDataToViews(orderBean, stringOrderPreviewSingleListItemSetMap);
                    } else {
                        orderPreviewItem.bindDataToViews(orderBean, null);
                    }
                }
            }
            if (orderPreviewItem instanceof OrderPreviewNormalItem) {
                // Items of type "1" get the lookup sets built in the constructor; any other type
                // gets null.
                if (orderPreviewItem.getType().equals("1")) {
                    orderPreviewItem.bindDataToViews(orderBean, stringOrderPreviewSingleListItemSetMap);
                } else {
                    orderPreviewItem.bindDataToViews(orderBean, null);
                }
            }
        }
    }
    
    /**
     * 点击产品简要清单进入detail界面
     *
     * @param orderBean
     */
    private void gotoOrderPreviewProductListFragment(OrderBean orderBean) {
        
        // Requires context to be a DmsActivity; any other Context makes this cast throw.
        FragmentManager fragmentManager = ((DmsActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        OrderPreviewProductListFragment orderPreviewProductListFragment = new OrderPreviewProductListFragment();
        Bundle bundle = new Bundle();
        // The bean goes to the fragment as a Parcelable under the key "orderBean".
        bundle.putParcelable("orderBean", orderBean);
        orderPreviewProductListFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_view, orderPreviewProductListFragment);
        // Adding the transaction to the back stack lets Back return to the order list instead of
        // leaving the activity.
        fragmentTransaction.addToBackStack(OrdersPreviewFragment.class.getName());
        fragmentTransaction.commit();
    }
    
    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so after the caller changes it the adapter must be
        // notified before the count is used.
        return orderDataList.size();
    }
    
    class CustomOrderPreviewHolder extends RecyclerView.ViewHolder {
        
        TextView tvSupplier;//供应商名字
        TextView tvOrderCode;//订单号
        TextView tvTotalNumberOfProducts;//所有供应商的产品总数
        RelativeLayout rlProductsInfo;
        TextView tvOrderBrandName;//订单品牌名
        Map<String, OrderPreviewItem> viewMap;
        CustomOrderPreviewListItemView customOrderPreviewListItemView;
        /**
         * Only normal items that have an EditText get a watcher, whether they sit at the top level
         * of viewMap or inside a switcher's left or right list.
         */
        List<EditTextChangeWatcher> watchers;
        
        public CustomOrderPreviewHolder(View itemView, Map<String, OrderPreviewItem> viewMap) {
            super(itemView);
            tvSupplier = (TextView) itemView.findViewById(R.id.tv_supplier_name);
            customOrderPreviewListItemView = (CustomOrderPreviewListItemView) itemView.findViewById(R.id.CustomOrderPreviewListItemView);
            tvOrderBrandName = (TextView) itemView.findViewById(R.id.tv_order_brand_name);
            rlProductsInfo = (RelativeLayout) itemView.findViewById(R.id.rl_products_info);
            tvTotalNumberOfProducts = (TextView) itemView.findViewById(R.id.tv_total_number_of_products);
            tvOrderCode = (TextView) itemView.findViewById(R.id.tv_order_code);
            this.viewMap = viewMap;
            
            watchers = new ArrayList<>();
            
            // Walks viewMap the same way onBindViewHolder does, so the holder's watchers belong to
            // the same item instances that binding fills.
            for (Map.Entry<String, OrderPreviewItem> entry : viewMap.entrySet()) {
                OrderPreviewItem orderPreviewItem = entry.getValue();
                if (orderPreviewItem instanceof OrderPreviewSwitcherItem) {
                    List<OrderPreviewItem> leftList = ((OrderPreviewSwitcherItem) orderPreviewItem).getLeftList();
                    List<OrderPreviewItem> rightList = ((OrderPreviewSwitcherItem) orderPreviewItem).getRightList();
                    for (OrderPreviewItem leftItem : leftList) {
                        if (leftItem instanceof OrderPreviewNormalItem) {
                            addWatcher((OrderPreviewNormalItem) leftItem);
                        }
                    }
                    for (OrderPreviewItem rightItem : rightList) {
                        if (rightItem instanceof OrderPreviewNormalItem) {
                            addWatcher((OrderPreviewNormalItem) rightItem);
                        }
                    }
                }
                if (orderPreviewItem instanceof OrderPreviewNormalItem) {
                    addWatcher((OrderPreviewNormalItem) orderPreviewItem);
                }
            }
        }
        
        private void addWatcher(OrderPreviewNormalItem orderPreviewNormalItem) {
            EditText editText = orderPreviewNormalItem.getEditText();
            // Items without an edit field are skipped, so watchers can hold fewer entries than
            // viewMap has items.
            if (editText != null) {
                EditTextChangeWatcher editTextChangeWatcher = new EditTextChangeWatcher(orderPreviewNormalItem.getUploadfield());
                editText.addTextChangedListener(editTextChangeWatcher);
                watchers.add(editTextChangeWatcher);
            }
        }
    }
    
    /**
     * Copies typed text into an order bean under a fixed upload field key.
     */
    class EditTextChangeWatcher implements TextWatcher {
        /**
         * Stays 0 until updatePosition is first called, which onBindViewHolder does on every bind.
         */
        private int position;
        private String key;
        
        public EditTextChangeWatcher(String key) {
            this.key = key;
        }
        
        public void updatePosition(int position) {
            this.position = position;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Writes the whole current text on every change, so the bean always holds the latest
            // full value under key, not just the changed part.
            orderDataList.get(position).setUploadfield(key, s.toString());//修改该条item的uploadfield字段
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
        
    }
}
