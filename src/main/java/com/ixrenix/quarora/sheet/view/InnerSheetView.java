/*
 * Builds a spreadsheet-style view from a SheetStyle and a DataSet. The constructor picks one of
 * four layouts by freeze style, inflates it, and wires up a main grid RecyclerView plus optional
 * frozen top-header and left-column lists. onScrollListener2 mirrors the main grid's scroll deltas
 * onto the frozen lists, reports them to the owning SheetView, and pauses Picasso loading while
 * the grid moves. Focus state lives in MainAdapter as current and previous positions. setFocus,
 * focusVerticalNext and highLightCell update that state and recolour the visible cell views found
 * through FixedGridLayoutManager. Positions are flat row-major indexes, so row = pos / columnCount
 * and column = pos % columnCount.
 */
package com.ixrenix.quarora.sheet.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.MyRecyclerView;
import com.ixrenix.quarora.sheet.RecyclerViewDisabler;
import com.ixrenix.quarora.sheet.SelfRemovingOnScrollListener;
import com.ixrenix.quarora.sheet.adapter.HorizontalAdapter;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;
import com.ixrenix.quarora.sheet.adapter.VerticalAdapter;
import com.ixrenix.quarora.sheet.dataset.DataSet;
import com.ixrenix.quarora.sheet.dataset.SheetStyle;
import com.ixrenix.quarora.sheet.itemdecoration.DividerDecoration;
import com.ixrenix.quarora.sheet.itemdecoration.MainInsetDecoration;
import com.ixrenix.quarora.sheet.layoutmanager.FixedGridLayoutManager;

import java.util.ArrayList;

public class InnerSheetView extends LinearLayout {
    /**
     * Sentinel meaning no focused cell; highLightCurrentFocus and highLightCell compare the
     * adapter's focus positions against it before touching any view.
     */
    static final int INVALID_POSITION = -1;
    /**
     * Span count of the left frozen grid, so each frozen column's share of the left list width
     * becomes a span size in steps of one ten-thousandth.
     */
    private static final int LEFT_TOP_FREEZE_LAYOUT_WEIGHT_SUM = 10000;
    private static final String TAG = "InnerSheetView";
    private SheetStyle mSheetStyle;
    private DataSet mDataSet;
    private Activity mActivity;
    private SheetView mSheetView;

    private MainAdapter mMainAdapter;
    /**
     * The three counts are set once in the constructor from SheetStyle. All position arithmetic
     * below divides by or takes modulo mColumnCount, so it must be nonzero.
     */
    private int mColumnCount;
    private int mTotalCellCount;
    private ViewGroup mSheetLayout = null;
    private int mRowCount = 0;

    /**
     * mMainList is always assigned; mTopList and mLeftList stay null unless the freeze style
     * includes that side, which is why the scroll listener null-checks them.
     */
    private MyRecyclerView mMainList = null;
    private MyRecyclerView mTopList = null;
    private MyRecyclerView mLeftList = null;
    private HorizontalAdapter mHorizontalAdapter;
    private VerticalAdapter mVerticalAdapter;
    private OnSheetScrollListener mListener;
    private ScrollView mParentScrollView;
    /**
     * Source of cell views by position; findViewByPosition returns null for cells not currently
     * laid out, so every caller checks before recolouring.
     */
    private FixedGridLayoutManager mMainManager;
    private LinearLayoutManager mVerticalManager;
    private int freezeColor;
    private int freezeTextColor;
    private boolean freezeTextBold;

