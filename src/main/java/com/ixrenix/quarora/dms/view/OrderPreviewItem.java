/*
 * Base of one configurable order preview row. Subclasses hold their settings and are cloned per
 * screen. They inflate their row with generateView, fill it and write input back to the order with
 * bindDataToViews, and report missing required input with checkContentIsEmpty.
 */
package com.ixrenix.quarora.dms.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.orderpreview.OrderPreviewSingleListItemSet;

import java.util.Map;

/**
 * 订单预览界面列表基本类
 */

public abstract class OrderPreviewItem {


    //id
    protected String key;

    //类型，1、单选，2、日期，3、文本，4、输入框
    protected String type;

    //该控件对应的顶层LinearLayout
    protected LinearLayout linearLayout;

    public String getKey() {
        return key;
    }

    /**
     * Must run before bindDataToViews, which reads the row from linearLayout.
     */
    public abstract void generateView(Context context, ViewGroup parent);

    public abstract void bindDataToViews(OrderBean orderData, Map<String, OrderPreviewSingleListItemSet> orderPreviewSingleListItemSetMap);

    public abstract OrderPreviewItem clone();

    /*
    获取Item的类型编号
     */
    public String getType() {
        return type;
    }

    public abstract boolean checkContentIsEmpty(Context context, OrderBean orderData);

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }
}
