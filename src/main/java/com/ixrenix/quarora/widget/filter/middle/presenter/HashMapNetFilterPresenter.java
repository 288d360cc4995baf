/*
 * Filters List<HashMap> data by asking the server. getResults takes the flat argument map from
 * getFilterMap while holding the instance lock and passes it to presenter.getDataFromServer. It
 * returns null when the base class gives no map. getFilterData instead filters the presenter's
 * current rows in memory: each map is turned into DictionaryObj pairs and kept when the inherited
 * matches check passes.
 */
package com.ixrenix.quarora.widget.filter.middle.presenter;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseNetFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.BaseFilterViewGenerator;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.HashMapFilterViewGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HashMapNetFilterPresenter extends BaseNetFilterPresenter<List<HashMap>> {

    public HashMapNetFilterPresenter(IFilterPresenter<List<HashMap>> presenter) {
        super(presenter);
    }

    @Override
    protected List<HashMap> getFilterData(List<List<FilterValueMap>> valueMapList) {
        // A fresh list is built each call, and matching rows keep getAllData order.
        List<HashMap> results = new ArrayList<>();
        for (HashMap itemMap : presenter.getAllData()) {
            Entity.DictionaryObj[] dictionaryobjs = hashMap2DictionaryObj(itemMap);
            if (matches(valueMapList, dictionaryobjs)) {
                results.add(itemMap);
            }
        }
        return results;
    }

    /**
     * Unlike the local presenter, this version does not cast. Item name gets the value's toString,
     * with a null value becoming an empty string, and item code gets the key's toString. A null
     * key would throw NullPointerException.
     */
    private Entity.DictionaryObj[] hashMap2DictionaryObj(HashMap data) {
        Vector<Entity.DictionaryObj> values = new Vector<>();
        Iterator it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            Entity.DictionaryObj keyvalue = new Entity.DictionaryObj();
            keyvalue.Itemname = pair.getValue() == null ? "" : pair.getValue().toString();
            keyvalue.Itemcode = pair.getKey().toString();
            values.addElement(keyvalue);
        }

        // Passing a presized array lets toArray fill and return it directly.
        return values.toArray(new Entity.DictionaryObj[values.size()]);
    }

    @Override
    protected BaseFilterViewGenerator<List<HashMap>> getViewGenerator(IFilterPresenter<List<HashMap>> presenter) {
        return new HashMapFilterViewGenerator(presenter);
    }

    @Override
    protected List<HashMap> getResults(boolean isDefSearch) {
        // Locking on this serializes concurrent searches on one presenter, and the server call
        // runs while the lock is held.
        synchronized (this){
            Map<String, String> valueMapList = getFilterMap();
            // Without a filter map no request is made, and the caller receives null rather than an
            // empty list.
            if(valueMapList==null) return null;
            return presenter.getDataFromServer(valueMapList);
        }

    }
}
