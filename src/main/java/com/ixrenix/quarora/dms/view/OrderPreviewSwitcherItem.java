/*
 * Holds two lists of child rows and shows one side at a time, depending on how the order is
 * delivered. generateView inflates the switcher, builds every child into the left or right
 * container, and records the children by key. bindDataToViews uses the order's switcher value to
 * decide which delivery options appear and which side is visible, then binds every recorded child.
 * Validation checks only the children on the side matching the delivery mode, and clone
 * deep-copies both lists.
 */
package com.ixrenix.quarora.dms.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.adapter.TextTagViewAdapter;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.orderpreview.OrderPreviewSingleListItemSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * 订单预览界面活动列表项类
 */

public class OrderPreviewSwitcherItem extends OrderPreviewItem {

    private List<OrderPreviewItem> leftList;
    private List<OrderPreviewItem> rightList;

    /**
     * Filled by generateView with every built child, keyed by child key, so bindDataToViews can
     * reach them. A key present on both sides keeps only the later child.
     */
    private Map<String, OrderPreviewItem> switchViewMap = new HashMap<>();

    private Context context;

    public OrderPreviewSwitcherItem() {
        // Type 0 marks this as a switcher row.
        this.type = "0";
        leftList = new ArrayList<>();
        rightList = new ArrayList<>();
    }

    public List<OrderPreviewItem> getLeftList() {
        return leftList;
    }

    public List<OrderPreviewItem> getRightList() {
        return rightList;
    }

