package com.ixrenix.quarora.ordermm.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 订单(ordermm)列表使用的LinearLayoutManager
 */
public class OrderMMLinearLayoutManager extends LinearLayoutManager {

    public OrderMMLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
