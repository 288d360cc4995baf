/*
 * Keeps a sheet's display arrays (top-left corner, header, body, side and footer) and maps each
 * body row to a row in a SheetRowsData store, so a cell edit is written both to the body array and
 * to that store. The store row comes from mRowIndexOfMainData[row] and the field name from
 * mainKey[column]. Linked extra data is fetched from the presenter on demand and cached by key.
 * Most query methods pass their arguments straight to SheetRowsData, which builds the row vectors
 * and dictionary arrays.
 */
package com.ixrenix.quarora.sheet.dataset;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.CaseInsensitiveHashMap;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class DataSet {

    /**
     * Supplies the context, the extra-data keys, the upload-key checks and the primary column.
     */
    private SheetPresenter sheetPresenter;

    private Activity activity;
    /** 左上角数据 **/
    private String[] leftTopData;
    /** 顶部数据 **/
    private String[] topData;
    /**
     * 与主体各类数据一一对应
     * 
     * <pre>
     * 作用:
     * 一行数据中包括:
     * 1.多列数据，每一列数据对应一个Key、一个索引
     * 2.多列数据对应的Key
     * 
     * 所以通过索引获取到对应的Key，再通过Key,得到相应的值
     * </pre>
     * 
     */
    private String[] mainKey;

    /**
     * Indexed [row][column]: the column index also indexes mainKey, and the row index also indexes
     * mRowIndexOfMainData, so these three arrays must stay aligned.
     */
    private String[][] mainData;
    /** 侧边数据 **/
    private String[][] leftData;
    /** 底部数据 **/
    private String[] bottomData;

    private final static String TAG = "DataSet";

    private int rowCount;
    /**
     * Bounds the scan in isMaxTextColumnPerRow, so it should not exceed the length of any body
     * row.
     */
    private int columnCount;

    /**
     * Computed once in the constructor, for example 5 rows times 4 columns gives 20; later edits
     * do not change it.
     */
    private int totalCellCounts;

    private SheetRowsData mSheetRowsData;

    /**
     * 主体数据中的每一行数据对应于mSheetRowsData中的某一行的索引
     */
    private int[] mRowIndexOfMainData;

    /**
     * Raw map used as a cache from extra-data key to linked data. If the presenter returned null,
     * the stored null reads back as a miss, so that key is fetched again on the next call.
     */
    private HashMap extraData;
    
    private DataCheckHelper mDataCheckHelper;

    /**
     * Stores the given array references as they are, without copying them; sheet must be non-null
     * because its context is read straight away.
     */
    public DataSet(SheetPresenter sheet, String[] leftTopData, String[] topData, String[] mainKey, String[][] mainData,
            String[][] leftData, String[] bottomData, SheetRowsData sheetRowsData, int[] rowIndexOfMainData,
            int rowCount, int columnCount, DataCheckHelper dataCheckHelper) {
        this.sheetPresenter = sheet;
        this.activity = sheet.getContext();

        this.leftTopData = leftTopData;
        this.topData = topData;
        this.mainKey = mainKey;
        this.mainData = mainData;
        this.leftData = leftData;
        this.bottomData = bottomData;
        this.mSheetRowsData = sheetRowsData;
        this.mRowIndexOfMainData = rowIndexOfMainData;
        this.extraData = new HashMap();
        this.mDataCheckHelper = dataCheckHelper;

        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.totalCellCounts = columnCount * rowCount;
    }

    /**
     * 将dp转成px
     * 
     * @param dp
     * @return
     */
    public int dp2Pixel(int dp) {
        // DIP conversion multiplies by the display density and the cast truncates: 7 dp at density
        // 1.5 gives 10.5, stored as 10 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources()
                .getDisplayMetrics());
        return px;
    }

    /**
     * 返回主体数据
     * 
     * @return
     */
    public String getPlainText(int row, int column) {
        // No bounds check; the cell may be null.
        return mainData[row][column];
    }

    /**
     * The cache is keyed only by the column's key, so once a key is cached, a later call with a
     * different type gets the value cached first.
     */
    public Object getLinkedData(int type, int column) {
        String key = sheetPresenter.getExtraDataKey(column, "s");
        Object linkedDatas = extraData.get(key);

        if (linkedDatas == null) {
            linkedDatas = sheetPresenter.getExtraData(type, key);
            extraData.put(key, linkedDatas);
        }

        return linkedDatas;
    }

    /**
     * A null key gives false without asking the presenter; unlike getLinkedData, the result is not
     * cached.
     */
    public boolean isUploadKey(int type, int column) {
        boolean isUploadKey;
        String key = sheetPresenter.getExtraDataKey(column, "s");
        if (key != null) {
            isUploadKey = sheetPresenter.isUploadKey(type, key);
        } else {
            isUploadKey = false;
        }
        return isUploadKey;
    }

    /**
     * 更新表格中主体数据，并同步至行数据
     * 
     * @param row
     * @param column
     * @param value
     */
    public void updateSheetMainData(int row, int column, String value) {
        // The display array is written before the row store, so the sheet shows the new value even
        // if the store update fails afterwards.
        mainData[row][column] = value;

        // 获取改变值的行号
        int index = mRowIndexOfMainData[row];
        // 获取该列对应的Key
        String key = mainKey[column];
        // 执行HashMap更新
        mSheetRowsData.updateRowData(index, key, value);

        Log.d(TAG, "update data row: " + row + " column: " + column + " rowIndex: " + index + " value: " + value);
    }

    /**
     * Same steps as updateSheetMainData, except that the store is updated through
     * updateRowDataNotRecordChange.
     */
    public void updateSheetDataNorRecordChange(int row, int column, String value) {
        mainData[row][column] = value;

        // 获取改变值的行号
        int index = mRowIndexOfMainData[row];
        // 获取该列对应的Key
        String key = mainKey[column];
        // 执行HashMap更新
        mSheetRowsData.updateRowDataNotRecordChange(index, key, value);

        Log.d(TAG, "update data row: " + row + " column: " + column + " rowIndex: " + index + " value: " + value);
    }

    /**
     * 修改HashMap中某个Key值的方法
     * 
     * @param row
     * @param column
     * @param isKey
     * @param key
     * @param value
     */
    public void updateSheetMainDataWithKey(int row, int column, boolean isKey, String key, String value) {
        // The array cell gets value, while the store receives the column's own key along with the
        // caller's key and isKey flag, and decides how to apply them.
        mainData[row][column] = value;

        // 获取改变值的行号
        int index = mRowIndexOfMainData[row];
        // 获取该列对应的Key
        String thisKey = mainKey[column];
        // 执行HashMap更新
        mSheetRowsData.updateRowDataWithKey(index, thisKey, isKey, key, value);

        Log.d(TAG, "update data row: " + row + " column: " + column + " rowIndex: " + index + " isKey: " + isKey
                + " Key: " + key + " value: " + value);
    }

    /**
     * 根据主体数据中的行号找到其在RowsData中对应的行号
     * 
     * @param row
     * @return
     */
    public int getRowIndexOfSpecificRow(int row) {
        // No bounds check; row is a body-array row, not a store row.
        return mRowIndexOfMainData[row];
    }

    /**
     * 返回key在mainKey中最后一次出现的索引，未找到时返回-1
     * 
     * @param key
     * @return
     */
    public int getIndexByKey(String key) {
        // The loop does not stop at a match, so the last match wins: with mainKey {"a","b","a"},
        // key "a" gives 2. key must be non-null, because key.equals is called on it.
        int result = -1;
        for (int i = 0; i < mainKey.length; i++) {
            if (key.equals(mainKey[i])) {
                result = i;
            }
        }
        return result;
    }

    /**
     * 将HashMap中的数据同步到行对象
     */
    public void syncAllDataFromHashMapToRowObj() {
        // Pushes the key-value maps into the store's row objects; call it after edits if code
        // reads those objects.
        mSheetRowsData.syncHashMapToRowObjs();
    }

    /**
     * 获取变更过的行数据
     * 
     * @param initValues
     * @return
     */
    public Vector<CaseInsensitiveHashMap> getSheetChangedRowsData(CaseInsensitiveHashMap initValues) {
        return mSheetRowsData.getChangedRowsData(initValues);
    }

    public Vector<CaseInsensitiveHashMap> getSheetAllRowsData(CaseInsensitiveHashMap initValues) {
        return mSheetRowsData.getAllRowsData(initValues);
    }

    /**
     * 根据行号获取对应的数据集合
     * 
     * @param rows
     *            参数列表为多个HashMap的索引
     * @return
     */
    public Vector<CaseInsensitiveHashMap> getRowsDataByList(CaseInsensitiveHashMap initValues, ArrayList<Integer> rows) {
        return mSheetRowsData.getRowsDataByList(initValues, rows);
    }

    public Vector<CaseInsensitiveHashMap> getRowsDataByPrimaryAndChangedList(CaseInsensitiveHashMap initValues,
            ArrayList<Integer> rowList) {
        // Calls getRowsDataByPrimaryList, whereas the dictionary overload of the same name calls
        // getRowsDataByPrimaryAndChangedList.
        return mSheetRowsData.getRowsDataByPrimaryList(initValues, rowList);
    }

    /**
     * 获取经过处理并检查后的数据
     * 
     * @param initValues
     * @param keys
     * @param filterHashMap
     * @return
     */
    public Vector<CaseInsensitiveHashMap> getRowsDataChecked(CaseInsensitiveHashMap initValues, String[] keys,
            HashMap<String, String> filterHashMap) {
        return mSheetRowsData.getRowsDataByFilterHashMap(initValues, keys, filterHashMap);
    }

    /**
     * This overload limits output to the given dictionary keys; the next one passes no key list.
     */
    public Vector<Entity.DictionaryObj[]> getSheetChangedRowsDataDic(CaseInsensitiveHashMap initValues, String[] dictionary) {
        return mSheetRowsData.getChangedRowsDataOfDictionary(initValues, dictionary);
    }

    public Vector<Entity.DictionaryObj[]> getSheetChangedRowsDataDic(CaseInsensitiveHashMap initValues) {
        return mSheetRowsData.getChangedRowsDataOfDictionary(initValues);
    }

    /**
     * 获取全部行数据为数组模式
     * 
     * @param initValues
     * @param keys
     * @return
     */
    public Vector<Entity.DictionaryObj[]> getSheetAllRowsDataDic(CaseInsensitiveHashMap initValues, String[] keys) {
        return mSheetRowsData.getAllRowsDataOfDictionary(initValues, keys);
    }

    public Vector<Entity.DictionaryObj[]> getSheetAllRowsDataDic(CaseInsensitiveHashMap initValues) {
        return mSheetRowsData.getAllRowsDataOfDictionary(initValues);
    }

    /**
     * 根据对应的数组List进行数组的返回，按行号
     * 
     * @param initValues
     * @param keys
     * @param rowsList
     * @return
     */
    @Deprecated
    public Vector<Entity.DictionaryObj[]> getRowsDataOfDictionaryByList(CaseInsensitiveHashMap initValues,
            String[] keys, ArrayList<Integer> rowsList) {
        return mSheetRowsData.getRowsDataOfDictionaryByList(initValues, keys, rowsList);
    }

    /**
     * 获取经过校验过的数据组，并将其转换成数组
     * 
     * @param initValues
     * @param keys
     * @param filterHashMap
     * @return
     */
    public Vector<Entity.DictionaryObj[]> getRowsDataOfDictionaryChecked(CaseInsensitiveHashMap initValues,
            String[] keys, HashMap<String, String> filterHashMap) {
        return mSheetRowsData.getRowsDataOfDictionaryByFilterHashMap(initValues, keys, filterHashMap);
    }

    public Vector<Entity.DictionaryObj[]> getRowsDataByPrimaryAndChangedList(CaseInsensitiveHashMap initValues, String[] keys, ArrayList<Integer> filterList) {
        return mSheetRowsData.getRowsDataByPrimaryAndChangedList(initValues, keys, filterList);
    }

    /**
     * 根据行号获取对应的数据数组
     * 
     * @param rowIndex
     * @return
     */
    public Entity.DictionaryObj[] getRowDataByRowIndex(int rowIndex) {
        return mSheetRowsData.getRowDataByRowIndex(rowIndex);
    };

    /**
     * 判断该列是否为该行中文本最长的列
     * 
     * @param row
     * @param column
     * @return
     */
    public boolean isMaxTextColumnPerRow(int row, int column) {
        // Starts true and becomes false only when some other cell is strictly longer, so ties keep
        // it true: for row {"ab","abc","xyz"}, column 1 gives true, and column 0 gives false at i
        // = 1. Null cells are skipped, and a null target cell skips every comparison, so the
        // result is true.
        boolean result = true;
        for (int i = 0; i < columnCount; i++) {
            if (mainData[row][i] == null || mainData[row][column] == null) {
                continue;
            }
            if (mainData[row][i].length() > mainData[row][column].length() && i != column) {
                result = false;
                break;
            }
        }
        return result;
    }
    
    /**
     * position is passed to the helper unchanged; what it indexes is defined by the helper.
     */
    public boolean isDataIllegal(int position) {
        return mDataCheckHelper.isInIllegalStateList(position);
    }
    
    public DataCheckHelper getDataCheckHelper() {
        return this.mDataCheckHelper;
    }

    public int getPrimaryColumn() {
        return sheetPresenter.getPrimaryColumn();
    }

    /**
     * Returns the live array, so writes through it skip the row-store sync done by the update
     * methods.
     */
    public String[][] getMainData() {
        return mainData;
    }

    public String[][] getLeftData() {
        return leftData;
    }

    public String[] getTopData() {
        return topData;
    }

    public Activity getActivity() {
        return activity;
    }

    public String[] getLeftTopData() {
        return leftTopData;
    }

    public String[] getBottomData() {
        return bottomData;
    }

    /**
     * Returns the live key array that getIndexByKey and the update methods read.
     */
    public String[] getMainKey() {
        return mainKey;
    }
}
