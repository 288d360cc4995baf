/*
 * Filters sheet rows (Entity.RowObj[]) by asking the server. getResults reads the flat argument
 * map from getFilterMap under the instance lock and forwards it to presenter.getDataFromServer. It
 * returns null when no map is available. getFilterData filters the presenter's current rows in
 * memory against condition groups, using each row's Values with the inherited matches check.
 */
package com.ixrenix.quarora.widget.filter.middle.presenter;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseNetFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.BaseFilterViewGenerator;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.SheetFilterViewGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SheetNetFilterPresenter extends BaseNetFilterPresenter<Entity.RowObj[]>{

    public SheetNetFilterPresenter(IFilterPresenter<Entity.RowObj[]> presenter) {
        super(presenter);
    }

    @Override
    protected Entity.RowObj[] getFilterData(List<List<FilterValueMap>> valueMapList) {
        // Rows are collected in getAllData order and returned as an array, which is empty when
        // nothing matches.
        List<Entity.RowObj> results = new ArrayList<>();
        for(Entity.RowObj rowObj : presenter.getAllData()) {
            if(matches(valueMapList, rowObj.Values)){
                results.add(rowObj);
            }
        }

        return results.toArray(new Entity.RowObj[results.size()]);
    }

    @Override
    protected BaseFilterViewGenerator<Entity.RowObj[]> getViewGenerator(IFilterPresenter<Entity.RowObj[]> presenter) {
        return new SheetFilterViewGenerator(presenter);
    }

    @Override
    protected Entity.RowObj[] getResults(boolean isDefSearch) {
        // Holding the lock during the server call keeps one request at a time per presenter.
        synchronized (this){
            Map<String, String> valueMapList = getFilterMap();
            // With no filter map no request is sent, and the caller must handle null.
            if(valueMapList==null) return null;
            return presenter.getDataFromServer(valueMapList);
        }

    }
}
