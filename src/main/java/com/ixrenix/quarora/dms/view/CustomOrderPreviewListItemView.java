/*
 * Builds a vertical list of order preview rows. buildViews clones each template item and lets the
 * clone inflate its row into this layout. It then records the clone under its key, so callers can
 * later bind data or validate through getViewMap.
 */
package com.ixrenix.quarora.dms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomOrderPreviewListItemView extends LinearLayout {

    private Context context;
    //按key保存已生成的列表项
    private Map<String, OrderPreviewItem> viewMap;

    public CustomOrderPreviewListItemView(Context context) {
        this(context, null);
    }

    public CustomOrderPreviewListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        viewMap = new HashMap<>();
    }

    /**
     * The templates are left untouched. If two items share a key, both rows are added, but the map
     * keeps only the later clone.
     */
    public void buildViews(List<OrderPreviewItem> orderPreviewItems) {
        for (OrderPreviewItem orderPreviewItem : orderPreviewItems) {
            OrderPreviewItem cloneOrderPreviewItem = orderPreviewItem.clone();
            cloneOrderPreviewItem.generateView(context,this);

            viewMap.put(orderPreviewItem.getKey(), cloneOrderPreviewItem);
        }
    }

    public Map<String, OrderPreviewItem> getViewMap() {
        return viewMap;
    }
}