    @Deprecated
    private final RecyclerView.OnScrollListener mTopRightSL = new SelfRemovingOnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            notifyScrollListener(dx, dy);
            if (mTopList != null) {
                mTopList.scrollBy(dx, 0);
            }
            if (mLeftList != null) {
                mLeftList.scrollBy(0, dy);
            }
        }
    };

    /**
     * Fields are copied from the builder before initRecyclerViews runs, because that method reads
     * mSheetStyle, mDataSet and the counts. The layout is inflated first because every list is
     * looked up inside mSheetLayout.
     */
    private InnerSheetView(Context context, Builder builder) {
        super(context);
        mActivity = builder.context;
        mSheetView = builder.sheetView;
        mSheetStyle = builder.sheetStyle;
        mDataSet = builder.dataSet;
        mParentScrollView = builder.parentScrollView;
        this.freezeColor = builder.freezeColor;
        this.freezeTextColor = builder.freezeTextColor;
        this.freezeTextBold = builder.freezeTextBold;

        mColumnCount = mSheetStyle.getColumnCount();
        mRowCount = mSheetStyle.getRowCount();
        mTotalCellCount = mSheetStyle.getTotalCellCounts();
        this.setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP);
        // Each freeze style selects the layout holding the lists initRecyclerViews later looks up:
        // full has both frozen lists, top only the header, left only the column, none neither.
        int resource = -1;
        switch (mSheetStyle.getFreezeStyle()) {
            case SheetStyle.STYLE_FULL:
                resource = R.layout.raw_sheet_full;
                break;
            case SheetStyle.STYLE_TOP:
                resource = R.layout.raw_sheet_top;
                break;
            case SheetStyle.STYLE_LEFT:
                resource = R.layout.raw_sheet_left;
                break;
            case SheetStyle.STYLE_NONE:
                resource = R.layout.raw_sheet_none;
                break;
        }
        // Inflating with a null root drops the layout root's own params; addView below then gives
        // it this LinearLayout's default params.
        mSheetLayout = (ViewGroup) LayoutInflater.from(context).inflate(resource, null);
        initRecyclerViews(context);
        this.addView(mSheetLayout);
    }

    /**
     * Replaces any existing layout params with full-width params of the given pixel height.
     */
    public void setHeight(int height) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                height);
        this.setLayoutParams(layoutParams);
    }

    /**
     * Sets up the main grid first, then the top header list for the full and top styles, then the
     * left list for the full and left styles. Each frozen list gets its own adapter built over the
     * same style and data.
     */
    private void initRecyclerViews(final Context context) {
        this.mMainList = (MyRecyclerView) mSheetLayout.findViewById(R.id.section_list);
        mMainAdapter = new MainAdapter(mDataSet, mSheetStyle);
        this.mMainList.setAdapter(mMainAdapter);
        // The manager is given the column count and total cell count to place cells, and the
        // adapter's per-row heights and per-column widths, with style defaults as fallbacks.
        FixedGridLayoutManager manager = new FixedGridLayoutManager();
        if (!mSheetStyle.isMonolithic()) {
            manager.setInitData(
                mColumnCount,
                mTotalCellCount,
                true,
                true);
        } else {
            manager.setInitData(
                    mColumnCount,
                    mTotalCellCount,
                    true,
                    true);
        }
        manager.setWidthHeightArray(mMainAdapter.getRowsHeight(), mMainAdapter.getColumnsWidth(),
                mSheetStyle.getDefaultCellHeight(), mSheetStyle.getDefaultCellWidth());
        this.mMainManager = manager;
        this.mMainList.setLayoutManager(manager);
        // With no item animator, notifyItemChanged rebinds cells in place without a change
        // animation.
        this.mMainList.setItemAnimator(null);
        this.mMainList.addItemDecoration(getItemDecoration());
        // This listener keeps the frozen lists aligned with the grid and drives mIsScrolling.
        this.mMainList.addOnScrollListener(onScrollListener2);
        // Below Lollipop, every intercepted touch asks the parent ScrollView not to intercept, so
        // grid gestures stay with the grid. Returning false lets the RecyclerView still handle the
        // event normally.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.mMainList.addOnItemTouchListener(
                    new RecyclerView.OnItemTouchListener() {
                        @Override
                        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                            if (null != mParentScrollView) {
                                mParentScrollView.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }

                        @Override
                        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                        }

                        @Override
                        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                        }
                    });
        }
        // 设置顶扁平的recyclerView
        int style = mSheetStyle.getFreezeStyle();
        if ((style == SheetStyle.STYLE_FULL) || (style == SheetStyle.STYLE_TOP)) {
            this.mTopList = (MyRecyclerView) mSheetLayout.findViewById(R.id.section_list_horizontal_top);
            if (style == SheetStyle.STYLE_FULL) {
                // The corner box is sized to top-list height by left-list width and filled with
                // one TextView per frozen left column. Each takes its width from
                // getLeftFreezeWidths and its label from getLeftTopData, so both arrays need at
                // least getFreezeLeftColumns entries.
                LinearLayout topLeftLayout = (LinearLayout) mSheetLayout.findViewById(R.id.leftTopLayout);
                ViewGroup.LayoutParams params1 = topLeftLayout.getLayoutParams();
                params1.height = mSheetStyle.getTopListHeight();
                params1.width = mSheetStyle.getLeftListWidth();
                topLeftLayout.setLayoutParams(params1);
                topLeftLayout.setBackgroundColor(Color.YELLOW);
                String[] data = mDataSet.getLeftTopData();
                int [] leftFreezeWidths = mSheetStyle.getLeftFreezeWidths();
                int leftListWidth = mSheetStyle.getLeftListWidth();
                for (int i = 0; i < mSheetStyle.getFreezeLeftColumns(); i++) {
                    TextView textView = new TextView(mSheetStyle.getActivity());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(leftFreezeWidths[i], LayoutParams.MATCH_PARENT);
                    textView.setLayoutParams(param);
                    textView.setBackgroundResource(R.drawable.sheet_textview_style);
                    textView.setTextColor(Color.WHITE);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(data[i]);
                    topLeftLayout.addView(textView);
                }
                // Only the header container's height is set here; its width is left to the layout.
                RelativeLayout topLayout = (RelativeLayout) mSheetLayout.findViewById(R.id.relativeLayout);
                ViewGroup.LayoutParams params = topLayout.getLayoutParams();
                params.height = mSheetStyle.getTopListHeight();
                topLayout.setLayoutParams(params);
            } else {
                // In top-only style the header row is padded on the left by getLeftListWidth and
                // given the top-list height.
                LinearLayout topLayout = (LinearLayout) mSheetLayout.findViewById(R.id.linearLayout);
                topLayout.setPadding(mSheetStyle.getLeftListWidth(), 0, 0, 0);
                ViewGroup.LayoutParams params = topLayout.getLayoutParams();
                params.height = mSheetStyle.getTopListHeight();
                topLayout.setLayoutParams(params);
            }

            // A horizontal GridLayoutManager treats spans as rows, so the header fills column by
            // column with topFreezeRowCount cells stacked in each column.
            if (mSheetStyle.isMultiFreezeTop()) {
                final int topFreezeRowCount = mSheetStyle.getFreezeTopRows();
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), topFreezeRowCount, LinearLayoutManager.HORIZONTAL, false);
                this.mTopList.setLayoutManager(layoutManager);
            } else {
                LinearLayoutManager managerHZ = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                this.mTopList.setLayoutManager(managerHZ);
            }

            this.mTopList.setItemAnimator(null);
            mHorizontalAdapter = new HorizontalAdapter(mSheetStyle, mDataSet);
            this.mTopList.setAdapter(mHorizontalAdapter);
            // Both frozen lists get a RecyclerViewDisabler touch listener; their position is moved
            // by the scrollBy calls in onScrollListener2.
            RecyclerViewDisabler disabler = new RecyclerViewDisabler();
            this.mTopList.addOnItemTouchListener(disabler);
        }

        // 设置左扁平的recyclerView
        if ((style == SheetStyle.STYLE_FULL) || (style == SheetStyle.STYLE_LEFT)) {
            this.mLeftList = (MyRecyclerView) mSheetLayout.findViewById(R.id.section_list_vertical_left);
            // The left container's width is set to the left-list width so it lines up with the
            // corner box above it.
            LinearLayout leftLayout = (LinearLayout) mSheetLayout.findViewById(R.id.linearLayout2);
            ViewGroup.LayoutParams params = leftLayout.getLayoutParams();
            params.width = mSheetStyle.getLeftListWidth();
            leftLayout.setLayoutParams(params);
            if (mSheetStyle.isMultiFreezeLeft()) {
                GridLayoutManager layoutManager = configGridLayoutManager();
                this.mLeftList.setLayoutManager(layoutManager);
            } else {
                LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false);
                this.mLeftList.setLayoutManager(verticalLayoutManager);
                this.mVerticalManager = verticalLayoutManager;
            }
            // The left list uses DividerDecoration, while the main grid uses whatever
            // getItemDecoration returns.
            this.mLeftList.addItemDecoration(new DividerDecoration(getContext()));

            this.mLeftList.setItemAnimator(null);
            mVerticalAdapter = new VerticalAdapter(mSheetStyle, mDataSet);
            this.mLeftList.setAdapter(mVerticalAdapter);
            RecyclerViewDisabler disabler = new RecyclerViewDisabler();
            this.mLeftList.addOnItemTouchListener(disabler);
        }
    }

    /**
     * Each item's span is its column width as a share of the left-list width, scaled to 10000;
     * position % columns cycles through the frozen columns row by row. Example: widths {100, 300}
     * and list width 400 give spans 2500 and 7500. Thirds truncate to 3333 each, totalling 9999,
     * which still fits one row. Any share above 10000 would exceed the span count.
     */
    private GridLayoutManager configGridLayoutManager() {
        int freezeLeftColumns = mSheetStyle.getFreezeLeftColumns();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), LEFT_TOP_FREEZE_LAYOUT_WEIGHT_SUM, LinearLayoutManager.VERTICAL, false);
        final int columns = mSheetStyle.getFreezeLeftColumns();
        final int[] leftFreezeWidths = mSheetStyle.getLeftFreezeWidths();
        final int leftListWidth = mSheetStyle.getLeftListWidth();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (int) ((double) (leftFreezeWidths[position % columns]) / leftListWidth * LEFT_TOP_FREEZE_LAYOUT_WEIGHT_SUM);
            }
        });
        return layoutManager;
    }

    /**
     * Protected so a subclass can supply a different decoration for the main grid.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new MainInsetDecoration(getContext());
    }

    // 设置main的item点击事件
    public void setMainListItemClickListener(AdapterView.OnItemClickListener listener) {
        if ((mMainAdapter == null) || (mMainList == null))
            return;
        mMainAdapter.setOnItemClickListener(listener);
    }

    /**
     * The cast is redone on each scroll event. A SheetView that does not implement
     * OnSheetScrollListener causes a ClassCastException, rethrown with a message naming
     * mSheetView.
     */
    public void notifyScrollListener(int x, int y) {
        try {
            mListener = (OnSheetScrollListener) mSheetView;

        } catch (ClassCastException e) {
            throw new ClassCastException(mSheetView.toString()
                    + " must implement OnEditTextChangedListener");
        }
        mListener.onSheetScroll(x, y);
    }

    public String getItemData(int position) {
        return mMainAdapter.getPlainText(position);
    }

    /**
     * updateCellHeight runs first and reports whether the cell's row height changed. Image and
     * camera cells always get a full updateItemRange. Other cells get that only on a height
     * change, otherwise a cheap in-place update of the visible view. mVerticalAdapter exists only
     * for full and left styles, so frozen left columns must imply one of those.
     */
    public void updateItemDataAndView(int position, String newData) {
        int type = mSheetStyle.getColumnTypeByPos(position);
        boolean bHeightChanged = mSheetStyle.updateCellHeight(position, newData);
        switch (type) {
            case SheetStyle.TYPE_CAMERA:
            case SheetStyle.TYPE_IMAGE:
                mMainAdapter.updateItemRange(position, newData);
                break;
            default:
                if (bHeightChanged) {
                    mMainAdapter.updateItemRange(position, newData);
                } else {
                    forceUpdateCellViewInShortCut(position, newData);
                }
                if (mSheetStyle.getFreezeLeftColumns() > 0) {
                    mVerticalAdapter.updateData(position);
                }
                break;
        }
    }

    /**
     * Re-applies the focused cell's stored text and its normal or illegal colouring through the
     * in-place update path.
     */
    public void highLightCurrentFocus() {
        int position =  mMainAdapter.getCurrentFocusPos();
        if (position != INVALID_POSITION) {
            String newData = getItemData(position);
            forceUpdateCellViewInShortCut(position, newData);
        }
    }

    /**
     * Returns null when the focused cell is scrolled out of the laid-out range.
     */
    public View getFocusCellView() {
        return getCellView(getCurrentFocus());
    }

    private View getCellView(int focus) {
        return mMainManager.findViewByPosition(focus);
    }

    /**
     * The adapter always receives the new data, so off-screen cells show it when next bound. Only
     * a laid-out text-like cell is redrawn here: white on red when the data set marks it illegal,
     * otherwise black on white. Camera and image cells are left as they are.
     */
    private void forceUpdateCellViewInShortCut(int position, String data) {
        mMainAdapter.updateData(position, data);
        final View curV = mMainManager.findViewByPosition(position);
        if (curV != null) {
            int type = mSheetStyle.getColumnTypeByPos(position);
            switch (type) {
                case SheetStyle.TYPE_CAMERA:
                    break;
                case SheetStyle.TYPE_IMAGE:
                    break;
                default:
                    //判断一下是否为数值型检验，并标红背景
                    TextView tv = (TextView) curV.findViewById(R.id.textView);
                    if (tv != null) {
                        if (mDataSet.isDataIllegal(position)) {
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundColor(Color.RED);
                        } else {
                            tv.setTextColor(Color.BLACK);
                            tv.setBackgroundColor(Color.WHITE);
                        }
                        tv.setText(data);
                    }
                    break;
            }
        }
    }

    ;

    protected void setImageFromUri(String data, ImageView targetView) {
        mMainAdapter.getDefaultCellWidth();
        mMainAdapter.getDefaultCellHeight();

        targetView.setImageResource(R.drawable.icon_book);
    }

    /**
     * Highlights the new cell first, then resets the previous one. The reset is skipped when the
     * previous position is unset or equal to the new one, which would otherwise undo the highlight
     * just applied.
     */
    public void highLightCell() {
        int newFocusPos = getCurrentFocus();
        int preFocusPos = getPreFocus();
        highLightFocusCell(newFocusPos);
        if ((preFocusPos != INVALID_POSITION) && (newFocusPos != preFocusPos)) {
            resetPreviousCell(preFocusPos);
        }
    }

    ;

    /**
     * Cells in the illegal state keep their red colouring and are not highlighted. Spinner and
     * default text cells get the 0xFFB0E0E6 background. Checkbox and image cells are not touched.
     */
    private void highLightFocusCell(int newFocusPos) {
        if (!isInIllegalStateList(newFocusPos)) {
            int newFocusType = mMainAdapter.getItemViewType(newFocusPos);
            final View focusView = mMainManager.findViewByPosition(newFocusPos);
            if (focusView != null) {
                switch (newFocusType) {
                    case SheetStyle.TYPE_SPINNER:
                        final TextView focusText = (TextView) focusView.findViewById(R.id.textView);
                        if (focusText != null) {
                            focusText.setBackgroundColor(0xFFB0E0E6);
                        }
                        break;
                    case SheetStyle.TYPE_CHECKBOX:
                    case SheetStyle.TYPE_IMAGE:
                        break;
                    default:
                        TextView tv = (TextView) focusView.findViewById(R.id.textView);
                        if (tv != null) {
                            tv.setBackgroundColor(0xFFB0E0E6);
                        }
                }
            }
        }
    }

    /**
     * Simple text and spinner cells go back to white, or yellow when SheetStyle.shouldHighLight
     * marks the position. Other text cells return to black on white, or white on red if still
     * illegal. Checkbox and image cells are not touched.
     */
    private void resetPreviousCell(int preFocusPos) {
        int preFocusType = mMainAdapter.getItemViewType(preFocusPos);
        final View preFocusView = mMainManager.findViewByPosition(preFocusPos);
        if (preFocusView != null) {
            switch (preFocusType) {
                case SheetStyle.TYPE_SIMPLE_TEXT:
                case SheetStyle.TYPE_SPINNER:
                    final TextView preText = (TextView) preFocusView.findViewById(R.id.textView);
                    if (!mSheetStyle.shouldHighLight(preFocusPos)) {
                        preText.setBackgroundColor(Color.WHITE);
                    } else {
                        preText.setBackgroundColor(Color.YELLOW);
                    }
                    break;
                case SheetStyle.TYPE_CHECKBOX:
                case SheetStyle.TYPE_IMAGE:
                    break;
                default:
                    TextView tv = (TextView) preFocusView.findViewById(R.id.textView);
                    if (tv != null) {
                        if (!isInIllegalStateList(preFocusPos)) {
                            tv.setBackgroundColor(Color.WHITE);
                            tv.setTextColor(Color.BLACK);
                        } else {
                            tv.setBackgroundColor(Color.RED);
                            tv.setTextColor(Color.WHITE);
                        }
                    }
            }
        }
    }

    /**
     * Records newFocus as current and curPos as previous before scrolling. Example with 4 columns:
     * newFocus 9 is row 2, so the grid scrolls down by rowsHeight[1], the height of the row above.
     * After scrolling, edit-text cells have their outer bar input type reset with the cell's data
     * and column extra type, and the highlight is redrawn.
     */
    void focusVerticalNext(int curPos, int newFocus) {
        int newRow = newFocus / mColumnCount;
        mMainAdapter.setCurrentFocusPos(newFocus);
        mMainAdapter.setPreFocusPos(curPos);
        if (newFocus / mColumnCount != 0) {
            int scrH = mMainAdapter.getRowsHeight()[newRow - 1];
            smoothScrollSheetVertically(scrH);
        } else {//wrap to the top of the next column
            int dyV = mMainManager.getAllRowsHeight();
            // Negates the total height, e.g. 1200 - 2400 = -1200, so the vertical scroll returns
            // to the top. Example with 4 columns: newFocus 2 is column 2, so the horizontal scroll
            // uses columnsWidth[1].
            dyV = dyV - 2 * dyV;
            int scrW = mMainAdapter.getColumnsWidth()[(newFocus % mColumnCount) - 1];
            smoothScrollSheetHorizontally(scrW);
            smoothScrollSheetVertically(dyV);
        }

        final String data = getItemData(newFocus);
        if((mSheetView != null) && (mSheetView.getOuterBarViewManager() != null)){
            int exTypeInfo = getExTypeInfo(newFocus);
            if(getItemType(newFocus) == SheetStyle.TYPE_EDIT_TEXT){
                mSheetView.getOuterBarViewManager().resetEditInputType(data, exTypeInfo);
            }
        }
        highLightCell();
    }

    ;

    /**
     * Returns -1 while the grid is dragging or settling, so no move is computed mid-scroll.
     * Otherwise the next cell is the one below. Past the last row it moves to the top of the next
     * column only if that cell's type code is 2, and returns -1 for any other type. Example with 3
     * rows by 4 columns: position 9 gives 13, row 3 is past row 2, so it becomes 2. Position 11 is
     * in the last column and stays 15, which fails the bounds check and gives -1.
     */
    int calcNextCellPos() {
        int retP = -1;
        if (mIsScrolling)
        {
            return retP;
        }
        int curPos = mMainAdapter.getCurrentFocusPos();
        retP = curPos + mColumnCount;
        int maxValidRow = mRowCount - 1; //from 0 when array
        int nextFocusRow = retP / mColumnCount;
        if (nextFocusRow > maxValidRow) {
            int curCol = curPos % mColumnCount;
            if (curCol < mColumnCount - 1) {
                retP = curCol + 1;
                int typeNext = getItemType(retP);
                if (typeNext != 2) {
                    return -1;
                }
            }
        }
        if (retP >= mRowCount * mColumnCount) {
            retP = -1;
        }
        return retP;
    }

    /**
     * Rebinds the cell only when the adapter does not yet report it illegal; the illegal flag
     * itself is read from MainAdapter.isDataIllegal and is not set here.
     */
    public void addIllegalPosition(int position) {
        if (!this.isInIllegalStateList(position)) {
            mMainAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Rebinds the cell only while the adapter still reports it illegal, so its binding can redraw
     * the colouring.
     */
    public void removeIllegalPosition(int curPos) {
        if (this.isInIllegalStateList(curPos)) {
            mMainAdapter.notifyItemChanged(curPos);
        }
    }

    public boolean isInIllegalStateList(int curPos) {
        return mMainAdapter.isDataIllegal(curPos);
    }

    /**
     * Overrides View.clearFocus without calling super, so Android view focus is left alone; only
     * the adapter's cell focus is cleared.
     */
    @Override
    @Deprecated
    public void clearFocus() {
        mMainAdapter.clearFocus();
    }

    @Deprecated
    public void resumeFocus() {
        mMainAdapter.resumeFocus();
    }

    private MainAdapter getMainAdapter() {
        return mMainAdapter;
    }

    public int getCurrentFocusType() {
        int position = getCurrentFocus();
        return getItemType(position);
    }

    public int getItemType(int position) {
        return mMainAdapter.getItemViewType(position);
    }

    /**
     * Maps a flat position to its column's extra type. Example with 4 columns: position 9 reads
     * index 1. The array needs at least mColumnCount entries.
     */
    public int getExTypeInfo(int position) {
        int[] typeArray = mSheetStyle.getExColumnsTypeInfo();
        position = position % mColumnCount;
        return typeArray[position];
    }

    public int getCurrentFocus() {
        return mMainAdapter.getCurrentFocusPos();
    }

    public int getPreFocus() {
        return mMainAdapter.getPreFocusPos();
    }

    /**
     * Reads the current focus before overwriting it so it becomes the previous focus, then tells
     * the layout manager too. Nothing is redrawn here; highLightCell does that.
     */
    public void setFocus(int pos) {
        int preFocus = mMainAdapter.getCurrentFocusPos();
        mMainAdapter.setCurrentFocusPos(pos);
        mMainAdapter.setPreFocusPos(preFocus);
        mMainManager.setCurrentFocus(pos);
    }

    /**
     * A positive distance gets an extra 30 pixels of margin, e.g. 50 becomes 80; zero or negative
     * distances pass through unchanged.
     */
    public void scrollFocusToVisibleShrink() {
        int dy = mMainManager.getFocusRowToVisibleDyWhenShrink();
        if (dy > 0) {
            dy += 30;
        }
        smoothScrollSheetVertically(dy);
    }

    public void smoothScrollSheetVertically(int dy) {
        this.mMainList.smoothScrollBy(0, dy);
    }

    /**
     * Unlike the vertical counterpart, this jumps at once through scrollBy with no animation.
     */
    public void smoothScrollSheetHorizontally(int dx) {
        this.mMainList.scrollBy(dx, 0);
    }

    public void resetShowPosIfBottomReached() {
        mMainManager.resetShowPosIfBottomReached();
    }

    /**
     * True in every scroll state except idle; calcNextCellPos refuses to move focus while it is
     * set.
     */
    private boolean mIsScrolling;
    /**
     * Forwards every grid delta to the SheetView. It then scrolls the top list by dx only and the
     * left list by dy only, so frozen headers track the grid along their own axis.
     */
    private RecyclerView.OnScrollListener onScrollListener2 = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            notifyScrollListener(dx, dy);
            if (mTopList != null) {
                mTopList.scrollBy(dx, 0);
            }
            if (mLeftList != null) {
                mLeftList.scrollBy(0, dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Picasso requests tagged with mActivity are paused while dragging or settling and
            // resumed once the grid is idle.
            Picasso picasso = Picasso.with(mActivity);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mIsScrolling = true;
                picasso.pauseTag(mActivity);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                picasso.resumeTag(mActivity);
                mIsScrolling = false;
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                picasso.pauseTag(mActivity);
                mIsScrolling = true;
            } else {
                mIsScrolling = true;
            }
        }
    };

    /**
     * The SheetView passed to the builder must implement this to receive grid scroll deltas from
     * notifyScrollListener.
     */
    public interface OnSheetScrollListener {
        void onSheetScroll(int x, int y);
    }

    public ArrayList<Integer> getShowedSelectedList() {
        return mMainAdapter.getSelectedRowsList();
    }

    public ArrayList<Integer> getPrimaryNotEmptyList() {
        return mMainAdapter.getPrimaryColumnNotEmptyList();
    }

    public ScrollView getParentScrollView() {
        return mParentScrollView;
    }

    public String getPlainText(int position) {
        return this.mMainAdapter.getPlainText(position);
    }

    /**
     * Delegates to the grid's layout manager; the null check covers calls made before
     * initRecyclerViews assigns mMainManager.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return (mMainManager != null) && mMainManager.canScrollHorizontally(direction);
    }

    /**
     * The constructor takes the required pieces; the freeze colours and text weight are optional
     * and default to green, black and not bold.
     */
    public static class Builder {
        private Activity context;
        private SheetView sheetView;
        private SheetStyle sheetStyle;
        private DataSet dataSet;
        private ScrollView parentScrollView;

        private int freezeColor = Color.GREEN;
        private int freezeTextColor = Color.BLACK;
        private boolean freezeTextBold = false;

        public Builder(Activity context, SheetView sheetView, DataSet dataSet, SheetStyle sheetStyle, ScrollView parentScrollView) {
            this.context = context;
            this.sheetView = sheetView;
            this.sheetStyle = sheetStyle;
            this.dataSet = dataSet;
            this.parentScrollView = parentScrollView;
        }

        public Builder freezeColor(int color) {
            this.freezeColor = color;
            return this;
        }

        public Builder freezeTextColor(int color) {
            this.freezeTextColor = color;
            return this;
        }

        public Builder freezeTextBold(boolean textBold) {
            this.freezeTextBold = textBold;
            return this;
        }

        /**
         * Passes the stored Activity as the view's Context.
         */
        public InnerSheetView build() {
            return new InnerSheetView(this.context, this);
        }
    }
}
