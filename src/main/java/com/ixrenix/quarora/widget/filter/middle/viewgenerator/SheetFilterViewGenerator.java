/*
 * Reads filter choices from an array of RowObj rows by scanning every DictionaryObj in each row
 * and keeping the distinct names whose code equals the key, in the order first seen.
 */
package com.ixrenix.quarora.widget.filter.middle.viewgenerator;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:   RowObj数据集-筛选功能实现
 */

public class SheetFilterViewGenerator extends BaseFilterViewGenerator<Entity.RowObj[]> {
    public SheetFilterViewGenerator(@NonNull IFilterPresenter<Entity.RowObj[]> filterPresenter) {
        super(filterPresenter);
    }

    @Override
    protected List<String> getFiltersByKey(String key) {
        List<String> filterValueList = new ArrayList<>();
        Entity.RowObj[] rowArray = filterPresenter.getAllData();
        if (rowArray == null || rowArray.length == 0) {
            return filterValueList;
        }
        for (Entity.RowObj rowObj : rowArray) {
            for (Entity.DictionaryObj dic : rowObj.Values) {
                // Null entries and entries with an empty name or code are skipped before the key
                // is compared.
                if (dic == null || TextUtils.isEmpty(dic.Itemname) || TextUtils.isEmpty(dic.Itemcode)) {
                    continue;
                }
                // contains is a linear scan, so duplicates are removed at the cost of one list
                // search per matching entry.
                if (!filterValueList.contains(dic.Itemname) && key.equals(dic.Itemcode)) {
                    filterValueList.add(dic.Itemname);
                }
            }

        }
        return filterValueList;
    }


}
