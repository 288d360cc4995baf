/*
 * Keeps one sheet's rows as a list of case-insensitive maps from field code to dictionary entry,
 * built once from the row objects passed to the constructor. Callers edit cells through the update
 * methods, addressing rows by 1-based index, and each recorded edit adds that row to a
 * current-change list and a history-change list. The read methods return rows either as merged
 * maps or as arrays of dictionary entries. Each one first overlays a caller-supplied initial map,
 * where values already in the row take priority over initial values. syncHashMapToRowObjs clears
 * only the current-change list, so the history list keeps every row ever edited through the
 * recording methods.
 */
package com.ixrenix.quarora.sheet.dataset;

import android.util.Log;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.CaseInsensitiveHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * sheet表格对应的数据
 */
public class SheetRowsData {
    private static final String TAG = "SheetRowsData";
    /**
     * 所有的元数据
     */
    private Entity.RowObj[] mAllRowObjs;
    /**
     * 所有的key value的hashmap形式的数据
     */
    private ArrayList<CaseInsensitiveHashMap> mAllDataHashMapList;
    /**
     * 当前操作过的行索引的集合，会在 {@link #syncHashMapToRowObjs()} 中清空
     */
    private ArrayList<Integer> mCurrentChangeRowsList;
    /**
     * 历史操作过的行索引的集合。每次修改都会记录
     */
    private ArrayList<Integer> mHistoryChangeRowsList;

    /**
     * 构造函数
     *
     * @param allRowObjs sheet中存储的所有数据的集合
     */
    public SheetRowsData(Entity.RowObj[] allRowObjs) {
        // The array is kept only so findRowByRowIndex can search it by RowIndex; reads and edits
        // go through the map list built below.
        mAllRowObjs = allRowObjs;

        mAllDataHashMapList = new ArrayList<>();
        mCurrentChangeRowsList = new ArrayList<>();
        mHistoryChangeRowsList = new ArrayList<>();

        if (allRowObjs.length > 0) {
            // The column count is taken from the first row only, so every later row must have at
            // least this many Values or the inner loop throws.
            int valueLength = allRowObjs[0].Values.length;

            for (Entity.RowObj tempObj : allRowObjs) {
                CaseInsensitiveHashMap hashMap = new CaseInsensitiveHashMap();

                // When two columns share an Itemcode (compared without regard to case), the later
                // column replaces the earlier one in the row's map.
                for (int i = 0; i < valueLength; i++) {
                    String key = tempObj.Values[i].Itemcode;
                    Entity.DictionaryObj value = tempObj.Values[i];
                    hashMap.put(key, value);
                }

                // The list position is the row's 1-based index minus one, so index 1 refers to
                // element 0.
                mAllDataHashMapList.add(hashMap);
            }
        }
    }

    /**
     * 根据绝对行号,字段值更新rowdata数据
     * 同时会更新mHistoryChangeRowsList 和 mCurrentChangeRowsList
     *
     * @param rowIndex
     * @param key
     * @param newValue 新值
     */
    public void updateRowData(int rowIndex, String key, String newValue) {

        // The contains checks keep each row index once, in the order it was first edited; editing
        // row 3 twice still leaves a single 3 in both lists.
        if (!mCurrentChangeRowsList.contains(rowIndex)) {
            mCurrentChangeRowsList.add(rowIndex);
        }

        if (!mHistoryChangeRowsList.contains(rowIndex)) {
            mHistoryChangeRowsList.add(rowIndex);
        }

        updateData(rowIndex, key, newValue);
    }

    /**
     * 根据绝对行号,字段值更新rowdata数据
     * 同时不更新mHistoryChangeRowsList 和 mCurrentChangeRowsList
     *
     * @param rowIndex
     * @param key
     * @param newValue 新值
     */
    public void updateRowDataNotRecordChange(int rowIndex, String key, String newValue) {

        // Used for edits that should not show up in getChangedRowsData or the other change-based
        // reads.
        updateData(rowIndex, key, newValue);
    }

