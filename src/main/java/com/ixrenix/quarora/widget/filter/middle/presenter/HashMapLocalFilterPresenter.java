/*
 * Filters a list of HashMap rows in memory. getResults asks the base class for the condition
 * groups and, when there are none, returns the presenter's data unfiltered. Otherwise it converts
 * each map into Entity.DictionaryObj pairs and keeps the rows that pass the inherited matches
 * check. The view generator it supplies builds filter views for the same List<HashMap> type.
 */
package com.ixrenix.quarora.widget.filter.middle.presenter;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseLocalFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.BaseFilterViewGenerator;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.HashMapFilterViewGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HashMapLocalFilterPresenter extends BaseLocalFilterPresenter<List<HashMap>> {

    public HashMapLocalFilterPresenter(IFilterPresenter<List<HashMap>> presenter) {
        super(presenter);
    }

    @Override
    protected BaseFilterViewGenerator<List<HashMap>> getViewGenerator(IFilterPresenter<List<HashMap>> presenter) {
        return new HashMapFilterViewGenerator(presenter);
    }

    @Override
    protected List<HashMap> getResults(boolean isDefSearch) {
        // isDefSearch only travels on to getMapList, which decides whether default or current
        // filter values form the condition groups.
        List<List<FilterValueMap>> filterMapList = getMapList(isDefSearch);
        if(filterMapList.size() == 0){
            // No conditions means no new list: the caller gets exactly what getAllData returns.
            return presenter.getAllData();
        }else{
            List<HashMap> allData = presenter.getAllData();
            List<HashMap> results = new ArrayList<>();
            for(HashMap hashMap : allData){
                // Each row is converted again for every search, and the kept rows stay in the
                // order of allData.
                if(matches(filterMapList, hashMap2DictionaryObj(hashMap))) {
                    results.add(hashMap);
                }
            }

            return results;
        }
    }

    /**
     * Stores the entry value as the first constructor argument and the key as the second, one
     * object per entry, so the array length equals the map size. Non-String keys or values fail
     * the casts with ClassCastException. Positions follow HashMap iteration order, which is
     * unspecified.
     */
    private Entity.DictionaryObj[] hashMap2DictionaryObj(HashMap hashMap) {
        Entity.DictionaryObj[] dictionaryObjs = new Entity.DictionaryObj[hashMap.size()];
        Iterator it = hashMap.entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            Map.Entry MapValue = (Map.Entry) it.next();
            Entity.DictionaryObj dictionaryObj = new Entity.DictionaryObj((String) MapValue.getValue(), (String) MapValue.getKey());
            dictionaryObjs[i] = dictionaryObj;
            i++;
        }

        return dictionaryObjs;
    }
}
