/*
 * Evaluates per-row logical expressions for a sheet's statistic columns and tracks which cells
 * failed legality checks. Column descriptions are scanned from mLeftFreeze on, and each statistic
 * column's "v" attribute names an expression id. An "le:" id is resolved through mRtx.leMap and
 * evaluated by ExpressionParser over the row's dictionary data. Results are written to mMainData
 * and SheetRowsData. Positions from SheetView are flat indices (row * column count + column) over
 * the shown rows, and they are converted to whole-data positions before going into the
 * caller-shared illegal-state list.
 */
package com.ixrenix.quarora.sheet.dataset;

import android.text.TextUtils;
import android.util.Log;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.sheet.view.SheetView;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class DataCheckHelper {
    private static final String TAG = "DataCheckHelper";
    private SheetPresenter mSheetPresenter;
    private Entity.RowObj[] mShowObjects;
    private SheetRowsData mSheetRowsData;
    /**
     * Shown-row by visible-column grid. Column i of a description list maps to column i -
     * mLeftFreeze here.
     */
    private String[][] mMainData;
    private int[] mColumnsType;
    private SheetView mSheetView;
    private Rtx mRtx;
    private int mLeftFreeze;
    private ArrayList<ColumnDescription> mColumnDescriptionList;
    /**
     * Maps a flat view position to the tip text recorded for it.
     */
    private HashMap<Integer, String> mIllegalTipsHashMap;
    /**
     * The caller's list, mutated in place. It holds whole-data positions so marks stay valid when
     * the shown row set differs from the full data.
     */
    private ArrayList<Integer> mIllegalStatePosList;
    /**
     * Shown row count and visible column count, taken from the array lengths. The column count is
     * the divisor used to decode flat positions.
     */
    private int mainSheetRow;
    private int mainSheetColumn;
    /**
     * Stored only; callers set and read it to track whether the focused cell changed.
     */
    private boolean mCurrentFocusCellChanged;

    public DataCheckHelper(SheetPresenter presenter, Entity.RowObj[] map, SheetRowsData sheetRowsData, String[][] mainData, int[] columnsType, SheetView sheetView, Rtx rtx, int leftFreeze, ArrayList<ColumnDescription> columnDescriptionList, ArrayList<Integer> illegalStatePosList) {
        mSheetPresenter = presenter;
        mShowObjects = map;
        mSheetRowsData = sheetRowsData;
        mMainData = mainData;
        mColumnsType = columnsType;
        mSheetView = sheetView;
        mRtx = rtx;
        mLeftFreeze = leftFreeze;
        mColumnDescriptionList = columnDescriptionList;
        mIllegalStatePosList = illegalStatePosList;
        mainSheetRow = map.length;
        mainSheetColumn = columnsType.length;
        mIllegalTipsHashMap = new HashMap<Integer, String>();
    }

    /**
     * Fills every shown row's statistic columns at load time. Changes are stored without being
     * recorded, and "0" results are kept.
     */
    public void startUpParseSheetLogicExpression() {
        for (int m = 0; m < mainSheetRow; m++) {
            startUpParseLogicalExpressionInRow(m);
        }
    }


    private void startUpParseLogicalExpressionInRow(int m) {
        for (int i = mLeftFreeze; i < mColumnDescriptionList.size(); i++) {
            ColumnDescription fieldInfoASCs = mColumnDescriptionList.get(i);
            if (fieldInfoASCs.isStatColumn()) {
                String logicId = fieldInfoASCs.getAttributeOfColumnDes("v");
                int j = i - mLeftFreeze;
                String ci = fieldInfoASCs.getAttributeOfColumnDes("ci");
                String exResult = parseSheetExpressionByIndex(m, ci, logicId);
                Entity.RowObj rowObj = mShowObjects[m];
                int index = rowObj.RowIndex;
                // The grid is indexed by view row m, while SheetRowsData is keyed by the row's
                // whole-data RowIndex.
                mMainData[m][i - mLeftFreeze] = exResult;
                initUpdateDataInSheetRowsData(index, ci, exResult);
            }
        }
    }

    /**
     * Recomputes the statistic columns of view row m after an edit. Each result is put into
     * realTimeData before the next column is evaluated, so later expressions see earlier results
     * of the same pass. Changes are recorded through updateRowData, and the full map is then
     * passed to mSheetView.onDataParsed.
     */
    public void parseLogicalExpressionInRow(int m) {
        HashMap<String, String> realTimeData = new HashMap<String, String>();
        for (int i = mLeftFreeze; i < mColumnDescriptionList.size(); i++) {
            ColumnDescription fieldInfoASCs = mColumnDescriptionList.get(i);
            if (fieldInfoASCs.isStatColumn()) {
                String logicId = fieldInfoASCs.getAttributeOfColumnDes("v");
                int j = i - mLeftFreeze;
                String ci = fieldInfoASCs.getAttributeOfColumnDes("ci");
                String exResult = parseSheetExpressionByIndex(m, ci, logicId, realTimeData);
                // A zero result is stored and shown as empty, unlike the start-up pass.
                if (exResult.equals("0")) {
                    exResult = "";
                }
                Entity.RowObj rowObj = mShowObjects[m];
                int index = rowObj.RowIndex;
                realTimeData.put(ci, exResult);
                mMainData[m][i - mLeftFreeze] = exResult;
                updateDataInSheetRowsData(index, ci, exResult);
            }
        }
        //将计算结果回调给mSheetView
        mSheetView.onDataParsed(realTimeData);

    }

    /**
     * alias is ignored, and logicalExpression is passed as the expression itself without the "le:"
     * lookup.
     */
    public String startUpCheckHighLight(int i, int alias, String attr, String logicalExpression) {
        return parseSheetExpression(i, attr, logicalExpression);
    }

    private String parseSheetExpression(int m, String ci, String exId) {
        return parseSheetExpression(m, ci, exId, null);
    }

    /**
     * Gets the row's dictionary data merged with the presenter's init map. If realTimeData is
     * given, each entry whose Itemcode has a non-empty value there has its Itemname replaced by
     * that value before parsing.
     */
    private String parseSheetExpression(int m, String ci, String exId, HashMap<String, String> realTimeData) {
        Entity.RowObj rowObj = mShowObjects[m];
        int index = rowObj.RowIndex;
        Entity.DictionaryObj[] rowData = mSheetRowsData.getRowDataByRowIndexWithInitData(index, mSheetPresenter.getInitHashMap());
        if(realTimeData != null && rowData != null){
            for(Entity.DictionaryObj dictionaryObj : rowData){
                String realTimeItemCode = realTimeData.get(dictionaryObj.Itemcode);
                if(!TextUtils.isEmpty(realTimeItemCode)){
                    dictionaryObj.Itemname = realTimeItemCode;
                }
            }
        }
        ExpressionParser parser = new ExpressionParser(null, rowData);
        String result = parser.parse(ci, exId);
        Log.d(TAG, "result is : " + result);
        return result;
    }

    private String parseSheetExpressionByIndex(int m, String ci, String exIndex) {
        return parseSheetExpressionByIndex(m, ci, exIndex, null);
    }

    /**
     * exIndex must be non-null because startsWith is called on it. For example, "le:12" looks up
     * "12" in mRtx.leMap, while any other form, or a bare "le:", evaluates an empty expression.
     */
    private String parseSheetExpressionByIndex(int m, String ci, String exIndex, HashMap<String, String> realTimeData) {
        String le = "";
        if (exIndex.startsWith("le:") && exIndex.length() > 3) {
            le = mRtx.leMap.get(exIndex.substring(3));
        }
        return parseSheetExpression(m, ci, le, realTimeData);
    }

    private void updateDataInSheetRowsData(int index, String key, String value) {
        mSheetRowsData.updateRowData(index, key, value);
    }

    private void initUpdateDataInSheetRowsData(int index, String key, String value) {
        mSheetRowsData.updateRowDataNotRecordChange(index, key, value);
    }


    /**
     * Drops type and evaluates without realtime data. The callers pass null as tag, so ci reaches
     * the parser as null.
     */
    private String getResultByExpressionParser(int rowInViewAdapter, int type, String tag, String leId) {
        return getResultByExpressionParser(rowInViewAdapter, tag, leId, null);
    }

    private String getResultByExpressionParser(int rowInViewAdapter, String tag, String leId, HashMap<String, String> realTimeData) {
        return parseSheetExpressionByIndex(rowInViewAdapter, tag, leId, realTimeData);
    }

    /**
     * Decodes the flat position into view row and column. Example: with 5 columns, position 12 is
     * row 2, column 2. The expression check runs only when both tag and le are non-empty. A "0"
     * result shows the tip, marks the cell illegal and returns false, and any other result clears
     * the mark.
     */
    public boolean checkDateLegalityByLinkedExpression(int position) {
        int rowIndexInViewAdapter = position / mainSheetColumn;
        int columnIndexInViewAdapter = position % mainSheetColumn;
        String le = "";
        String tiplab = "";
        int key = columnIndexInViewAdapter;
        // A non-empty tag records an entry for this position in the tip map.
        String tag = getExtraDataKey(key, "date");
        if (tag != null && !tag.equals("")) {
            Object obj = mRtx.getPresenterById(tag);
            mIllegalTipsHashMap.put(position, tiplab);
        }
        if (tag != null && !tag.equals("") && !le.equals("")) {
            String exResult = "";
            if (tag != null && !"".equals(tag)) {
                exResult = getResultByExpressionParser(rowIndexInViewAdapter, key, null, le);
            }
            if (exResult.equals("0")) {
                mRtx.showSysMes(tiplab);
                addIllegalStateCellPos(position);
                return false;
            } else
                removeFromIllegalStateList(position);
        }

        return true;
    }

    /**
     * Reads the "h" attribute of the description at column + mLeftFreeze. Example: with h
     * "cp:abc", label "cp" gives "abc" and label "date" gives the whole "cp:abc". A blank h, or
     * one without a colon, gives null.
     */
    public String getExtraDataKey(int columnIndexInViewAdapter, String lable) {
        String tag = null;
        int fieldTag = columnIndexInViewAdapter + mLeftFreeze;
        String h = mColumnDescriptionList.get(fieldTag).getAttributeOfColumnDes("h");
        if (StringUtil.isNotBlank(h)) {
            if (h.contains(":")) {
                if (h.split(":")[0].equals(lable)) {
                    tag = h.split(":")[1];
                } else
                    tag = h;
            }
        }
        return tag;
    }

    /**
     * Compares in whole-data coordinates, so the position is converted first.
     */
    public boolean isInIllegalStateList(int position) {
        int posInWholeData = posInAllData(position);
        //当前位置是不合法的
        if (mIllegalStatePosList.contains(posInWholeData)) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the view row with the row's RowIndex and treats that index as 1-based. Example:
     * with 5 columns, position 12 is view row 2, column 2, and if that row's RowIndex is 7 the
     * result is (7 - 1) * 5 + 2 = 32.
     */
    private int posInAllData(int position) {
        int posInViewAdapter = position;
        int rowIndexInViewAdapter = posInViewAdapter / mainSheetColumn;
        int columnIndexInViewAdapter = posInViewAdapter % mainSheetColumn;
        Entity.RowObj rowViewAdapter = mShowObjects[rowIndexInViewAdapter];
        int rowIndexInTotal = rowViewAdapter.RowIndex;
        return (rowIndexInTotal - 1) * mainSheetColumn + columnIndexInViewAdapter;
    }

    /**
     * 是否有未修改的非法数据
     */
    public boolean isContainIllegalData() {
        return !mIllegalStatePosList.isEmpty();
    }

    /**
     * The membership check keeps duplicates out of the list.
     */
    public void addIllegalStateCellPos(int position) {
        if (!isInIllegalStateList(position)) {
            int posInAllData = posInAllData(position);
            mIllegalStatePosList.add(posInAllData);
        }
    }

    public void removeFromIllegalStateList(int position) {
        if (isInIllegalStateList(position)) {
            int posInAllData = posInAllData(position);
            // Boxing to Integer selects remove(Object). A raw int would remove by list index
            // instead.
            mIllegalStatePosList.remove(Integer.valueOf(posInAllData));
        }
    }

    /**
     * A click checks the cell being left, meaning the previous focus.
     */
    public boolean checkLegalityWhenClick() {
        return checkPreviousFocusLegality();
    }

    /**
     * A scroll checks the cell that still holds focus.
     */
    public boolean checkLegalityWhenScroll() {
        return checkCurrentFocusLegality();
    }

    private boolean checkPreviousFocusLegality() {
        int prePos = mSheetView.getPreFocus();
        // Only edit-text cells are checked, and -1 means no focus, so both cases count as legal.
        if (prePos != -1 && mSheetView.getPreFocusType() == SheetStyle.TYPE_EDIT_TEXT) {
            String text = mSheetView.getCellDataByPos(prePos);
            return checkLegalityByLinkedExpression(prePos, text);
        }
        return true;
    }

    public boolean checkCurrentFocusLegality() {
        int prePos = mSheetView.getCurrentFocus();
        if (prePos != -1 && mSheetView.getCurrentFocusType() == SheetStyle.TYPE_EDIT_TEXT) {
            String text = mSheetView.getCellDataByPos(prePos);
            return checkLegalityByLinkedExpression(prePos, text);
        }
        return true;
    }

    /**
     * Empty or null text is always legal, so clearing a cell never fails the check.
     */
    private boolean checkLegalityByLinkedExpression(int position, String text) {
        if (text == null || text.equals("")) {
            return true;
        } else {
            return checkNumLegalityByLinkedExpression(position);
        }
    }

    private boolean checkNumLegalityByLinkedExpression(int position) {
        int rowIndexInViewAdapter = position / mainSheetColumn;
        int columnIndexInViewAdapter = position % mainSheetColumn;
        String le = "";
        String tiplab = "";
        String tag = null;

        // The tag lookup is skipped when the previous focus is a date cell, because dates are
        // handled by the "date" label check instead.
        if (mSheetView.getPreFocusType() != SheetStyle.TYPE_DATE) {
            tag = getExtraDataKey(columnIndexInViewAdapter, "cp");
            if (tag != null && !tag.equals("")) {
                Object obj = mRtx.getPresenterById(tag);
            }
        }

        if (tag != null && !tag.equals("") && !le.equals("")) {
            String exResult = "";
            if (tag != null && !"".equals(tag)) {
                exResult = getResultByExpressionParser(rowIndexInViewAdapter, columnIndexInViewAdapter, null, le);
            }
            if (exResult.equals("0")) {
                mRtx.showSysMes(tiplab);
                addIllegalStateCellPos(position);
                return false;
            } else
                removeFromIllegalStateList(position);
        }

        return true;
    }

    /*
    * 获取焦点位置改变，需要重新重新解析数据的逻辑公式
    * */
    public HashMap<String, String> getChangedDataByLogicalExpression() {
        // With no focus (-1), integer division truncates to row 0, so that row is evaluated.
        int focusPosition = mSheetView.getCurrentFocus();
        int row = focusPosition / mainSheetColumn;
        return parseDataByRow(row);
    }

    /**
     * Evaluates the row's statistic columns into a fresh map without touching mMainData or
     * SheetRowsData. Each result is chained into later expressions through the same map, and "0"
     * results are returned as they are.
     */
    private HashMap<String, String> parseDataByRow(int editedRowIndex) {
        HashMap<String, String> resultHashMap = new HashMap<String, String>();
        for (int i = mLeftFreeze; i < mColumnDescriptionList.size(); i++) {
            ColumnDescription fieldInfoASCs = mColumnDescriptionList.get(i);
            if (fieldInfoASCs.isStatColumn()) {
                String logicId = fieldInfoASCs.getAttributeOfColumnDes("v");
                int j = i - mLeftFreeze;
                String ci = fieldInfoASCs.getAttributeOfColumnDes("ci");
                String exResult = parseSheetExpressionByIndex(editedRowIndex, ci, logicId, resultHashMap);
                resultHashMap.put(ci, exResult);
            }
        }
        return resultHashMap;
    }

    public boolean isCurrentFocusCellChanged() {
        return mCurrentFocusCellChanged;
    }

    public void setCurrentFocusCellChanged(boolean focusCellChanged) {
        mCurrentFocusCellChanged = focusCellChanged;
    }
}
