/*
 * Builds a filter panel as a vertical LinearLayout whose main child is a wrapping FlexboxLayout
 * that holds a search box, spinners, date rows and drop-down groups. Callers first reset or create
 * the flex container through initFlexBoxLayoutView, then call the generate methods to add widgets
 * and configure the returned views. Drop-down groups share a running width total and a counter;
 * once either limit is reached, further requests return one folded group placed last. Radio grids
 * and lists are inserted above the flex container, and the sheet input box is placed below it.
 * getRealMeasuredHeight later sums the visible parts to report the panel's height.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayout;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.catalogue.FilterDropDownPopupWindowVisibilityListener;
import com.ixrenix.quarora.util.DisplayUtils;

/**
 * 此类用于加载智能筛选组件
 */

public class FilterView extends LinearLayout {
    /**
     * Flex order values decide placement within the wrapping row regardless of insertion order:
     * the search box (2) comes first, spinners, date rows and visible drop-downs (3) follow in
     * insertion order, and the folded group (4) is placed last.
     */
    private static final int SPINNER_ORDER = 3;
    private static final int DROP_SPINNER_ORDER = 3;
    private static final int SEARCH_ORDER = 2;
    private static final int TIME_ORDER = 3;
    private static final int CASCADING_SPINNER_ORDER = 4;

