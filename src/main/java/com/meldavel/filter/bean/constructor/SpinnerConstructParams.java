package com.meldavel.filter.bean.constructor;

import android.content.Context;

import java.util.List;

/**
 * Tab-style params plus a type value. A type above 0 makes the adapter draw black text.
 */
public class SpinnerConstructParams extends TabLayoutConstructParams {

    private int type;

    /**
     * @param context  上下文
     * @param matchKey 匹配的Key
     * @param items     显示的Text
     * @param defValue 默认Text
     * @param type      大于0时文字为黑色
     */
    public SpinnerConstructParams(Context context, List<String> matchKey, List<String> items, String defValue, int type) {
        super(context, matchKey, items, defValue);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
