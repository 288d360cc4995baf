/*
 * Backs a RecyclerView laid out as a spreadsheet in which every cell is one adapter item. Items
 * are numbered row by row, so position = row * columnCount + column, and every method turns a
 * position back into a row and column with / and %. An item's view type is its column's type in
 * SheetStyle, and onCreateViewHolder maps that type to a Cell subclass; each cell keeps this
 * adapter and calls back for its text, sizes, focus and writes. Writes go through to DataSet and
 * then notify the RecyclerView so the cell rebinds. Focus is held here as positions, with -1
 * meaning none.
 */
package com.ixrenix.quarora.sheet.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.cell.Cell;
import com.ixrenix.quarora.sheet.cell.CheckBoxCell;
import com.ixrenix.quarora.sheet.cell.EditTextCell;
import com.ixrenix.quarora.sheet.cell.ImageCell;
import com.ixrenix.quarora.sheet.cell.LinkedCell;
import com.ixrenix.quarora.sheet.cell.PhotoCell;
import com.ixrenix.quarora.sheet.cell.SpinnerCell;
import com.ixrenix.quarora.sheet.cell.TextCell;
import com.ixrenix.quarora.sheet.dataset.DataSet;
import com.ixrenix.quarora.sheet.dataset.SheetStyle;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MainAdapter";
    private static final boolean DEBUG = false;

    /**
     * Cell type codes as they appear in SheetStyle.getColumnsType(); a code not listed here falls
     * back to a plain TextCell in onCreateViewHolder.
     */
    private static final int ITEM_TYPE_TEXT = 1;
    private static final int ITEM_TYPE_EDITTEXT = 2;
    private static final int ITEM_TYPE_CHECKBOX = 3;
    private static final int ITEM_TYPE_LINKED = 4;
    private static final int ITEM_TYPE_PHOTO = 5;
    private static final int ITEM_TYPE_SELECT = 6;
    private static final int ITEM_TYPE_IMAGE = 8;
    private static final int ITEM_TYPE_DATE = 12;
    private SheetStyle sheetStyle;
    private DataSet dataSet;

    /**
     * These are read from SheetStyle once in the constructor, and getItemCount and every position
     * conversion use the cached values, so later changes to SheetStyle's counts are not seen by
     * this adapter.
     */
    private int totalCount;
    private int columnCount;
    private int rowCount;
    private boolean fixedCellRect;
    /**
     * Indexed by column and by row in onBindViewHolder, so their lengths must cover columnCount
     * and rowCount or binding throws.
     */
    private int[] columnsWidth;
    private int[] rowsHeight;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Live focus positions, -1 meaning none. The setters also copy each value into the mMemory
     * fields, and clearFocus leaves those alone so that resumeFocus can bring the last focus back.
     */
    private int currentFocusPos = -1;
    private int preFocusPos = -1;
    private int mMemoryCurFocusPos = -1;
    private int mMemoryPreFocusPos = -1;
    /**
     * 精确到element 需要保存选中的行列标
     */
    private ArrayList<Integer> mSelectedRowsList;
    /**
     * 已废弃
     */
    @Deprecated
    private ArrayList<Integer> mIllegalStatePosList;

    /**
     * A shared result list that getPrimaryColumnNotEmptyList clears and refills on each call.
     */
    private ArrayList<Integer> mPrimaryColumnNotEmptyList;
    /**
     * Both row lists start empty and are filled only by their getters.
     */
    public MainAdapter(DataSet dataSet, SheetStyle sheetStyle) {
        this.dataSet = dataSet;
        this.sheetStyle = sheetStyle;
        // total rows and cols
        totalCount = sheetStyle.getTotalCellCounts();
        columnCount = sheetStyle.getColumnCount();
        rowCount = sheetStyle.getRowCount();
        // size of cell
        fixedCellRect = sheetStyle.isFixedCellRect();
        columnsWidth = sheetStyle.getColumnsWidth();
        rowsHeight = sheetStyle.getRowsHeight();

        mSelectedRowsList = new ArrayList<>();
        mPrimaryColumnNotEmptyList = new ArrayList<>();

    }

    /**
     * Per-position value pair used by checkbox cells: index 0 is the checked value and index 1 the
     * unchecked one, while null means the defaults "1" and "0".
     */
    public ArrayList<String> getTransformByPos(int position){
        return sheetStyle.getTransformByPos(position);
    }

    /**
     * Reads only the primary column of each row; with 4 columns and primary column 1 it reads
     * positions 1, 5, 9 and so on. A row counts when its text is non-null and not empty, and it is
     * stored as DataSet's row index, not the on-screen row. The same list instance is returned on
     * every call, so a caller still holding an earlier result sees it rewritten.
     */
    public ArrayList<Integer> getPrimaryColumnNotEmptyList(){
        int primaryCol = dataSet.getPrimaryColumn();
        if (mPrimaryColumnNotEmptyList.size() > 0){
            mPrimaryColumnNotEmptyList.clear();
        }
        int takePosition;
        for(int i = 0; i < rowCount; i++) {
            takePosition = columnCount * i + primaryCol;
            String data = getPlainText(takePosition);
            if (data != null && !data.equals("")) {
                addToPrimaryColumnNotEmptyList(takePosition);
            }
        }
        return mPrimaryColumnNotEmptyList;
    }

    /**
     * Turns the position into its on-screen row, maps that row through DataSet to the stored row
     * index and adds it only once; the contains check makes each add linear in the list size.
     */
    public void addToPrimaryColumnNotEmptyList(int pos){
        int temRow = pos / columnCount;
        int rowIndexActual = dataSet.getRowIndexOfSpecificRow(temRow);
        if (!mPrimaryColumnNotEmptyList.contains(rowIndexActual)) {
            mPrimaryColumnNotEmptyList.add(rowIndexActual);
        }
    }

    /**
     * Uses the same row mapping and duplicate check as above, so a row with several checked
     * checkbox columns is still listed once.
     */
    public void addToSelectedRowsList(int pos){
        int temRow = pos / columnCount;
        int rowIndexActual = dataSet.getRowIndexOfSpecificRow(temRow);
        if (!mSelectedRowsList.contains(rowIndexActual)) {
            mSelectedRowsList.add(rowIndexActual);
        }
    }


    /**
     * 注意：这里的OnItemClick指的是对表单外的Cell(继承自Cell或未继承自Cell的都算)处理，而不是表单内的！！！
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    /**
     * Forwards the click to the outer listener with null as the parent view. In read-only mode
     * only linked cells get through.
     */
    public void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {
        int pos = itemHolder.getAdapterPosition();
        int cellType = getItemViewType(pos);
        if (mOnItemClickListener != null && (!isReadOnlyMode() || cellType == ITEM_TYPE_LINKED)) { // 不能推荐使用getLayoutPosition
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, pos, itemHolder.getItemId());
        }
    }

    //region cell数据源操作
    // 更改pos及其之后的cell的数据
    public void updateItemRange(int pos, String newData) {
        // 更改范围内所有cell的数据，需要更新dataset和notifyItemRangeChanged
        updateData(pos, newData);

        int itemCountChanged = getItemCount() - pos - 1;
        notifyItemRangeChanged(pos,itemCountChanged);
    }

    // 更改指定pos的数据
    public void updateSpecificItem(int pos, String newData) {
        // Writes through DataSet's recording update, then rebinds just this item so its cell reads
        // the new value in setData.
        updateData(pos, newData);
        notifyItemChanged(pos); // refresh this item itself by getItemViewType
    }

    //上传结果指定pos的数据
    public void updateSpecificItemWithKey(int pos, boolean isKey, String newData, String key){
        // Works like updateSpecificItem but also passes the key flag and key on to DataSet.
        updateDataWithKey(pos, isKey, newData, key);
        notifyItemChanged(pos);
    }

    // 解析pos所在行的逻辑表达式
    public void updateDataByLogicalExpression(int pos) {
        // view自身的数据刷新在updateSpecificItem中已经操作(调用了notifyItemChanged)
        int temRow = pos / columnCount;
        // Only the row is passed on, and DataSet's check helper re-evaluates that row's
        // expressions; the cells affected are not notified from here.
        dataSet.getDataCheckHelper().parseLogicalExpressionInRow(temRow);
    }

    // 只更新指定pos的数据，不产生记录
    public void updateItemNotRecordChange(int pos, String newData) {
        // There is no notifyItemChanged here, so nothing rebinds; CheckBoxCell calls this while
        // binding to store its default unchecked value.
        updateDataNorRecordChange(pos, newData);
    }

    //endregion

    //region 重写的方法–适配器工作
    @Override
    public int getItemViewType(int position) {
        // Every item in a column shares one type: with 5 columns, position 12 is column 2 and gets
        // columnsType[2].
        int[] columnsType = sheetStyle.getColumnsType();
        return columnsType[position % columnCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is a Cell. setTheme is applied once at creation, so theme settings stay
        // with a holder through recycling, while per-item state has to be reset in setData.
        RecyclerView.ViewHolder viewHolder = null;

        // The date type reuses the select layout with a TextCell, and the photo and image types
        // share the image layout.
        switch (viewType) {
            case ITEM_TYPE_TEXT:{
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_text, parent, false);
                viewHolder = new TextCell(root, this);
                break;
            }

            case ITEM_TYPE_EDITTEXT: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_edittext, parent, false);
                viewHolder = new EditTextCell(root, this);//EditTextCell
                break;
            }

            case ITEM_TYPE_CHECKBOX: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkbox, parent, false);
                viewHolder = new CheckBoxCell(root, this);
                break;
            }

            case ITEM_TYPE_LINKED: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_text, parent, false);
                viewHolder = new LinkedCell(root, this);
                break;
            }

            case ITEM_TYPE_PHOTO: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_image, parent, false);
                viewHolder = new PhotoCell(root, this);
                break;
            }

            case ITEM_TYPE_SELECT: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_select, parent, false);
                viewHolder = new SpinnerCell(root, this);
                break;
            }

            case ITEM_TYPE_IMAGE: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_image, parent, false);
                viewHolder = new ImageCell(root, this);
                break;
            }

            case ITEM_TYPE_DATE: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_select, parent, false);
                viewHolder = new TextCell(root, this);
                break;
            }

            // An unknown type is logged and shown as plain text instead of failing.
            default:{
                Log.e(TAG, "sheet adapter cannot resolve this cell type");
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_text, parent, false);
                viewHolder = new TextCell(root, this);
            }
        }

        ((Cell)viewHolder).setTheme();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.getItemViewType();

        // Uses the same row-major split: with 5 columns, position 12 gives row 2 and column 2, so
        // the cell is sized columnsWidth[2] by rowsHeight[2]. The yellow highlight is applied
        // after setData because several cell types reset their background there; ImageCell's
        // setBgColor does nothing, so image cells never show the highlight.
        int curRow = position / this.columnCount;
        int curCol = position % this.columnCount;

        ((Cell) holder).setWH(this.columnsWidth[curCol], this.rowsHeight[curRow]);
        ((Cell) holder).setData(position);

        // 处理重点字段
        if (sheetStyle.shouldHighLight(curRow, curCol))
            ((Cell)holder).setBgColor(Color.YELLOW);

    }

    @Override
    public int getItemCount() {
        // One item per cell, with the total taken from SheetStyle in the constructor.
        return this.totalCount;
    }
    //endregion

    //region 数据读写
    //更新cell数据源数据
    public void updateData(int pos, String data){
        // Makes a recording update in DataSet; notifying the view is left to the caller.
        int temRow = pos / columnCount;
        int temCol = pos % columnCount;
        dataSet.updateSheetMainData(temRow, temCol, data);
    }

    /**
     * Same conversion, but it calls DataSet's non-recording update.
     */
    public void updateDataNorRecordChange(int pos, String data) {
        int temRow = pos / this.columnCount;
        int temCol = pos % this.columnCount;
        dataSet.updateSheetDataNorRecordChange(temRow, temCol, data);
    }

    // 上传结果更新指定pos数据
    public void updateDataWithKey(int pos, boolean isKey,String data, String key){
        int temRow = pos / this.columnCount;
        int temCol = pos % this.columnCount;
        dataSet.updateSheetMainDataWithKey(temRow, temCol, isKey, data, key);
    }
    // get data only plain text
    public String getPlainText(int pos) {
        // Returns DataSet's text unchanged, which may be null, so callers check for both null and
        // the empty string.
        int temRow = pos / this.columnCount;
        int temCol = pos % this.columnCount;
        return dataSet.getPlainText(temRow, temCol);
    }
    //get preset data in select type
    public Object getLinkedData(int pos) {
        // Only select columns have linked data. It is looked up by type and column, so every row
        // in a column gets the same data, and any other type yields null.
        int[] columnsType = sheetStyle.getColumnsType();
        Object data = null;
        int cellType = columnsType[pos % columnCount];
        int temRow = pos / this.columnCount;
        int temCol = pos % this.columnCount;
        switch (cellType) {
            case ITEM_TYPE_SELECT:
                data = dataSet.getLinkedData(cellType, temCol);
                break;
            default:break;
        }
        return data;
    }

    /**
     * Same lookup as getLinkedData, returning false for every column that is not a select column.
     */
    public boolean isUploadKey(int pos) {
        int[] columnsType = sheetStyle.getColumnsType();
        boolean isKey = false;
        int cellType = columnsType[pos % columnCount];
        int temRow = pos / this.columnCount;
        int temCol = pos % this.columnCount;
        switch (cellType) {
            case ITEM_TYPE_SELECT:
                isKey = dataSet.isUploadKey(cellType, temCol);
                break;
            default:break;
        }
        return isKey;
    }
    //endregion

    //region getters and setters

    public void clearFocus() {
        // Resets only the live focus; the remembered values survive for resumeFocus.
        this.currentFocusPos = -1;
        this.preFocusPos = -1;
    }

    public void resumeFocus(){
        this.currentFocusPos = mMemoryCurFocusPos;
        this.preFocusPos = mMemoryPreFocusPos;
    }
    public boolean isDataIllegal(int pos) {
        return dataSet.isDataIllegal(pos);
    }
    public int getCurrentFocusPos() {
        return currentFocusPos;
    }

    /**
     * Sets both the live and the remembered value. Cell.notifyDataChangedFromCell writes to this
     * position, not to the clicked cell's own position.
     */
    public void setCurrentFocusPos(int currentFocusPos) {
        this.currentFocusPos = currentFocusPos;
        this.mMemoryCurFocusPos = currentFocusPos;
    }

    public int getPreFocusPos() {
        return preFocusPos;
    }

    public void setPreFocusPos(int preFocusPos) {
        this.preFocusPos = preFocusPos;
        this.mMemoryPreFocusPos = preFocusPos;
    }

    public int[] getColumnsWidth() {
        return columnsWidth;
    }

    public int[] getRowsHeight() {
        return rowsHeight;
    }
    //endregion

    public boolean isReadOnlyMode(){
        return sheetStyle.isReadOnlyMode();
    }
    public Activity getContext(){
        return dataSet.getActivity();
    }

    public int getDefaultCellHeight(){
        return sheetStyle.getDefaultCellHeight();
    }
    public int getDefaultCellWidth(){
        return sheetStyle.getDefaultCellWidth();
    }

    /**
     * Rebuilds the shared list from every checkbox column. A cell counts as checked when its text
     * equals its transform's first value, or "1" when it has no transform, the same rule
     * CheckBoxCell uses; with 3 columns and column 1 a checkbox, positions 1, 4, 7 and so on are
     * tested.
     */
    public ArrayList<Integer> getSelectedRowsList(){

        if (mSelectedRowsList.size() > 0){
            mSelectedRowsList.clear();
        }
        int takePosition;
        int[] colTypeList = sheetStyle.getColumnsType();
        for (int i=0 ; i < rowCount; i++){
            for (int k=0 ; k < columnCount ; k++){
                if (colTypeList[k] == ITEM_TYPE_CHECKBOX){
                    takePosition = columnCount*i + k;
                    ArrayList<String> transform = getTransformByPos(takePosition);
                    String data = getPlainText(takePosition);
                    if (transform != null){
                        if (data != null && data.equals(transform.get(0))) {
                            addToSelectedRowsList(takePosition);
                        }
                    }else{
                        if (data != null && data.equals("1")) {
                            addToSelectedRowsList(takePosition);
                        }
                    }
                }
            }
        }
        return mSelectedRowsList;
    }
}
