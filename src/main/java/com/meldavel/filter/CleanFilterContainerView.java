package com.meldavel.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

/**
 * 筛选栏的容器：各筛选控件(日期、下拉、搜索框等)按行排列，放不下时自动换行
 */
public class CleanFilterContainerView extends FlexboxLayout {

    public CleanFilterContainerView(Context context) {
        this(context, null);
    }

    public CleanFilterContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexDirection(FLEX_DIRECTION_ROW);
        setFlexWrap(FLEX_WRAP_WRAP);
    }
}
