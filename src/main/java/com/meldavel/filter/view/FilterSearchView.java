/*
 * Turns the support SearchView into a filter input that is always expanded, uses its title as the
 * query hint, can hold a preset query, and reports its text under one match key. The params
 * constructor sets the title, preset and key, then restyles the inner views in init. getValue
 * reads the current query only while the view is enabled.
 */
package com.meldavel.filter.view;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldavel.filter.R;
import com.meldavel.filter.bean.constructor.SearchViewConstructParams;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class FilterSearchView extends SearchView implements IFilterView<String, String>, ISimpleKeyFilterView<String> {
    private String matchKey;
    private String defValue;

    private ImageView scanButton;

    /**
     * This constructor skips init, so the view keeps the default SearchView look and has no match
     * key.
     */
    public FilterSearchView(Context context) {
        super(context);
    }

    public FilterSearchView(SearchViewConstructParams params) {
        super(params.getContext());
        setTitle(params.getTitle());
        setDefValue(params.getDefValue());
        setMatchKey(params.getMatchKey());
        init();
    }

    /**
     * Relies on the support library's inner ids search_edit_frame and search_mag_icon. 2dp,
     * converted to pixels, sets the edit frame's top and bottom margins and the icon's left and
     * bottom margins.
     */
    public void init() {
        int boxSize = DisplayUtils.dip2px(getContext(), 2);
        //设置搜索框展开
        setIconifiedByDefault(false);
        onActionViewExpanded();
        //设置搜索默认焦点不可见
        clearFocus();
        //外框
        setBackgroundResource(R.drawable.filter_edit);

        LinearLayout search_edit_frame = (LinearLayout) findViewById(R.id.search_edit_frame);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.setMargins(0, boxSize, 0, boxSize);
        search_edit_frame.setLayoutParams(layoutParams);
        search_edit_frame.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        //放大镜图标
        ImageView search_mag_icon = (ImageView) findViewById(R.id.search_mag_icon);
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(boxSize, 0, 0, boxSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        search_mag_icon.setLayoutParams(layoutParams);
        search_mag_icon.setImageResource(R.drawable.filter_search);
        search_mag_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Each call adds another ImageView to the search plate and keeps only the latest in
     * scanButton; the padding of 8 is in raw pixels, not dp.
     */
    public ImageView generateScanButton() {
        LinearLayout search_plateLayout = (LinearLayout) findViewById(R.id.search_plate);

        scanButton = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scanButton.setLayoutParams(params);
        scanButton.setImageResource(R.drawable.filter_scan);
        scanButton.setPadding(8,0,8,0);
        search_plateLayout.addView(scanButton);
        return scanButton;
    }

    public SearchAutoComplete getSearchPlate() {
        return (SearchAutoComplete) findViewById(R.id.search_src_text);
    }


    /**
     * The title appears only as the query hint, not as separate text.
     */
    public void setTitle(String title) {
        setQueryHint(title);
    }

    @Override
    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    @Override
    public String getMatchKey() {
        return matchKey;
    }


    public void setDefValue(String defValue) {
        this.defValue = defValue;
        // Passing false fills the box without submitting the query, so no submit listener fires.
        setQuery(defValue, false);
    }

    public String getDefValue() {
        return defValue;
    }

    /**
     * The used state is the enabled flag, so disabling the view also drops it from getValue.
     */
    @Override
    public boolean isUsed() {
        return isEnabled();
    }

    @Override
    public void setUsed(boolean isUsed) {
        setEnabled(isUsed);
    }

    @Override
    public Map<String, String> getValue() {
        HashMap<String, String> map = new HashMap<>();

        if (isUsed()) {
            // Surrounding spaces are trimmed, so a query of "  abc " is reported as "abc" under
            // matchKey.
            map.put(matchKey, getQuery().toString().trim());
        }

        return map;
    }

    /**
     * Null until generateScanButton has been called.
     */
    public ImageView getScanButton() {
        return scanButton;
    }
}
