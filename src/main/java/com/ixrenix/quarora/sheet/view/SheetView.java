/*
 * Builds a table screen as a vertical LinearLayout stacking, from top down, a filter bar (a
 * CleanFilterContainerView, or else a FilterView), a bound EditText, an InnerSheetView grid and an
 * optional bottom totals bar. refreshSheetView must run first: it pulls the DataSet and SheetStyle
 * from the SheetPresenter, creates the top views once, rebuilds the grid and totals bar on every
 * call, and sizes them by weight. Cells are addressed by flat position, row * columnCount +
 * column. Cell clicks commit the previous cell's pending change, move focus and dispatch by cell
 * type to the presenter. Edits come back through onEditTextChanged, which writes the cell and
 * refreshes numeric totals.
 */
package com.ixrenix.quarora.sheet.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.CleanFilterContainerView;
import com.meldavel.filter.view.FilterSearchView;
import com.meldavel.filter.view.FilterTabLayout;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.MyRecyclerView;
import com.ixrenix.quarora.sheet.RecyclerViewDisabler;
import com.ixrenix.quarora.sheet.adapter.HorizontalAdapter;
import com.ixrenix.quarora.sheet.dataset.CellData;
import com.ixrenix.quarora.sheet.dataset.DataSet;
import com.ixrenix.quarora.sheet.dataset.SheetStyle;
import com.ixrenix.quarora.sheet.dataset.TopBarStyle;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;
import com.ixrenix.quarora.widget.views.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 表格主视图，内部接口 OnSheetViewItemClickListener 用于向外部分发单元格点击事件
 */
