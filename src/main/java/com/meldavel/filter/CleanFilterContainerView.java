package com.meldavel.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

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

    /**
     * 隐藏输入键盘，并清除筛选控件(如搜索框)的焦点
     */
    public void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        clearFocus();
    }
}