    private void updateData(int rowIndex, String key, String newValue) {
        // An index of 0 or one past the last row throws IndexOutOfBoundsException.
        CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);
        Entity.DictionaryObj obj = hashMap.get(key);
        // An existing entry is changed in place, so any caller still holding that DictionaryObj
        // sees the new Itemname.
        if (obj != null) {
            obj.Itemname = newValue;
        } else {
            // An unknown key adds a new column to this row only; other rows do not get it.
            Entity.DictionaryObj newObj = new Entity.DictionaryObj(newValue, key);
            hashMap.put(key, newObj);
        }
    }

    /**
     * 根据行号,键字段值更新rowdata数据
     * 该函数也会根据需要全量增加 mCurrentChangeRowsList mHistoryChangeRowsList
     *
     * @param rowIndex            绝对行号
     * @param SecondaryFieldCode2 关键字段
     * @param isSecondaryKey      true:SecondaryFieldCode2为关键字段
     * @param key                 更新的字段值对应的key
     * @param value               新值
     */
    public void updateRowDataWithKey(int rowIndex, String SecondaryFieldCode2, boolean isSecondaryKey, String key, String value) {
        if (!mCurrentChangeRowsList.contains(rowIndex)) {
            mCurrentChangeRowsList.add(rowIndex);
        }

        if (!mHistoryChangeRowsList.contains(rowIndex)) {
            mHistoryChangeRowsList.add(rowIndex);
        }

        // Unlike updateData, this never adds an entry: if SecondaryFieldCode2 is absent, the row
        // is still marked as changed but nothing is written.
        CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);
        Entity.DictionaryObj obj = hashMap.get(SecondaryFieldCode2);
        if (obj != null) {
            obj.Itemname = value;
            // When isSecondaryKey is true, Itemname ends up as key and extendcode as value, so the
            // value assignment just above is replaced.
            if (isSecondaryKey) {
                obj.Itemname = key;
                obj.extendcode = value;
            }
        }
    }

    /**
     * 根据索引,获取当前rowdata的数据
     * 该函数 ** 不 ** 会根据需要全量增加 mCurrentChangeRowsList mHistoryChangeRowsList
     *
     * @param rowIndex 绝对行号（从1开始，即rowIndex==1表示表格第一行）
     */
    public Entity.DictionaryObj[] getRowDataByRowIndex(int rowIndex) {
        CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);
        // The entries come out in the map's iteration order, not in the sheet's column order.
        Vector<Entity.DictionaryObj> result = hashMap2DictionaryObj(hashMap);
        return result.toArray(new Entity.DictionaryObj[0]);
    }


    /**
     * 根据索引,获取当前rowdata的数据
     * <p>
     * 该函数 ** 不 ** 会根据需要全量增加 mCurrentChangeRowsList mHistoryChangeRowsList
     *
     * @param rowIndex 绝对行号（从1开始，即rowIndex==1表示表格第一行）
     */
    public Entity.DictionaryObj[] getRowDataByRowIndexWithInitData(int rowIndex, CaseInsensitiveHashMap initHashMap) {
        CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);
        // The initial map only fills fields the row lacks, so a row value "A" for code x beats an
        // initial value "B" for x.
        CaseInsensitiveHashMap resultHashMap = mergeTwoHashMaps(initHashMap, hashMap);

        Vector<Entity.DictionaryObj> result = hashMap2DictionaryObj(resultHashMap);
        return result.toArray(new Entity.DictionaryObj[0]);
    }

    /**
     * 获得变化过的所有行的数据
     */
    public Vector<CaseInsensitiveHashMap> getChangedRowsData(CaseInsensitiveHashMap initHashMap) {
        Vector<CaseInsensitiveHashMap> tempRow = new Vector<>();

        // Reads the history list, not the current list, so rows edited before the last
        // syncHashMapToRowObjs are still included.
        for (int i = 0; i < mHistoryChangeRowsList.size(); i++) {
            int rowIndex = mHistoryChangeRowsList.get(i);
            CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);
            CaseInsensitiveHashMap dataMap = mergeTwoHashMaps(initHashMap, hashMap);
            tempRow.add(dataMap);
        }
        return tempRow;
    }

    /**
     * The returned maps follow the order of the given list, and an index that appears twice yields
     * two maps.
     */
    public Vector<CaseInsensitiveHashMap> getRowsDataByList(CaseInsensitiveHashMap initHashMap, ArrayList<Integer> list) {
        Vector<CaseInsensitiveHashMap> tempRow = new Vector<>();

        for (int i = 0; i < list.size(); i++) {
            int rowIndex = list.get(i);
            CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);
            CaseInsensitiveHashMap dataMap = mergeTwoHashMaps(initHashMap, hashMap);
            tempRow.add(dataMap);
        }
        return tempRow;
    }

    public Vector<CaseInsensitiveHashMap> getRowsDataByPrimaryList(CaseInsensitiveHashMap initHashMap, ArrayList<Integer> primaryList) {
        // The primary indexes come first, followed by any edited rows not already present. For
        // example, primary [2,5] and history [5,7] give [2,5,7].
        ArrayList<Integer> list = new ArrayList<Integer>(primaryList);
        for (Integer rowIndex : mHistoryChangeRowsList) {
            if (!list.contains(rowIndex)) {
                list.add(rowIndex);
            }
        }
        return getRowsDataByList(initHashMap, list);
    }

    /**
     * 获取所有的行数据，并合并初始数据
     */
    public Vector<CaseInsensitiveHashMap> getAllRowsData(CaseInsensitiveHashMap initHashMap) {

        Vector<CaseInsensitiveHashMap> tempRow = new Vector<>();

        for (CaseInsensitiveHashMap hashMap : mAllDataHashMapList) {
            CaseInsensitiveHashMap dataMap = mergeTwoHashMaps(initHashMap, hashMap);
            tempRow.add(dataMap);
        }
        return tempRow;
    }

    /**
     * 根据条件过滤行数据
     */
    public Vector<CaseInsensitiveHashMap> getRowsDataByFilterHashMap(CaseInsensitiveHashMap initHashMap, String[] keys, HashMap<String, String> filterHashMap) {

        // The keys argument does not limit which fields appear in the returned maps.
        ArrayList<Integer> rowsList = getCheckedListByFilter(filterHashMap);

        return getRowsDataByList(initHashMap, keys, rowsList);
    }

    /**
     * 获得变化过的所有行的数据（字典形式，只包含指定的key）
     * {@link #getChangedRowsData(CaseInsensitiveHashMap)}
     */
    public Vector<Entity.DictionaryObj[]> getChangedRowsDataOfDictionary(CaseInsensitiveHashMap initHashMap, String[] keys) {

        Vector<Entity.DictionaryObj[]> tempRow = new Vector<>();

        for (int i = 0; i < mHistoryChangeRowsList.size(); i++) {

            int rowIndex = mHistoryChangeRowsList.get(i);
            CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);

            // Each array holds only the requested keys plus the three standard fields that
            // generateDictionaryByHashMap always adds.
            Vector<Entity.DictionaryObj> result = generateDictionaryByHashMap(initHashMap, hashMap, keys);

            tempRow.add(result.toArray(new Entity.DictionaryObj[0]));

        }
        return tempRow;
    }

    /**
     * 获得变化过的所有行的数据（字典形式）
     * {@link #getChangedRowsData(CaseInsensitiveHashMap)}
     */
    public Vector<Entity.DictionaryObj[]> getChangedRowsDataOfDictionary(CaseInsensitiveHashMap initHashMap) {

        Vector<Entity.DictionaryObj[]> tempRow = new Vector<>();

        for (int i = 0; i < mHistoryChangeRowsList.size(); i++) {

            int rowIndex = mHistoryChangeRowsList.get(i);
            CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);

            // Without a key list, each array holds every field of the merged row.
            Vector<Entity.DictionaryObj> result = generateDictionaryByHashMap(initHashMap, hashMap);

            tempRow.add(result.toArray(new Entity.DictionaryObj[0]));

        }
        return tempRow;
    }

    /**
     * 将主索引列表已经有的变动列表合并，然后返回相应数据。
     */
    public Vector<Entity.DictionaryObj[]> getRowsDataByPrimaryAndChangedList(CaseInsensitiveHashMap initHashMap, String[] keys, ArrayList<Integer> primaryList) {

        // The input list is copied, so the caller's primaryList is not changed.
        ArrayList<Integer> list = new ArrayList<Integer>(primaryList);

        for (Integer rowIndex : mHistoryChangeRowsList) {
            if (!list.contains(rowIndex)) {
                list.add(rowIndex);
            }
        }

        return getRowsDataOfDictionaryByList(initHashMap, keys, list);
    }

    private ArrayList<Integer> getCheckedListByFilter(HashMap<String, String> filterHashMap) {
        ArrayList<Integer> rowsList = new ArrayList<>();

        // Rows are scanned in sheet order, so the result is in ascending row order.
        for (int i = 0; i < mAllDataHashMapList.size(); i++) {
            CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(i);
            // A row is kept when any single filter entry matches, not when all of them do. An
            // empty filter map therefore selects no rows.
            Iterator<Map.Entry<String, String>> it = filterHashMap.entrySet().iterator();//遍历筛选条件的filterHashMap

            while (it.hasNext()) {
                Map.Entry<String, String> MapValue = it.next();
                String filterKey = MapValue.getKey();
                String filterValue = MapValue.getValue();

                Entity.DictionaryObj value = hashMap.get(filterKey);
                // Values are compared with equals, so the match is exact and case-sensitive; a row
                // whose field is missing or whose Itemname is null never matches on that entry.
                if (value != null && value.Itemname != null && value.Itemname.equals(filterValue)) {
                    int rowIndex = i + 1;
                    rowsList.add(rowIndex);
                    // Stopping at the first matching entry means a row that matches several
                    // entries is added only once.
                    break;
                }
            }
        }
        return rowsList;
    }

    public Vector<Entity.DictionaryObj[]> getRowsDataOfDictionaryByFilterHashMap(CaseInsensitiveHashMap initHashMap, String[] keys, HashMap<String, String> filterHashMap) {

        ArrayList<Integer> rowsList = getCheckedListByFilter(filterHashMap);

        return getRowsDataOfDictionaryByList(initHashMap, keys, rowsList);
    }

    /**
     * Each index in rowsList must be between 1 and the row count, or the get call throws.
     */
    public Vector<Entity.DictionaryObj[]> getRowsDataOfDictionaryByList(CaseInsensitiveHashMap initHashMap, String[] keys, ArrayList<Integer> rowsList) {
        Vector<Entity.DictionaryObj[]> tempRow = new Vector<>();

        for (int i = 0; i < rowsList.size(); i++) {

            int rowIndex = rowsList.get(i);
            CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);

            Vector<Entity.DictionaryObj> result = generateDictionaryByHashMap(initHashMap, hashMap, keys);

            tempRow.add(result.toArray(new Entity.DictionaryObj[0]));

        }
        return tempRow;
    }

    public Vector<CaseInsensitiveHashMap> getRowsDataByList(CaseInsensitiveHashMap initHashMap, String[] keys, ArrayList<Integer> rowsList) {
        Vector<CaseInsensitiveHashMap> tempRow = new Vector<>();

        for (int i = 0; i < rowsList.size(); i++) {

            int rowIndex = rowsList.get(i);
            CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);

            CaseInsensitiveHashMap dataMap = mergeTwoHashMaps(initHashMap, hashMap);
            tempRow.add(dataMap);

        }
        return tempRow;
    }


    public Vector<Entity.DictionaryObj[]> getAllRowsDataOfDictionary(CaseInsensitiveHashMap initHashMap, String[] keys) {
        Vector<Entity.DictionaryObj[]> tempRow = new Vector<>();

        for (CaseInsensitiveHashMap hashMap : mAllDataHashMapList) {
            // The key filter and the three standard fields are applied to every row, so each array
            // has the same set of keys.
            Vector<Entity.DictionaryObj> result = generateDictionaryByHashMap(initHashMap, hashMap, keys);

            tempRow.add(result.toArray(new Entity.DictionaryObj[0]));
        }
        return tempRow;
    }


    public Vector<Entity.DictionaryObj[]> getAllRowsDataOfDictionary(CaseInsensitiveHashMap initHashMap) {
        Vector<Entity.DictionaryObj[]> tempRow = new Vector<>();

        for (CaseInsensitiveHashMap hashMap : mAllDataHashMapList) {
            Vector<Entity.DictionaryObj> result = generateDictionaryByHashMap(initHashMap, hashMap);
            tempRow.add(result.toArray(new Entity.DictionaryObj[0]));
        }
        return tempRow;
    }


    /**
     * Returns the Vector directly, not an array, so callers can keep adding entries to it.
     */
    public Vector<Entity.DictionaryObj> getSpecificRowDataWithInitData(CaseInsensitiveHashMap initHashMap, int rowIndex) {
        CaseInsensitiveHashMap hashMap = mAllDataHashMapList.get(rowIndex - 1);
        return generateDictionaryByHashMap(initHashMap, hashMap);
    }

    /**
     * Only the values are copied out; the map keys are dropped, so each entry's Itemcode is what
     * identifies its field afterwards.
     */
    private Vector<Entity.DictionaryObj> hashMap2DictionaryObj(HashMap<String, Entity.DictionaryObj> dataMap) {
        Vector<Entity.DictionaryObj> result = new Vector<>();

        new Entity();
        Iterator<Map.Entry<String, Entity.DictionaryObj>> it = dataMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Entity.DictionaryObj> MapValue = it.next();
            Entity.DictionaryObj obj = MapValue.getValue();
            result.add(obj);
        }
        return result;
    }

    private Vector<Entity.DictionaryObj> generateDictionaryByHashMap(CaseInsensitiveHashMap initHashMap, CaseInsensitiveHashMap sheetHashMap, String[] keys) {

        CaseInsensitiveHashMap dataMap = mergeTwoHashMaps(initHashMap, sheetHashMap);

        // tempKeys keeps the original spelling for lookups, while lowCaseKeys is used only to test
        // whether a standard field was already requested.
        List<String> tempKeys = new ArrayList<>();
        List<String> lowCaseKeys = new ArrayList<>();
        for (String s : keys) {
            // Blank or whitespace-only keys are skipped, so {"Name", " "} requests only Name.
            if (!s.trim().isEmpty()) {
                tempKeys.add(s);
                lowCaseKeys.add(s.toLowerCase());
            }
        }

        // Worked example: keys {"Name", "UserCode"} give the targets Name, UserCode, usernumber
        // and xwcreatetime, because UserCode already matches usercode once both are lowercased.
        if (!lowCaseKeys.contains("usernumber")) {
            tempKeys.add("usernumber");
        }
        if (!lowCaseKeys.contains("usercode")) {
            tempKeys.add("usercode");
        }
        if (!lowCaseKeys.contains("xwcreatetime")) {
            tempKeys.add("xwcreatetime");
        }
        String[] targetKeys = tempKeys.toArray(new String[tempKeys.size()]);
        // resultMap is a plain HashMap, so keys that differ only in case, such as "Name" and
        // "name", become two separate entries.
        HashMap<String, Entity.DictionaryObj> resultMap = new HashMap<>();
        for (String key : targetKeys) {
            if (dataMap.get(key) != null) {
                resultMap.put(key, dataMap.get(key));
            } else {
                // A missing field does not abort the row; it is logged and returned with an empty
                // value, so the output always has one entry per target key.
                Log.e(TAG, "fail to find data: " + key);
                resultMap.put(key, new Entity.DictionaryObj("", key));
            }
        }

        return hashMap2DictionaryObj(resultMap);
    }

    private Vector<Entity.DictionaryObj> generateDictionaryByHashMap(CaseInsensitiveHashMap initHashMap, CaseInsensitiveHashMap sheetHashMap) {

        CaseInsensitiveHashMap dataMap = mergeTwoHashMaps(initHashMap, sheetHashMap);

        return hashMap2DictionaryObj(dataMap);
    }

    /**
     * 以B为基准，将A合并进去
     */
    private CaseInsensitiveHashMap mergeTwoHashMaps(CaseInsensitiveHashMap hashMapA, CaseInsensitiveHashMap hashMapB) {

        CaseInsensitiveHashMap resultHashMap = new CaseInsensitiveHashMap();

        // Entries from B go in first, and A can only add codes that B lacks, so B always wins on a
        // conflict.
        resultHashMap.putAll(hashMapB);

        Iterator<Map.Entry<String, Entity.DictionaryObj>> it = hashMapA.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Entity.DictionaryObj> MapValue = it.next();
            Entity.DictionaryObj obj = MapValue.getValue();
            // The key is taken from the entry's own Itemcode rather than from the map key, so an
            // entry filed under a different key is merged under its Itemcode.
            String aKey = obj.Itemcode;
            String aValue = obj.Itemname;

            Entity.DictionaryObj obj2 = resultHashMap.get(aKey);
            if (obj2 == null) {
                // A fresh object is created for each initial value, so later edits to that merged
                // row do not change the caller's initial map.
                resultHashMap.put(aKey, new Entity.DictionaryObj(aValue, aKey));
            }
        }

        return resultHashMap;
    }

    /**
     * Only the current-change list is cleared; the history list and the row data are left as they
     * are.
     */
    public void syncHashMapToRowObjs() {
        if (mCurrentChangeRowsList != null) {
            mCurrentChangeRowsList.clear();
        }
    }

    /**
     * This is a linear search on the RowIndex field carried by each row object, not on its array
     * position; it returns null when no row has that index.
     */
    public Entity.RowObj findRowByRowIndex(int rowIndex) {

        for (int i = 0; i < mAllRowObjs.length; i++) {
            if (mAllRowObjs[i].RowIndex == rowIndex) {
                return mAllRowObjs[i];
            }
        }

        return null;
    }

    /**
     * The internal list itself is returned, so changes a caller makes to it or to its maps also
     * change this object's data.
     */
    public ArrayList<CaseInsensitiveHashMap> getAllDataHashMapList() {
        return mAllDataHashMapList;
    }
}
