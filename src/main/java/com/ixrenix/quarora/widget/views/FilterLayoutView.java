/*
 * Hosts a filter bar inflated from a layout resource with radio-list, widget and search sections,
 * and acts as a factory for filter controls. It can build a search box, scan button, spinner,
 * date-time row, horizontal radio list, radio grid and drop-down groups. Each newly built control
 * gets its layout params and is recorded in filterViews but is not placed, so callers add it to a
 * section themselves. The search box is kept in mSearchView, and the scan-button and search-plate
 * accessors read that field.
 */
package com.ixrenix.quarora.widget.views;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.DropDownGroupView;

import java.util.ArrayList;

public class FilterLayoutView extends LinearLayout {

    private LinearLayout radioFilterLayout;
    private LinearLayout widgetFilterLayout;
    private LinearLayout searchFilterLayout;
    private FilterSearchView mSearchView;

    private ArrayList<View> filterViews;

    public FilterLayoutView(Context context) {
        this(context, null);
    }

    public FilterLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot set to true, the inflated bar becomes a child of this view, so the
        // findViewById calls below can reach the three section layouts.
        LayoutInflater.from(context).inflate(R.layout.filterbar, this, true);

        radioFilterLayout = (LinearLayout) findViewById(R.id.radiolist_filter);
        widgetFilterLayout = (LinearLayout) findViewById(R.id.widget_filter);
        searchFilterLayout = (LinearLayout) findViewById(R.id.search_filter);

        filterViews = new ArrayList<>();
        // Both flags let this container take focus itself, including in touch mode.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true) ;

    }

    /**
     * Also changes this bar's background. Zero width with weight 3 splits the row by weight:
     * placed next to one spinner or date-time row of weight 1, the search box gets 3/4 of the free
     * width. A second call replaces mSearchView but leaves the first box in filterViews.
     */
    public SearchView generateSearchView() {

        this.setBackgroundResource(R.drawable.fold_list_search_bg);
        mSearchView = new FilterSearchView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 3.0f;
        lp.setMargins(2, 2, 2, 2);
        mSearchView.setLayoutParams(lp);
        filterViews.add(mSearchView);
        return mSearchView;
    }

    /**
     * generateSearchView must be called first, because until then mSearchView is null and this
     * call throws. Each call adds another button to the same search box.
     */
    public ImageView generateScanButton() {

        return mSearchView.generateScanButton();
    }

    public Spinner generateSpinner() {
        Spinner spinner = new Spinner(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1.0f;
        lp.setMargins(2, 2, 2, 2);
        spinner.setLayoutParams(lp);
        spinner.setGravity(Gravity.CENTER);
        filterViews.add(spinner);
        return spinner;
    }

    public LinearLayout generateDateTimeView() {
        LinearLayout outLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1.0f;

        outLayout.setOrientation(LinearLayout.HORIZONTAL);
        outLayout.setLayoutParams(lp);
        outLayout.setGravity(Gravity.CENTER);
        filterViews.add(outLayout);

        return outLayout;
    }

    public RecyclerView generateRadioListView() {
        RecyclerView radioView = new RecyclerView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(2, 2, 2, 2);
        radioView.setLayoutParams(layoutParams);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        radioView.setLayoutManager(linearLayoutManager);
        filterViews.add(radioView);

        return radioView;

    }

    public GridView generateRadioGridView() {
        GridView gridView = new GridView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        gridView.setLayoutParams(params);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        filterViews.add(gridView);
        return gridView;
    }

    /**
     * The result depends on how many children widgetFilterLayout already has. Below 4, a new
     * titled group is built. At exactly 4, a new group is built without the title. Above 4, the
     * existing child at index 4 is returned and nothing new is recorded. For example, with 6
     * children the call returns the fifth child, which must be a DropDownGroupView or the cast
     * fails.
     */
    public DropDownGroupView generateDropDownGrid(String title) {

        DropDownGroupView dropDownGroupView;

        if (widgetFilterLayout.getChildCount() < 4) {
            dropDownGroupView = new DropDownGroupView(getContext(), title);
            filterViews.add(dropDownGroupView);
        } else {

            if (widgetFilterLayout.getChildCount() == 4) {
                dropDownGroupView = new DropDownGroupView(getContext());
                filterViews.add(dropDownGroupView);

            } else {
                dropDownGroupView = (DropDownGroupView) widgetFilterLayout.getChildAt(4);
            }

        }

        return dropDownGroupView;

    }

    /**
     * The window token is taken from the search section, and focus is cleared even when no
     * InputMethodManager is returned.
     */
    public void hideInputKeyboard() {

        if (searchFilterLayout != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(searchFilterLayout.getWindowToken(), 0);
            }
            searchFilterLayout.clearFocus();
        }
    }

    public LinearLayout getRadioFilterLayout() {
        return radioFilterLayout;
    }

    public LinearLayout getSearchFilterLayout() {
        return searchFilterLayout;
    }

    public LinearLayout getWidgetFilterLayout() {
        return widgetFilterLayout;
    }

    public FilterSearchView getSearchView() {
        return mSearchView;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show in later reads.
     */
    public ArrayList<View> getFilterViews() {
        return filterViews;
    }

    public SearchView.SearchAutoComplete getSearchPlate() {
        return mSearchView.getSearchPlate();
    }
}