public class SheetView extends LinearLayout implements AdapterView.OnItemClickListener,
        OuterBarViewManager.OnEditTextChangedListener, InnerSheetView.OnSheetScrollListener {
    private static final String TAG = "SheetView";
    //style随布局
    private SheetStyle mSheetStyle;
    /**
     * Data and style stay null until refreshSheetView copies them from the presenter, so most
     * methods here fail if called earlier.
     */
    private DataSet mDataSet;
    private Activity mContext;
    // 表格中邦定的EditText，用于显示数据
    private EditText mBoundEditText;
    // 内部sheetView
    private InnerSheetView mInnerSheetView;
    // 集中处理filter和rules两个顶部View以及底部横向list
    private OuterBarViewManager mOuterBarViewManager;

    private SheetPresenter mSheetPresenter;
    //底部合计布局
    private View mBottomBarView;
    /**
     * Cached once, when the new filter view is first added, and reused by every later height
     * calculation instead of re-measuring.
     */
    private int newFilterViewHeight;
    private CleanFilterContainerView newFilterView;
    private FilterView filterView;
    /**
     * Horizontal list inside the totals bar; it is scrolled by scrollBottomList rather than by
     * touch.
     */
    private MyRecyclerView mBottomList;
    private HorizontalAdapter mBottomAdapter;
    // 保存了所有修改过的行
    @Deprecated
    private ArrayList<Integer> mChangedRowsList;
    private boolean debug = false;
    @Deprecated
    private boolean mDataConsumed = true;

    /**
     * 构造函数，按给定宽度填充
     *
     * @param _context:
     *            上下文，只能是交易中的activity。
     */
    public SheetView(Activity _context, SheetPresenter sheetPresenter, int windowWidth) {
        // Width is fixed to the given pixel value and height fills the parent until a layout pass
        // replaces these params.
        super(_context);
        mContext = _context;
        mSheetPresenter = sheetPresenter;
        mChangedRowsList = new ArrayList<>();
        LayoutParams param = new LayoutParams(windowWidth, LayoutParams.MATCH_PARENT);
        setLayoutParams(param);
        setOrientation(VERTICAL);
        // 强制其置于顶部
        setGravity(Gravity.TOP);

    }

    /**
     * 默认情况下一个sheetView会填充屏幕宽度
     */
    public SheetView(Activity _context, SheetPresenter sheetPresenter) {
        // Delegates with the current display width, so the sheet spans the full screen width.
        this(_context, sheetPresenter, _context.getWindowManager().getDefaultDisplay().getWidth());
    }


    private void changeHeight(int height) {
        // Re-reads the display width on each call, so the width follows the current display rather
        // than the constructor argument.
        int windowWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        LayoutParams param = new LayoutParams(windowWidth, height);
        setLayoutParams(param);
    }

    public void changeHeightMatchParent() {
        int windowWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        LayoutParams param = new LayoutParams(windowWidth, LayoutParams.MATCH_PARENT);
        setLayoutParams(param);
    }

    /**
     * 添加到修改过行列表中
     *
     * @param pos
     */
    @Deprecated
    public void addChangedRowsList(int pos) {
        // Integer division maps a flat position to its row, e.g. position 11 with 4 columns gives
        // row 2; the contains check keeps duplicates out.
        int row = pos / mSheetStyle.getColumnCount();
        if (!mChangedRowsList.contains(row)) {
            mChangedRowsList.add(row);
        }
        if (debug)
            Log.d(TAG, "changed rows is: " + mChangedRowsList.toString());
    }

    /**
     * 根据position获取其所在列号
     *
     * @param position
     * @return
     */
    public int getColumnByPos(int position) {
        return mSheetStyle.getColumnByPos(position);
    }


    public int getCurrentFocusColumn() {
        // A focus of -1 (no focused cell) is passed to the style as is.
        int pos = getCurrentFocus();
        return getColumnByPos(pos);
    }

    /**
     * 构造内嵌的innerSheetView
     *
     * @return
     */
    private InnerSheetView constructInnerSheetView() {
        ScrollView parentScrollView = mSheetPresenter.getParentScrollView();
        // The grid receives this view as its owner and the presenter's outer ScrollView; the click
        // listener is set afterwards so grid item clicks reach onItemClick.
        InnerSheetView innerSheetView = new InnerSheetView.Builder(mContext, this, mDataSet,
                mSheetStyle, parentScrollView).build();
        innerSheetView.setMainListItemClickListener(this);
        return innerSheetView;
    }

    /**
     * 排布表格，主要是weightsum排布权重，相应的bottombar和innersheetview都用linearlayout排版+weight方式排版
     *
     */

    private void arrangeMonolithicLayoutParams(View newFilterView, View filterView, View boundEditText, View innerSheetView, View bottomCountView) {

        // With weightSum 1, the grid and the totals bar split the space left after the
        // wrap_content children: 94% and 6% when totals are shown, otherwise the grid takes it
        // all.
        setWeightSum(1);
        float weightSheet = 1.0f;
        float weightBottom = 0.0f;
        if (mSheetStyle.isShowBottomCount()) {
            weightSheet = 0.94f;
            weightBottom = 0.06f;
        }
        if (newFilterView != null) {
            LayoutParams newFilterParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            newFilterView.setLayoutParams(newFilterParams);
        }
        if (filterView != null) {
            LayoutParams filterParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            filterView.setLayoutParams(filterParams);
        }
        // auto fit height, no weight
        LayoutParams editTextParams = new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        );
        boundEditText.setLayoutParams(editTextParams);
        // Zero height plus weight makes LinearLayout give this child its share of the remaining
        // space, not a measured height.
        LayoutParams sheetParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0,
                weightSheet);
        innerSheetView.setLayoutParams(sheetParams);
        if (bottomCountView != null) {
            LayoutParams bottomParams;
            bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0,
                    weightBottom);
            bottomCountView.setLayoutParams(bottomParams);
        }
    }

    public void arrangeCompactedLayoutParams() {
        // Caps the whole sheet at two thirds of the screen height, e.g. 1920 px gives 1280 px.
        int restrictHeight = maxHeightInCompactedLayout();
        arrangeLayoutParamsRestrictHeight(newFilterView, filterView, mBoundEditText,
                mInnerSheetView, mBottomBarView, restrictHeight);
    }


    /**
     * 紧凑布局下的最大高度
     *
     * @return
     */
    private int maxHeightInCompactedLayout() {
        // Integer arithmetic: multiplying before dividing keeps the result exact to the pixel,
        // e.g. 1000 gives 666.
        int maxHeight = mContext.getWindowManager().getDefaultDisplay().getHeight();
        // the maximum height is 2/3 of the screen height
        return maxHeight * 2 / 3;
    }

    /**
     * 当前高度情况下，SheetView计算其高度论分的权重
     *
     * @param restrictHeight:最大限制高度 之内的权重分配
     */
    public void arrangeLayoutParamsRestrictHeight(int restrictHeight) {
        // Public entry that lets callers supply their own cap; it uses the views built by
        // refreshSheetView.
        arrangeLayoutParamsRestrictHeight(newFilterView, filterView, mBoundEditText, mInnerSheetView,
                mBottomBarView, restrictHeight);
    }


    /**
     * 根据各种情况计算sheet的总高度
     *
     * @param filterView:任务筛选
     * @param boundEditText：绑定的输入框
     * @param bottomCountView：合计View
     * @return
     */
    private int getSheetViewTotalHeight(View newFilterView, View filterView, View boundEditText,
                                        View bottomCountView) {
        // Sums the natural heights of the stacked children; the result is the height the sheet
        // wants before any cap.
        int height = 0;
        if (newFilterView != null) {
            height += newFilterViewHeight;
        }
        if (filterView != null) {
            // The older filter view is measured on each call, unlike the new filter view, whose
            // height was cached.
            height += getViewMeasuredHeight(filterView);
        }
        // special editView height
        height += getViewMeasuredHeight(boundEditText);
        // inner sheetView height
        height += calculateInnerSheetViewHeight();
        // bottomButton
        if (bottomCountView != null) {
            int bottomHeight = mSheetStyle.getBottomViewHeight();
            height += bottomHeight;
        }
        return height;
    }


    private void arrangeLayoutParamsRestrictHeight(View newFilterView, final FilterView filterView, View boundEditText, View innerSheetView, View bottomCountView, final int restrictHeight) {
        // Weights here are pixel values: weightSum is the final height, so each child's weight
        // equals its pixel share. Example: wanted 1500, cap 1200 → 1200; filter 150 and totals 100
        // give the grid 1200 - 100 - 0 - 150 = 950.
        final int height = getSheetViewTotalHeight(newFilterView, filterView, boundEditText, bottomCountView);
        final int properHeight = height < restrictHeight ? height : restrictHeight;
        LayoutParams layoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, properHeight);
        setLayoutParams(layoutParams);
        setWeightSum(properHeight);
        int newFilterHeight = newFilterViewHeight;
        if (newFilterView != null) {
            layoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, newFilterHeight);
            newFilterView.setLayoutParams(layoutParams);
        }
        int filterHeight = 0;
        if (filterView != null) {
            // Uses FilterView's own measured height rather than getViewMeasuredHeight.
            filterHeight = filterView.getRealMeasuredHeight();

            layoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, filterHeight);
            filterView.setLayoutParams(layoutParams);
        }
        int boundEditTextHeight = getViewMeasuredHeight(boundEditText);
        int bottomHeight = 0;
        if (bottomCountView != null) {
            bottomHeight = mSheetStyle.getBottomViewHeight();
        }
        // Whatever the fixed bars do not claim goes to the grid; the edit text's measured height
        // is not subtracted here.
        int innerSheetWeight = properHeight - bottomHeight - newFilterHeight - filterHeight;

        layoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, innerSheetWeight);
        innerSheetView.setLayoutParams(layoutParams);
        float bottomWeight = 0;
        // Totals bar weight stays 0 unless the style says totals are shown, even if a bar view is
        // passed.
        if (mSheetStyle.isShowBottomCount()) {
            bottomWeight = bottomHeight;
        }
        if (bottomCountView != null) {
            layoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, bottomWeight);
            bottomCountView.setLayoutParams(layoutParams);
        }
    }

    private int getNewFilterMeasuredHeight() {
        // Returns 0 when the view is missing or GONE. Tab layouts and search views add their
        // heights; every other child contributes only the tallest single height, as they are
        // treated as one line.
        if (newFilterView != null && newFilterView.getVisibility() != GONE) {
            int height = 0;
            int showLineHeight = 0;
            int count = newFilterView.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = newFilterView.getChildAt(i);
                if (child instanceof FilterTabLayout) {
                    height += getViewMeasuredHeight(child);
                } else if (child instanceof FilterSearchView) {
                    height += getViewMeasuredHeight(child);
                    // count - i - 1 is the number of children after the search view; when that is
                    // at most one, measuring stops and that last child is not counted.
                    if (count - i - 1 <= 1) {
                        break;
                    }
                } else {
                    int tmpHeight = getViewMeasuredHeight(child);
                    showLineHeight = tmpHeight > showLineHeight ? tmpHeight : showLineHeight;
                }
            }
            height += showLineHeight;
            return height;
        }
        return 0;
    }

    private int getViewMeasuredHeight(View view) {

        int height = 0;
        // Returns 0 for null and for INVISIBLE as well as GONE views; measure(0, 0) passes
        // UNSPECIFIED specs, so the view reports its natural size.
        if (view != null && view.getVisibility() == VISIBLE) {
            view.measure(0, 0);
            height = view.getMeasuredHeight();
        }
        return height;
    }

    /**
     * 外部用于Sheetview刷新的接口，因为在一个面板之间来回切换的时候，会有table数据列表之间的相互转化
     */
    public void refreshSheetView() {
        // The presenter is refreshed first so the data set and style read next are current.
        mSheetPresenter.forceRefresh();
        mDataSet = mSheetPresenter.getDataSet();
        mSheetStyle = mSheetPresenter.getSheetStyle();
        TopBarStyle topBarStyle = mSheetStyle.getTopBarStyle();
        if (mOuterBarViewManager == null) {
            mOuterBarViewManager = new OuterBarViewManager(mSheetPresenter, this, topBarStyle, mSheetPresenter.defValueMap);
        }
        // The top views are created and added only on the first refresh, guarded by the edit text
        // being null; later refreshes keep them in place.
        if (mBoundEditText == null) {
            newFilterView = mOuterBarViewManager.getNewFilterView();
            if (newFilterView != null) {
                mSheetPresenter.initFilter();
                // Measured before addView, so this is the view's natural height, not one imposed
                // by this layout.
                newFilterViewHeight = getNewFilterMeasuredHeight();
                addView(newFilterView);
            } else {
                filterView = mOuterBarViewManager.getFilterView();
                addView(filterView);
            }
            mBoundEditText = mOuterBarViewManager.getBoundEditText();
            addView(mBoundEditText);
        }
        // The grid and totals bar are removed and rebuilt on every refresh so they reflect the new
        // data and style.
        if (mInnerSheetView != null)
            removeView(mInnerSheetView);
        if (mBottomBarView != null) {
            removeView(mBottomBarView);
            mBottomBarView = null;
        }
        mInnerSheetView = constructInnerSheetView();

        if (mSheetStyle.isShowBottomCount()) {
            mBottomBarView = generateOuterBottomView();
        }
        // Layout params are set before the grid and bar are added, so they join the layout already
        // sized, below the filter and edit text.
        if (mSheetStyle.isMonolithic()) {
            arrangeMonolithicLayoutParams(newFilterView, filterView, mBoundEditText, mInnerSheetView, mBottomBarView);
        } else {
            arrangeCompactedLayoutParams();
        }
        addView(mInnerSheetView);
        if (mBottomBarView != null) {
            addView(mBottomBarView);
        }
    }

    public void notifyBottomDataChanged() {
        if (mBottomAdapter != null)
            mBottomAdapter.notifyDataSetChanged();
    }

    private LinearLayout generateOuterBottomView() {
        // Inflated without a parent; its height comes straight from the style's bottom view
        // height.
        LinearLayout bottomCountView = (LinearLayout) inflate(mContext,
                R.layout.sheet_bottom_count_bar, null);
        int height = getSheetStyle().getBottomViewHeight();
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        bottomCountView.setLayoutParams(params);
        mBottomList = (MyRecyclerView) bottomCountView
                .findViewById(R.id.bottom_counting_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mBottomList.setLayoutManager(manager);
        // The adapter is fed the data set's bottom row, so notifyBottomDataChanged redraws it
        // after totals change.
        mBottomAdapter = new HorizontalAdapter(getSheetStyle(), getDataSet()
                .getBottomData());
        mBottomAdapter.initBgColor(Color.LTGRAY, Color.WHITE, Color.BLACK);
        mBottomList.setAdapter(mBottomAdapter);
        RecyclerViewDisabler disabler = new RecyclerViewDisabler();
        // This item touch listener is attached to every new totals list.
        mBottomList.addOnItemTouchListener(disabler);
        return bottomCountView;
    }

    /**
     * Lets the sheet move the totals list by the same offsets, keeping it in line with the grid
     * columns.
     */
    public void scrollBottomList(int dx, int dy) {
        if (mBottomList != null)
            mBottomList.scrollBy(dx, dy);
    }

    /**
     * mainList的点击事件，用于输入模式进入/键盘弹出
     *
     * @param position:点击的位置
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {
        // Instrumentation hook that receives the click before any handling.
        VdsAgent.onItemClick(this, arg0, view, position, id);
        int type = mInnerSheetView.getItemType(position);
        OnSheetViewItemClickListener mListener;
        try {
            // The presenter must also implement OnSheetViewItemClickListener; otherwise the
            // ClassCastException is rethrown with the presenter's description.
            mListener = (OnSheetViewItemClickListener) mSheetPresenter;
        } catch (ClassCastException e) {
            throw new ClassCastException(mSheetPresenter.toString()
                    + " must implement OnEditTextChangedListener");
        }
        // 改变焦点位置
        int focus = mInnerSheetView.getCurrentFocus();
        // A pending edit on the previous cell is committed only when a cell was focused and a
        // different one is clicked; re-clicking the same cell commits nothing.
        if (focus != -1 && position != focus) {
            consumeCellFocusChangeEvent();
        }
        mInnerSheetView.setFocus(position);


        //暂时认为sheetview点击事件由这里触发
        String text = null;
        int exTypeInfo = mInnerSheetView.getExTypeInfo(position);
        switch (type) {
            // Edit, checkbox and spinner cells are handled in place and only mark their row
            // changed; date, link, image and camera cells are delegated to the presenter.
            case SheetStyle.TYPE_EDIT_TEXT:
                text = mInnerSheetView.getPlainText(position);
                addChangedRowsList(position);
                break;
            case SheetStyle.TYPE_CHECKBOX:
                addChangedRowsList(position);
                break;
            case SheetStyle.TYPE_SPINNER:
                addChangedRowsList(position);
                break;
            case SheetStyle.TYPE_DATE:
                TextView textView = (TextView) view.findViewById(R.id.textView);
                mListener.onDateItemClick(position, textView);
                break;
            case SheetStyle.TYPE_LINK_TEXT:
                mListener.onLinkedItemClick(position);
                break;

            case SheetStyle.TYPE_IMAGE:
                mListener.onImageItemClick(position, mInnerSheetView.getPlainText(position));
                break;
            case SheetStyle.TYPE_CAMERA:
                mListener.onPhotoItemClick(position, mInnerSheetView.getPlainText(position));
                break;
        }
        // Runs for every cell type after the switch, then the new focus is highlighted.
        mOuterBarViewManager.handleOnSheetClick(text, type, exTypeInfo);
        mInnerSheetView.highLightCell();
    }

    private void consumeCellFocusChangeEvent() {
        // The type is read before focus moves, so it describes the cell being left.
        int preType = mInnerSheetView.getCurrentFocusType();
        mSheetPresenter.consumeFocusCellDataChangedEvent(preType);
    }


    @Override
    public void onEditTextChanged(String text) {
        // If the focused cell already holds this text, nothing is marked or written, so unchanged
        // input raises no change event.
        int pos = mInnerSheetView.getCurrentFocus();
        if (pos != -1) {
            String data = mInnerSheetView.getItemData(pos);
            if (data != null && data.equals(text)) {
                return;
            }
        }
        // With no focused cell the change is still marked, but sheetViewUpdateData ignores
        // position -1.
        mSheetPresenter.markDownCurrentFocusCellDataChanged();
        sheetViewUpdateData(pos, text);
        int curPos = getCurrentFocus();
        if (curPos != -1) {
            int type = getCurrentFocusExColumnsTypeInfo();
            // Totals are recomputed only for number, decimal and specific-number edit types, the
            // ones that feed sums.
            if (type == SheetStyle.EDIT_TEXT_TYPE_NUMBER || type == SheetStyle.EDIT_TEXT_TYPE_DECIMALS || type == SheetStyle.EDIT_TEXT_TYPE_NUMBER_SPECIFIC) {
                mSheetPresenter.updateBottomData();
            }
        }
    }

    @Override
    public void onDataParsed(HashMap<String, String> resultHashMap) {
        // The row is taken from the focused position, e.g. focus 13 with 5 columns gives row 2.
        int focusPos = mInnerSheetView.getCurrentFocus();
        int column = mSheetStyle.getColumnCount();
        int row = focusPos / column;
        // update data in each cell
        updateDataByHashMap(row, resultHashMap);
        mSheetPresenter.updateBottomData();
    }

    public void updateDataByHashMap(int row, HashMap<String, String> resultHashMap) {
        int column = mSheetStyle.getColumnCount();
        Iterator<Map.Entry<String, String>> it = resultHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> MapValue = it.next();
            String key = MapValue.getKey();
            String value = MapValue.getValue();
            int index = mDataSet.getIndexByKey(key);
            // Each key is mapped to its column index and combined with the row, e.g. row 2, 5
            // columns, index 3 gives position 13.
            int pos = row * column + index;
            sheetViewUpdateData(pos, value);
        }

    }

    /**
     * 在focus变化的时候检测表格中的数据值是否合法
     *
     * @param index：要判断的
     * @param isLegal：
     */
    @Override
    @Deprecated
    public void onCheckLegalityFinish(int index, boolean isLegal) {
        // notify result of legality check
        if (isLegal) {
            // Position lists are kept in the grid; this only forwards the check result.
            mInnerSheetView.removeIllegalPosition(index);
        } else {
            mInnerSheetView.addIllegalPosition(index);
        }
    }

    public void sheetViewUpdateData(int pos, String text) {
        // data list
        if (pos != -1) {
            // Position -1 means no focused cell and is ignored; otherwise the grid's data and view
            // are updated and the row is recorded as changed.
            mInnerSheetView.updateItemDataAndView(pos, text);
            addChangedRowsList(pos);
        }
        if (!mSheetStyle.isMonolithic()) {
        }
    }

    /**
     * 文字输入完毕之后，填写当前焦点数据
     *
     * @param value
     */
    public void sheetViewUpdateCurrentFocusData(String value) {
        // No-op when no cell has focus.
        int position = getCurrentFocus();
        if (position != -1) {
            sheetViewUpdateData(position, value);
        }
    }


    /**
     * 获取当前焦点的cellView
     * 请注意，如果是在更新数据等触发情况下，更新过的view其实际位置并没有更新，所以根本拿不到view
     *
     * @return
     */
    public View getFocusCellView() {
        // The returned view may not match the cell's position right after a data update, as the
        // existing comment warns.
        return mInnerSheetView.getFocusCellView();
    }

    /**
     * 高亮focus
     */
    public void highLightCurrentFocus() {
        // Guarded so it can be called before the first refresh.
        if (mInnerSheetView != null)
            mInnerSheetView.highLightCurrentFocus();
    }

    /**
     * sheetview滚动的时候，outerbar的顶部view会跟随移动
     *
     * @param dx:
     * @param dy：
     */
    @Override
    public void onSheetScroll(int dx, int dy) {
        // Forwards the grid's scroll offsets so the outer top views move with the sheet.
        mOuterBarViewManager.handleOnSheetScroll(dx, dy);
    }

    /**
     * 计算verticallist中的所有元素的高度之和
     *
     * @return:sum of height of items in main list
     */
    public int calculateInnerSheetViewHeight() {

        // Sum of all row heights plus the header list height, e.g. rows 40, 40, 60 and header 50
        // give 190.
        int[] height = mSheetStyle.getRowsHeight();
        int count = 0;
        for (int i : height) {
            count += i;
        }
        return count + mSheetStyle.getTopListHeight();
    }

    public boolean isMaxTextColumnPerRow(int row, int column) {
        return mDataSet.isMaxTextColumnPerRow(row, column);
    }


    public SheetStyle getSheetStyle() {
        return mSheetStyle;
    }

    public DataSet getDataSet() {
        return mDataSet;
    }


    /**
     * 获取修改过的行列表
     */
    @Deprecated
    public ArrayList<Integer> getChangedRowsList() {
        return mChangedRowsList;
    }

    public FilterView getFilterView() {
        return filterView;
    }

    public CleanFilterContainerView getNewFilterView() {
        return newFilterView;
    }

    public OuterBarViewManager getOuterBarViewManager() {
        return mOuterBarViewManager;
    }

    /**
     * 获取当前聚焦的cell位置
     *
     * @return
     */

    public int getCurrentFocus() {
        return mInnerSheetView.getCurrentFocus();
    }

    /**
     * 获取上一次聚焦的cell位置
     *
     * @return
     */
    public int getPreFocus() {
        return mInnerSheetView.getPreFocus();
    }

    /**
     * 直接获取指定位置的cell数据值
     *
     * @param position
     * @return
     */
    public String getCellDataByPos(int position) {
        // Returns an empty string instead of querying the grid for position -1.
        return position != -1 ? mInnerSheetView.getItemData(position) : "";
    }

    /**
     * 获取上一次聚焦的类型
     *
     * @return
     */
    public int getPreFocusType() {
        // Returns -1 when the grid is not built yet or no cell was focused before.
        int preType = -1;
        if (mInnerSheetView != null) {
            int preIndex = mInnerSheetView.getPreFocus();
            if (preIndex != -1) {
                preType = getColumnTypeByPos(preIndex);
            }
        }
        return preType;
    }

    /**
     * 上下键高亮，适用于小键盘上下键的情况
     */
    public void focusSheetToNext() {
        // -1 from the grid means there is no next cell, and focus stays where it is.
        int nextFocus = mInnerSheetView.calcNextCellPos();
        if (nextFocus != -1) {
            // The current cell's pending change is committed before focus moves down.
            consumeCellFocusChangeEvent();
            focusNextCell(nextFocus);
        }
    }

    private void focusNextCell(int nextFocus) {

        int curFocus = mInnerSheetView.getCurrentFocus();
        // 向下聚焦
        mInnerSheetView.focusVerticalNext(curFocus, nextFocus);
    }

    /**
     * 获取当前聚焦所在列的类型
     *
     * @return
     */
    public int getCurrentFocusType() {
        int focusIndex = mInnerSheetView.getCurrentFocus();
        // -1 means no focus, and so no type.
        return focusIndex != -1 ? getColumnTypeByPos(focusIndex) : -1;
    }

    /**
     * 根据位置返回该位置所在列的类型。该列必须包含于columnsType
     *
     * @param position
     * @return
     */
    private int getColumnTypeByPos(int position) {

        // The column is the remainder of the flat position, e.g. 13 % 5 = 3, so columnsType must
        // have an entry for every column.
        int column = position % mSheetStyle.getColumnCount();
        int[] columnsType = mSheetStyle.getColumnsType();
        return columnsType[column];
    }

    /**
     * 获取具体的type——ex，用于做具体的不同写读模式的切换
     *
     * @param position
     * @return
     */
    public int getExColumnsTypeInfo(int position) {
        return mSheetStyle.getExColumnsTypeInfo(position);
    }

    public int getCurrentFocusExColumnsTypeInfo() {
        // Passes -1 on to the style when nothing is focused.
        return getExColumnsTypeInfo(getCurrentFocus());
    }

    /**
     * 获取上一次聚焦项的数据信息
     *
     * @return
     */
    public CellData getPreviousFocusData() {
        // Returns null while mDataConsumed is set, without reading the previous focus.
        return mDataConsumed ? null : getDataByPosition(mInnerSheetView.getPreFocus());
    }

    /**
     * 获取当前聚焦项的数据信息
     *
     * @return
     */
    public CellData getCurrentFocusData() {
        return mDataConsumed ? null : getDataByPosition(mInnerSheetView.getCurrentFocus());
    }

    /**
     * 根据给出的位置，返回其中的数据信息
     *
     * @param position
     * @return: 若无数据，则返回null
     */
    @Deprecated
    private CellData getDataByPosition(int position) {
        if (position != -1) {
            // CellData gets a 1-based row while mainData is indexed 0-based, e.g. position 7 with
            // 3 columns gives column 1, CellData row 3 and the value from mainData[2][1].
            int column = position % mSheetStyle.getColumnCount();
            int row = position / mSheetStyle.getColumnCount();
            CellData data;
            row += 1;
            String[] mainKey = getDataSet().getMainKey();
            String[][] mainData = getDataSet().getMainData();
            String key = mainKey[column];
            String value = mainData[row - 1][column];
            data = new CellData(row, key, value, position);
            return data;
        } else
            return null;

    }

    @Override
    public void clearFocus() {
        // Overrides View.clearFocus and only clears the grid's cell focus; resumeFocus restores
        // it.
        mInnerSheetView.clearFocus();
    }

    /**
     * 焦点丢失之后，需要重新加回来
     */
    public void resumeFocus() {
        mInnerSheetView.resumeFocus();
    }

    /**
     * 消息转发到innersheetview中的同名消息
     *
     * @return:return array of rows in showing area
     * which are selected
     */
    public ArrayList<Integer> getShowedSelectedList() {
        return mInnerSheetView.getShowedSelectedList();
    }

    public ArrayList<Integer> getPrimaryNotEmptyList() {
        return mInnerSheetView.getPrimaryNotEmptyList();
    }

    public int getBoundEditTextHeight() {
        return mOuterBarViewManager.getBoundEditTextHeight();
    }

    public MyRecyclerView getBottomList() {
        return mBottomList;
    }


    public void logViewInfo() {

        int sheetHeight = getMeasuredHeight();
        // Prints measured sizes, so values are 0 before the first layout pass.
        Log.d("scrollfit", "sheetHeight : " + sheetHeight + " innerSheetView: " + mInnerSheetView.getMeasuredHeight() + " input Edit box : " + getBoundEditTextHeight());
    }

    public void scrollFocusToVisibleShrink() {
        // Delegates to the grid, which owns its scroll position.
        mInnerSheetView.scrollFocusToVisibleShrink();
    }

    public void resetShowPosIfBottomReached() {
        mInnerSheetView.resetShowPosIfBottomReached();
    }

    public boolean isMonolithic() {
        return mSheetStyle.isMonolithic();
    }

    /**
     * Implemented by the presenter; onItemClick casts the presenter to this type for date, link,
     * image and camera cells.
     */
    public interface OnSheetViewItemClickListener {
        public void onDateItemClick(int position, TextView view);

        public void onLinkedItemClick(int position);

        public void onImageItemClick(int position, String text);

        public void onPhotoItemClick(int position, String text);
    }

    public InnerSheetView getInnerSheetView() {
        return mInnerSheetView;
    }

    /**
     * 获取多行切换布局的高度
     * @return
     */
    public int getFragmentIndicatorHeight() {
        // The height is read from the presenter, not from any view here.
        return mSheetPresenter.getFragmentIndicatorHeight();
    }


    public LinearLayout getRtxBottomButton() {

        // The button comes from the presenter; this view neither creates nor adds it.
        return mSheetPresenter.getRtxBottomButton();

    }

}
