/*
 * Builds a FilterSearchView from its params and lays it out full width with a minimum of two
 * thirds of the screen. setWrapLayoutParams can later swap this for a wrap-content layout capped
 * at two thirds. The scan and history flags are read from the params first, because init and the
 * listener setters consult them. A listener for a feature that is off is dropped. Matching is by
 * substring through FilterSearchValueMap.
 */
package com.meldavel.filter.controller;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.meldavel.filter.R;
import com.meldavel.filter.bean.constructor.SearchViewConstructParams;
import com.meldavel.filter.bean.value.FilterSearchValueMap;
import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.util.DisplayUtils;
import com.meldavel.filter.view.FilterSearchView;

import java.util.HashMap;
import java.util.Map;

public class FilterSearchViewController implements IFilterController<String, String> {

    private FilterSearchView searchView;
    private boolean isShowHistory = false;
    private boolean isScan = false;

    private static final int SEARCH_ORDER = 2;

    public FilterSearchViewController(SearchViewConstructParams params) {
        // The flags must be copied before init runs, since init reads both to decide on the scan
        // button and the focus setup.
        isShowHistory = params.isShowHistory();
        isScan = params.isScan();
        init(params);

    }

    private void init(SearchViewConstructParams params) {
        searchView = new FilterSearchView(params);
        setMatchLayoutParams(params.getContext());
        if (isScan) {
            // The scan button is created only here, and setOnScanListener relies on it existing,
            // so it checks the same flag.
            searchView.generateScanButton();
        }

        if (isShowHistory) {
            // With history on, the text field of the support SearchView is made focusable in touch
            // mode, so a touch can fire the focus listener set in setOpenHistoryListListener.
            SearchView.SearchAutoComplete searchFilterLayout = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            searchFilterLayout.setFocusable(true);
            searchFilterLayout.setFocusableInTouchMode(true);
        }
    }

    private void setMatchLayoutParams(Context context) {
        // A 2 dp margin on every side, converted to pixels for the current display.
        int boxSize = DisplayUtils.dip2px(context, 2f);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.order = SEARCH_ORDER;
        lp.flexGrow = 1;
        lp.flexShrink = 2;
        // Minimum width is two thirds of the screen, for example 720 on a 1080 px screen.
        lp.minWidth = DisplayUtils.getScreenWidth(context) * 2 / 3;
        lp.setMargins(boxSize, boxSize, boxSize, boxSize);
        searchView.setLayoutParams(lp);
    }

    /**
     * This replaces the layout params set during construction, so it takes effect only when called
     * afterwards.
     */
    public void setWrapLayoutParams(Context context) {
        int boxSize = DisplayUtils.dip2px(context, 2f);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.order = SEARCH_ORDER;
        lp.flexGrow = 1;
        lp.flexShrink = 2;
        lp.maxWidth = DisplayUtils.getScreenWidth(context) * 2 / 3;
        lp.setMargins(boxSize, boxSize, boxSize, boxSize);
        searchView.setLayoutParams(lp);
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        searchView.setOnQueryTextListener(listener);
    }

    public void setOnScanListener(View.OnClickListener listener) {
        if (isScan) {
            searchView.getScanButton().setOnClickListener(listener);
        }
    }

    public void setOpenHistoryListListener(View.OnFocusChangeListener listListener) {
        // The plate is fetched either way, but without history the listener is not attached.
        android.support.v7.widget.SearchView.SearchAutoComplete searchPlate = searchView.getSearchPlate();
        if (isShowHistory) {
            searchPlate.setOnFocusChangeListener(listListener);
        }
    }

    public void setOnClearListener(View.OnClickListener listener) {
        if (isShowHistory) {
            // This is the SearchView's own close button, and its click listener is replaced only
            // when history is on.
            ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            clearButton.setOnClickListener(listener);
        }
    }

    @Override
    public Map<String, String> getDefFilterArgs() {
        // The default comes from the current query text, and an empty query gives an empty map
        // rather than a key with "".
        Map<String, String> defMap = new HashMap<>();
        String value = searchView.getQuery().toString();
        if (!TextUtils.isEmpty(value)) {
            defMap.put(searchView.getMatchKey(), value);
        }
        return defMap;
    }

    @Override
    public Map<String, String> getFilterArgs() {
        return searchView.getValue();
    }

    @Override
    public FilterSearchView getView() {
        return searchView;
    }

    @Override
    public void reset() {
        // Passing false restores the default text without submitting it as a query.
        searchView.setQuery(searchView.getDefValue(), false);
    }

    @Override
    public FilterValueMap getFilterValueMap(String key, String value) {
        return new FilterSearchValueMap(key, value);
    }

    public boolean isShowHistory() {
        return isShowHistory;
    }

    public boolean isScan() {
        return isScan;
    }
}
