/*
 * Builds a FilterTabLayout, places it first in the flexbox row and selects the default tab. It
 * reports the default or current tab as a key-to-value map, and matches by exact equality. The
 * default index is kept for getDefFilterArgs and reset, and both go through guarded calls, so a
 * bad index is logged rather than thrown.
 */
package com.meldavel.filter.controller;

import android.support.design.widget.TabLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.meldavel.filter.bean.constructor.TabLayoutConstructParams;
import com.meldavel.filter.bean.value.FilterSingleSelectValueMap;
import com.meldavel.filter.bean.value.FilterValueMap;
import com.meldavel.filter.view.FilterTabLayout;

import java.util.HashMap;
import java.util.Map;

public class FilterTabLayoutController implements IFilterController<String, String> {

    private FilterTabLayout tabLayout;
    private int defIndex;

    /**
     * Order 1 puts the tabs ahead of every other filter view in the row.
     */
    private static final int TAB_ORDER = 1;

    public FilterTabLayoutController(TabLayoutConstructParams params) {
        init(params);
    }

    private void init(TabLayoutConstructParams params) {
        tabLayout = new FilterTabLayout(params);
        setLayoutParams();
        defIndex = params.getDefPosition();
        setTabSelection(defIndex);
    }

    private void setTabSelection(int position) {
        try {
            // getTabAt returns null for an index out of range, and the resulting exception is
            // caught, so a bad default index leaves no tab selected instead of crashing.
            tabLayout.getTabAt(position).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayoutParams() {
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.order = TAB_ORDER;
        tabLayout.setLayoutParams(params);
    }

    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.setOnTabSelectedListener(listener);
    }

    @Override
    public Map<String, String> getDefFilterArgs() {
        HashMap<String, String> map = new HashMap<>();
        // When the layout reports it is not in use, the default is an empty map.
        if (tabLayout.isUsed()) {
            try {
                // The key and item are read at the same index from parallel lists. An index past
                // either list is caught and leaves the map empty.
                map.put(tabLayout.getMatchKeys().get(defIndex), tabLayout.getItems().get(defIndex));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    @Override
    public Map<String, String> getFilterArgs() {
        return tabLayout.getValue();
    }

    @Override
    public FilterTabLayout getView() {
        return tabLayout;
    }

    @Override
    public void reset() {
        // Reuses the guarded selection, so a reset with an invalid index is logged and ignored.
        setTabSelection(defIndex);
    }

    @Override
    public FilterValueMap getFilterValueMap(String key, String value) {
        return new FilterSingleSelectValueMap(key, value);
    }

}
