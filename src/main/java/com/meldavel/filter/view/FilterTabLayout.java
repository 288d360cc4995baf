/*
 * Tab-strip filter whose tabs are built from a string list, each tab paired by index with a match
 * key. The params constructor copies keys and items, then init picks scrolling or fixed mode and
 * adds one tab per item. getValue reports the selected tab's key and text while the view is
 * enabled.
 */
package com.meldavel.filter.view;

import android.content.Context;
import android.support.design.widget.TabLayout;

import com.meldavel.filter.bean.constructor.TabLayoutConstructParams;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 如果仅作为筛选控件使用, 则在滚动条模式时, 选中后, 不刷新这个View;
 * 点击事件的设置有使用此View的页面自行设定;
 * <p>
 * 此处实现了IMultiKeyFilterView, 且getValue内的处理只返回了支持的值, 如果需要返回其余的值,
 * 需要在此添加List<String> values 并自行处理
 */

public class FilterTabLayout extends TabLayout implements IFilterView<String, String>, IMultiKeyFilterView<String, String> {
    private List<String> matchKeys;
    private List<String> items;

    public FilterTabLayout(Context context) {
        super(context);
    }

    public FilterTabLayout(TabLayoutConstructParams params) {
        super(params.getContext());
        setMatchKeys(params.getMatchKey());
        setItems(params.getItems());
        init();
    }

    private void init() {
        // The mode and tabs are set once, from the items present when init runs; calling setItems
        // later adds no tabs and keeps the mode.
        setTabMode(isScrollMode() ? MODE_SCROLLABLE : MODE_FIXED);

        for (String tabName : items) {
            addTab(newTab().setText(tabName));
        }
    }

    /**
     * Scrolls only when there are more than four items and their text widths plus 12dp each exceed
     * the screen width. Example: five items with 800px of text and 12dp as 36px give 980, which
     * fits a 1080 screen, so the tabs stay fixed.
     */
    public boolean isScrollMode() {
        if (items == null || items.size() == 0 || items.size() <= 4 ||
                DisplayUtils.MeasureAllTextWidth(getContext(), items)
                        + DisplayUtils.dip2px(getContext(), 12) * items.size() <= DisplayUtils.getScreenWidth(getContext()))
            return false;
        return true;
    }

    @Override
    public Map<String, String> getValue() {
        HashMap<String, String> map = new HashMap<>();
        if (isUsed() && getSelectedTabPosition() >= 0 && matchKeys != null && items != null) {
            // With no tab selected the index is -1, so nothing is put.
            map.put(matchKeys.get(getSelectedTabPosition()), items.get(getSelectedTabPosition()));
        }
        return map;
    }

    @Override
    public void setMatchKeys(List<String> matchKey) {
        if (matchKeys == null) {
            matchKeys = new ArrayList<>();
        }
        matchKeys.clear();
        matchKeys.addAll(matchKey);
    }

    @Override
    public List<String> getMatchKeys() {
        return matchKeys;
    }

    @Override
    public boolean isUsed() {
        return isEnabled();
    }

    @Override
    public void setUsed(boolean isUsed) {
        setEnabled(isUsed);
    }

    @Override
    public void setItems(List<String> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public List<String> getItems() {
        return items;
    }
}