    public FilterView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Making the container focusable in touch mode lets it take focus, so focus can move off
        // the search or input box.
        this.setOrientation(LinearLayout.VERTICAL);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        initFlexBoxLayoutView();
    }

    private FlexboxLayout flexboxLayout;
    private FilterSearchView mSearchView;
    /**
     * Counts only drop-down groups given their own slot, so it never exceeds 4; the folded group
     * does not increment it.
     */
    private int dropSpinnerCount;
    /**
     * Read when a drop-down group is created, so it must be set before generateDropDownGrid;
     * setting it later does not reach groups that already exist.
     */
    private FilterDropDownPopupWindowVisibilityListener popWinVisibilityListener;
    /**
     * Null until the first request that does not fit, then shared by every later overflowing
     * request until the next reset.
     */
    private DropDownGroupView lastFoldGroupView;
    /**
     * Only generateDropDownGrid adds to this; the widths of the search box, spinners and date rows
     * are not counted.
     */
    private int widgetAllLength = 0;//智能筛选组件的总长度
    private EditText sheetInputBox;

    /**
     * 加载FlexBox布局
     */
    public void initFlexBoxLayoutView() {
        // The first call, made by the constructor, creates and attaches the container; later calls
        // clear its children and reset the drop-down bookkeeping, but leave mSearchView,
        // sheetInputBox and any grid or list added directly to this view.
        if (flexboxLayout == null) {
            flexboxLayout = new FlexboxLayout(getContext());
            flexboxLayout.setFlexDirection(FlexboxLayout.FLEX_DIRECTION_ROW);
            flexboxLayout.setFlexWrap(FlexboxLayout.FLEX_WRAP_WRAP);
            flexboxLayout.setAlignContent(4);
            flexboxLayout.setAlignItems(4);
            flexboxLayout.setJustifyContent(4);
            flexboxLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            addView(flexboxLayout);
        } else {
            flexboxLayout.removeAllViews();
            widgetAllLength = 0;
            dropSpinnerCount = 0;
            lastFoldGroupView = null;
        }
    }

    /**
     * 添加格式为RADIO的GRIDVIEW
     */
    public GridView generateRadioGridView() {
        GridView gridView = new GridView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        gridView.setLayoutParams(params);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        // Requesting focus on touch-down moves focus off any text field, and returning false lets
        // the GridView still handle the touch as usual.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        gridView.requestFocus();
                        break;
                }
                return false;
            }
        });
        // Index 0 places the grid above the flex container, which getRealMeasuredHeight relies on
        // when it measures the first child separately.
        addView(gridView, 0);
        return gridView;
    }

    /**
     * 添加格式为RADIO的RECYCLE_VIEW单行滚动
     */
    public RecyclerView generateRadioListView() {
        RecyclerView radioView = new RecyclerView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        int boxSize = DisplayUtils.dip2px(getContext(), 2F);
        // A right margin of 2dp is converted to pixels for the current density.
        layoutParams.setMargins(0, 0, boxSize, 0);
        radioView.setLayoutParams(layoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        radioView.setLayoutManager(linearLayoutManager);
        addView(radioView, 0);
        return radioView;
    }

    /**
     * 生成SearchView
     */
    public FilterSearchView generateSearchView() {
        mSearchView = new FilterSearchView(getContext());
        int boxSize = DisplayUtils.dip2px(getContext(),2f);
        FlexboxLayout.LayoutParams lp;
        lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT
                , FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.order = SEARCH_ORDER;
        lp.flexGrow = 1;
        lp.flexShrink = 2;
        // For example, a 1080px screen gives a minimum of 720px, so the search box always takes
        // most of a line and pushes the order-3 widgets onto the next line.
        lp.minWidth = 2 * getScreenWidth() / 3;
        lp.setMargins(boxSize, boxSize, boxSize, boxSize);
        mSearchView.setLayoutParams(lp);
        // Each call creates and adds a new box and replaces mSearchView, so the scan button and
        // search plate accessors use the newest one.
        flexboxLayout.addView(mSearchView);
        return mSearchView;
    }

    /**
     * 加载扫描
     */
    public ImageView generateScanButton() {
        // Requires generateSearchView to have run first, because the scan button is delegated to
        // the view that call stored.
        return mSearchView.generateScanButton();
    }

    /**
     * 添加日期类型的控件
     */
    public LinearLayout generateDateTimeView() {
        LinearLayout outLayout = new LinearLayout(getContext());
        outLayout.setOrientation(LinearLayout.HORIZONTAL);
        FlexboxLayout.LayoutParams lp;
        lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT
                , FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.order = TIME_ORDER;
        lp.flexGrow = 1;
        lp.flexShrink = 2;
        outLayout.setLayoutParams(lp);
        outLayout.setGravity(Gravity.CENTER);
        flexboxLayout.addView(outLayout);
        return outLayout;
    }

    /**
     * 添加Spinner类型的控件
     */
    public Spinner generateSpinner() {
        Spinner spinner = new Spinner(getContext());
        FlexboxLayout.LayoutParams lp;
        lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT
                , FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.order = SPINNER_ORDER;
        lp.flexGrow = 1;
        lp.flexShrink = 2;
        // The minimum width is the measured width of the select string plus 42dp, so the prompt
        // text fits inside the spinner.
        lp.minWidth = DisplayUtils.MeasureTextWidth(getContext()
                , getContext().getString(R.string.select)) + DisplayUtils.dip2px(getContext(), 42f);
        int boxSize = DisplayUtils.dip2px(getContext(),2f);
        lp.setMargins(boxSize, boxSize, boxSize, boxSize);
        spinner.setLayoutParams(lp);
        spinner.setGravity(Gravity.CENTER);
        flexboxLayout.addView(spinner);
        return spinner;
    }

    /**
     * 添加下拉多选的视图控件
     */
    public DropDownGroupView generateDropDownGrid(String str) {
        if (TextUtils.isEmpty(str)) {
            str = getContext().getString(R.string.select);
        }
        // The label falls back to the select string, and its measured text width plus 13px is both
        // the room test and the minimum width of a new group.
        int minWidth = DisplayUtils.MeasureTextWidth(getContext(), str) + 13;
        boolean isHaveRoom = false;
        // Example: on a 1080px screen with 900px already used and a label measuring 120px,
        // minWidth is 133 and 1033 < 1036, so the group gets its own slot if fewer than four
        // exist; a fifth request always folds.
        if (widgetAllLength + minWidth < getScreenWidth() - 44 && dropSpinnerCount < 4) {//已有控件总宽度+字符串产生的宽度<屏幕宽度-44&&下拉控件个数<4
            isHaveRoom = true;
        }
        DropDownGroupView view = null;
        if (isHaveRoom) {
            view = new DropDownGroupView(getContext(), str);
            view.setChangeBgColorListener(popWinVisibilityListener);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
                    , FlexboxLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.order = DROP_SPINNER_ORDER;
            layoutParams.flexGrow = 1;
            layoutParams.flexShrink = 2;
            layoutParams.minWidth = minWidth;
            view.setLayoutParams(layoutParams);
            view.setGravity(Gravity.CENTER);
            // Measuring with zero specs (unspecified mode) gives the view's natural width before
            // it is laid out.
            view.measure(0, 0);
            // The measured width, not minWidth, is added to the running total that later calls
            // test against; the total is reset when initFlexBoxLayoutView clears the children.
            widgetAllLength += view.getMeasuredWidth();
            flexboxLayout.addView(view);
            dropSpinnerCount++;
        } else {
            // Only the first overflowing request creates the folded group and adds its width;
            // later ones return the same instance without re-adding it.
            if (lastFoldGroupView == null) {//折叠下拉筛选视图
                lastFoldGroupView = new DropDownGroupView(getContext());
                lastFoldGroupView.setChangeBgColorListener(popWinVisibilityListener);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                        , FlexboxLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.order = CASCADING_SPINNER_ORDER;
                // A flexGrow of 0 keeps the folded group at its padded natural width instead of
                // taking leftover row space.
                layoutParams.flexGrow = 0;
                layoutParams.flexShrink = 2;
                lastFoldGroupView.setLayoutParams(layoutParams);
                lastFoldGroupView.setPadding(DisplayUtils.dip2px(getContext(), 10f)
                        , 0
                        , DisplayUtils.dip2px(getContext(), 10f)
                        , 0);
                lastFoldGroupView.setGravity(Gravity.CENTER);
                lastFoldGroupView.measure(0, 0);
                widgetAllLength += lastFoldGroupView.getMeasuredWidth();
                flexboxLayout.addView(lastFoldGroupView);
            }
            view = lastFoldGroupView;
        }
        return view;
    }

    /**
     * 添加单据输入框
     */
    public EditText generateSheetInputBox() {
        if (sheetInputBox == null) {
            sheetInputBox = new EditText(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            sheetInputBox.setLayoutParams(layoutParams);
            sheetInputBox.setTextSize(14);
            sheetInputBox.setSingleLine(true);
            sheetInputBox.setBackgroundResource(R.drawable.sheet_edittext_style_focus);
            sheetInputBox.setGravity(Gravity.CENTER);
            sheetInputBox.setFocusable(true);
        }
        // The box is reused; adding a view that already has a parent throws, so it is added only
        // while it is not already a child of this view.
        sheetInputBox.setVisibility(View.GONE);
        if (sheetInputBox.getParent() != this) {
            addView(sheetInputBox);
        }
        return sheetInputBox;
    }

    /**
     * 隐藏输入键盘
     */
    public void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses this view's window token, so it works only while the panel is attached
            // to a window.
            imm.hideSoftInputFromWindow(FilterView.this.getWindowToken(), 0);
        }
        // Clearing focus after hiding the keyboard stops a focused text field from reopening it.
        this.clearFocus();
    }

    /**
     * 获取所有组件的实际高度
     */
    public int getRealMeasuredHeight() {
        int viewHeight = 0;
        if (getFlexBoxLayout() != null) {
            // A grid or list inserted at index 0 sits above the flex container and is counted
            // separately; if the flex container is still first, nothing extra is added.
            if (!(getChildAt(0) instanceof FlexboxLayout)) {
                viewHeight += getSingleViewMeasuredHeight(getChildAt(0));
            }
            // The flex container's own height comes from an unconstrained measure, so it reflects
            // the natural size of its children rather than the wrapped layout.
            viewHeight += getSingleViewMeasuredHeight(getFlexBoxLayout());
            if (getFlexBoxLayout().getFlexWrap() == 1) {
                // When the first flex child is a SearchView, the tallest of the remaining children
                // is added on top, for the row that wraps below the search box.
                if (getFlexBoxLayout().getChildAt(0) instanceof SearchView) {//搜索框单独一行
                    int searchHeight = 0;
                    /**
                     * 获取搜索框下面控件的最大高度
                     */
                    for (int i = 1; i < getFlexBoxLayout().getChildCount(); i++) {
                        int widgetHeight = getSingleViewMeasuredHeight(getFlexBoxLayout().getChildAt(i));
                        if (widgetHeight > searchHeight) {
                            searchHeight = widgetHeight;
                        }
                    }
                    viewHeight += searchHeight;
                }
            }
            // The sheet input box is created GONE, so it contributes only once a caller has made
            // it visible.
            if (sheetInputBox != null) {
                viewHeight += getSingleViewMeasuredHeight(sheetInputBox);
            }
        } else {
            viewHeight = getSingleViewMeasuredHeight(FilterView.this);
        }
        return viewHeight;
    }

    private int getSingleViewMeasuredHeight(View view) {
        int height = 0;
        if (view != null) {
            // Views that are not VISIBLE count as zero, and visible ones are measured with
            // unspecified specs before their height is read.
            if (view.getVisibility() == View.VISIBLE) {
                view.measure(0, 0);
                height += view.getMeasuredHeight();
            }
        }
        return height;
    }

    /**
     * 获取屏幕的宽度
     */
    public int getScreenWidth() {
        // Read again on every call, and index 0 of the returned array is taken as the width.
        int[] size = DisplayUtils.getScreenWidthHeight(getContext());
        return size[0];
    }

    public FlexboxLayout getFlexBoxLayout() {
        return flexboxLayout;
    }

    public FilterSearchView getSearchView() {
        return mSearchView;
    }

    public SearchView.SearchAutoComplete getSearchPlate() {
        // Like generateScanButton, this relies on generateSearchView having set mSearchView.
        return mSearchView.getSearchPlate();
    }

    public EditText getSheetInputBox() {
        return sheetInputBox;
    }

    public void setPopWinVisibilityListener(FilterDropDownPopupWindowVisibilityListener popWinVisibilityListener) {
        this.popWinVisibilityListener = popWinVisibilityListener;
    }

}
