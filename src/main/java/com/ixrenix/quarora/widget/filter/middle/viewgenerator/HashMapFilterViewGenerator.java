/*
 * Reads filter choices from a list of HashMap rows: getFiltersByKey collects each row's string
 * under the given key and keeps distinct non-empty ones in the order first seen.
 */
package com.ixrenix.quarora.widget.filter.middle.viewgenerator;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Function:   HashMap数据集-筛选功能实现
 */

public class HashMapFilterViewGenerator extends BaseFilterViewGenerator<List<HashMap>> {
    public HashMapFilterViewGenerator(@NonNull IFilterPresenter<List<HashMap>> filterPresenter) {
        super(filterPresenter);
    }

    @Override
    protected List<String> getFiltersByKey(String key) {
        List<String> filterValueList = new ArrayList<>();

        List<HashMap> hashMapList = filterPresenter.getAllData();
        if (hashMapList == null || hashMapList.size() == 0) {
            return filterValueList;
        }
        for (HashMap hashMap : hashMapList) {
            // The cast assumes values under this key are Strings; null or empty values are
            // skipped.
            String value = (String) hashMap.get(key);
            if (!TextUtils.isEmpty(value) && !filterValueList.contains(value)) {
                filterValueList.add(value);
            }
        }
        return filterValueList;
    }
}
