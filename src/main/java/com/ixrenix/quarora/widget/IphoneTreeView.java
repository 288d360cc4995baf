package com.ixrenix.quarora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 折叠列表所用的可展开列表：每组一行，展开后在组下面显示该组的内容
 */
public class IphoneTreeView extends ExpandableListView {

    public IphoneTreeView(Context context) {
        super(context);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