    /**
     * Only the key is read here; children are added through the lists returned by getLeftList and
     * getRightList.
     */
    public void addAttributes(Attributes atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            String column = atts.getLocalName(i);
            String value = atts.getValue(column);
            switch (column) {
                case "key":
                    key = value;
                    break;
            }
        }
    }

    @Override
    public void generateView(Context context, ViewGroup parent) {
        this.context = context;
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dms_order_switcher, parent, false);
        LinearLayout leftContainer = (LinearLayout) linearLayout.findViewById(R.id.left_container);
        LinearLayout rightContainer = (LinearLayout) linearLayout.findViewById(R.id.right_container);
        // With both lists empty, the row is not added to the parent, but linearLayout is still
        // set, so binding still works on the detached layout.
        if (leftList.size() > 0 || rightList.size() > 0) {
            // The children build their views directly, not through clones, and clone gives each
            // switcher copy its own children for this.
            wrapSwitcherContainer(context, getLeftList(), leftContainer);
            wrapSwitcherContainer(context, getRightList(), rightContainer);
            parent.addView(linearLayout);
        }
    }

    @Override
    public void bindDataToViews(final OrderBean orderBean, Map<String, OrderPreviewSingleListItemSet> orderPreviewSingleListItemSetMap) {
        TextTagView ttv_type = (TextTagView) linearLayout.findViewById(R.id.distribution_type);
        List<String> data = new ArrayList<>();
        ttv_type.setLayoutManager(new GridLayoutManager(context, 2));
        ttv_type.setData(data);
        // Switcher 0 hides the whole row. 1 offers only dispatch with the left side, 2 offers only
        // self take with the right side, and any other value offers both.
        switch (orderBean.getSwitcher()) {
            case "0":
                linearLayout.setVisibility(View.GONE);
                ttv_type.setSelectedPosition(0);
                break;
            case "1":
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.findViewById(R.id.right_container).setVisibility(View.GONE);
                linearLayout.findViewById(R.id.left_container).setVisibility(View.VISIBLE);
                data.add(context.getString(R.string.auto_delivery));
                orderBean.setDeliveryMode(OrderBean.DELIVERY_MODE_DISPATCH);
                ttv_type.setSelectedPosition(0);
                break;
            case "2":
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.findViewById(R.id.right_container).setVisibility(View.VISIBLE);
                linearLayout.findViewById(R.id.left_container).setVisibility(View.GONE);
                data.add(context.getString(R.string.self_take));
                orderBean.setDeliveryMode(OrderBean.DELIVERY_MODE_SELFTAKE);
                ttv_type.setSelectedPosition(0);
                break;
            case "3":
            default:
                linearLayout.setVisibility(View.VISIBLE);
                data.add(context.getString(R.string.auto_delivery));
                data.add(context.getString(R.string.self_take));
                // The current delivery mode picks the visible side and is also parsed as the
                // selected index, so it must hold a decimal number string.
                if (orderBean.getDeliveryMode().equals(OrderBean.DELIVERY_MODE_SELFTAKE)) {
                    linearLayout.findViewById(R.id.right_container).setVisibility(View.VISIBLE);
                    linearLayout.findViewById(R.id.left_container).setVisibility(View.GONE);
                } else {
                    linearLayout.findViewById(R.id.right_container).setVisibility(View.GONE);
                    linearLayout.findViewById(R.id.left_container).setVisibility(View.VISIBLE);
                }
                ttv_type.setSelectedPosition(Integer.valueOf(orderBean.getDeliveryMode()));
                break;
        }
        ttv_type.setOnSelectedChangedListener(new TextTagViewAdapter.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(int position) {
                // The tapped position is stored as the delivery mode. Position 1 shows the right
                // side, and any other position shows the left.
                orderBean.setDeliveryMode(String.valueOf(position));
                if (position == 1) {
                    linearLayout.findViewById(R.id.right_container).setVisibility(View.VISIBLE);
                    linearLayout.findViewById(R.id.left_container).setVisibility(View.GONE);
                } else {
                    linearLayout.findViewById(R.id.right_container).setVisibility(View.GONE);
                    linearLayout.findViewById(R.id.left_container).setVisibility(View.VISIBLE);
                }
            }
        });
        // Every recorded child is bound, including those on the hidden side.
        for (Map.Entry<String, OrderPreviewItem> entry : switchViewMap.entrySet()) {
            OrderPreviewItem orderPreviewItem = entry.getValue();
            orderPreviewItem.bindDataToViews(orderBean, orderPreviewSingleListItemSetMap);
        }
    }

    @Override
    public boolean checkContentIsEmpty(Context context, OrderBean orderData) {
        // A hidden switcher never blocks submission.
        if ("0".equals(orderData.getSwitcher())) {
            return false;
        }
        // Dispatch checks the left children, and every other mode checks the right ones;
        // deliveryMode must be non-null.
        if (orderData.getDeliveryMode().equals(OrderBean.DELIVERY_MODE_DISPATCH)) {
            if (checkContentIsEmpty(context, orderData, getLeftList())) {
                return true;
            }
        } else {
            if (checkContentIsEmpty(context, orderData, getRightList())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first empty child, which has already shown its toast.
     */
    private boolean checkContentIsEmpty(Context context, OrderBean orderData, List<OrderPreviewItem> orderPreviewNormalItems) {
        for (OrderPreviewItem orderPreviewNormalItem : orderPreviewNormalItems) {
            if (orderPreviewNormalItem.checkContentIsEmpty(context, orderData)) {
                return true;
            }
        }
        return false;
    }

    private void wrapSwitcherContainer(Context context, List<OrderPreviewItem> orderPreviewNormalItems, ViewGroup parent) {
        for (OrderPreviewItem orderPreviewNormalItem : orderPreviewNormalItems) {
            orderPreviewNormalItem.generateView(context, parent);
            switchViewMap.put(orderPreviewNormalItem.getKey(), orderPreviewNormalItem);
        }
    }

    @Override
    public OrderPreviewItem clone() {
        OrderPreviewSwitcherItem cloneSwitcher = new OrderPreviewSwitcherItem();
        // Children are cloned one by one, while switchViewMap and linearLayout are not copied, so
        // the copy builds its own views.
        cloneSwitcher.context = this.context;
        cloneSwitcher.key = this.key;

        for (OrderPreviewItem orderPreviewNormalItem : this.leftList) {
            cloneSwitcher.leftList.add(orderPreviewNormalItem.clone());
        }

        for (OrderPreviewItem orderPreviewNormalItem : this.rightList) {
            cloneSwitcher.rightList.add(orderPreviewNormalItem.clone());
        }

        return cloneSwitcher;
    }
}
