/*
 * Turns a TextView into the header of one dropdown filter. Tapping it switches its right-hand
 * arrow to the up icon and opens a FilterDropDownWindow anchored below it, and the window's
 * dismiss handler switches the arrow back. The constructor that takes a title builds a
 * single-level text spinner, and the one without a title builds a cascading spinner with different
 * arrow icons. Data rows, listeners and button visibility pass straight through to the window,
 * which owns the adapters. Reading results and resetting also go through that window's adapter
 * list.
 */
package com.ixrenix.quarora.catalogue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.List;
import java.util.Map;

/**
 * <p>一列筛选器controller
 */

public class DropDownGroupView extends TextView {

    private boolean showSubmit;
    /**
     * Label that reset() restores and that setShowingTitle shows when the 'all' entry is chosen;
     * it stays null when the no-title constructor is used.
     */
    private String title;
    /**
     * 下拉筛选框类型，{@link #TEXT_SPINNER} , {@link #CASCADING_SPINNER}
     */
    public static final int TEXT_SPINNER = 0;
    public static final int CASCADING_SPINNER = 1;
    /**
     * Created once by whichever init method the constructor calls; every delegate below except
     * setChangeBgColorListener uses it without a null check.
     */
    FilterDropDownWindow window ;

    /**
     * Single-level filter: title must be assigned before initSingleDropDownView, which writes it
     * as the visible text.
     */
    public DropDownGroupView(Context context,String title) {
        super(context, null);
        this.title = title;
        setLayoutPara();
        initSingleDropDownView();
    }

    /**
     * Width wraps the text and height fills the parent, with the label centered both ways.
     */
    private void setLayoutPara() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
    }

    /**
     * Cascading filter: title stays null here, so any text must come from setShowingTitle or
     * setText.
     */
    public DropDownGroupView(Context context) {
        super(context, null);
        setLayoutPara();
        initMultiDropDownView();
    }

    /**
     * 初始化多级下拉筛选框
     */
    private void initMultiDropDownView() {
        Drawable rightDrawable = ContextCompat.getDrawable(getContext(),R.drawable.catalogue_arrow_down);
        rightDrawable.setBounds(0,0, rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
        setCompoundDrawables(null,null,rightDrawable,null);
        setFocusable(true);
        setClickable(true);
        // CASCADING_SPINNER makes the window's dismiss handler restore catalogue_arrow_down,
        // matching the icon set just above.
        window = new FilterDropDownWindow(this,CASCADING_SPINNER);
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Bounds must be set by hand because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing without them.
                Drawable rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.catalogue_arrow_up);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                ((TextView) view).setCompoundDrawables(null, null, rightDrawable, null);
                // showDropDownPopWindow does nothing if the popup is already open, but the arrow
                // has still been switched to up.
                window.showDropDownPopWindow();
            }
        });
    }

    /**
     * 初始化单级下拉筛选控件
     */
    private void initSingleDropDownView() {
        setText(title);
        // 10dp of vertical padding, converted to pixels for the current screen density.
        int padding = DisplayUtils.dip2px(getContext(),10f);
        setPadding(0,padding,0,padding);
        Drawable rightDrawable = ContextCompat.getDrawable(getContext(),R.drawable.catalogue_black_triangle_down);
        rightDrawable.setBounds(0,0, rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
        setCompoundDrawables(null,null,rightDrawable,null);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
        // A single line with a trailing ellipsis keeps a long title from making the header taller.
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        // The one-argument constructor defaults to TEXT_SPINNER, so dismissing restores the black
        // down triangle.
        window = new FilterDropDownWindow(this);
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Drawable rightDrawable = ContextCompat.getDrawable(getContext(),R.drawable.catalogue_black_triangle_up);
                rightDrawable.setBounds(0,0, rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
                ((TextView) view).setCompoundDrawables(null,null,rightDrawable,null);
                window.showDropDownPopWindow();
            }
        });

    }

    /**
     * The listener receives true when the popup opens and false when it closes.
     */
    public void setChangeBgColorListener(FilterDropDownPopupWindowVisibilityListener popWinVisibilityListener){

        if (window != null) {
            window.setPopWinVisibilityListener(popWinVisibilityListener);
        }
    }

    /**
     * Adds one single-choice row through the index-0 overload, so the first entry starts selected.
     */
    public void addSingleChoiceData(String key, String title, Map<String,String> map){
        window.addSingleChoiceData(key,title,map);
    }

    /**
     * Reaches only the grid of the window's first row.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        window.setOnItemClickListener(listener);
    }
    public void setSubmitClickListener(OnClickListener listener){
        window.setSubmitClickListener(listener);
    }
    public void setResetClickListener(OnClickListener listener){
        window.setResetClickListener(listener);
    }
    /**
     * The Multi variants set the btn_submit and btn_reset buttons inside the first row only, while
     * setSubmitClickListener sets the window-level button.
     */
    public void setMultiSubmitClickListener(View.OnClickListener listener){
        window.setMultiSubmitClickListener(listener);
    }
    public void setMultiResetClickListener(View.OnClickListener listener){
        window.setMultiResetClickListener(listener);
    }
    /**
     * Replaces the window's own dismiss handler, so after this the arrow is no longer switched
     * back to down and the visibility listener no longer gets false on dismiss.
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener){
        window.setDismissListener(listener);
    }

    /**
     * Returns one map per row that has a selection, in the order the rows were added;
     * FilterDropDownAdapter.getValues decides the shape of each map.
     */
    public List<Map<String, List<String>>> getValue(){
       return window.getValue();
    }

    public FilterDropDownWindow getWindow_2() {
        return window;
    }

    /**
     * Changes the window-level buttons, whereas setChildShowSubmit and setChildShowReset change
     * the buttons inside every row.
     */
    public void setShowSubmit(int visibility){
        window.setShowSubmitVisibility(visibility);
    }
    public void setShowReset(int visibility){
        window.setShowResetVisibility(visibility);
    }
    public void setChildShowSubmit(int visibility){
        window.setSubmitClickVisibility(visibility);
    }

    public void setChildShowReset(int visibility){
        window.setResetClickVisibility(visibility);
    }

    public void setShowingTitle(String text) {
        // Choosing the localized 'all' entry shows the filter's title instead; a null text throws
        // NullPointerException here.
        if (text.equals(getContext().getResources().getString(R.string.all))) {
            text = title;
        }
        setText(text);
    }

    /**
     * Reset clears each multi-select adapter and sets each single-select adapter back to position
     * 0, and refreshes both.
     */
    public void reset() {
        setText(title);
        List<FilterDropDownAdapter> adapters = window.getAdapters();
        for (FilterDropDownAdapter adapter : adapters) {
            // clearAllSelection already calls notifyDataSetChanged, so only the single-choice
            // branch needs an explicit refresh.
            if (adapter.isMultiSelected()) {
                adapter.clearAllSelection();
            } else {
                adapter.addSelection(0);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
