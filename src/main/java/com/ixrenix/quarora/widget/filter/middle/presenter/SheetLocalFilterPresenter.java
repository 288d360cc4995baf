/*
 * Filters Entity.RowObj[] sheet rows in memory. getResults, synchronized on the instance, reads
 * condition groups from getMapList and returns presenter.getAllData() unchanged when there are
 * none. Otherwise it keeps the rows whose Values pass the inherited matches check. Views come from
 * SheetFilterViewGenerator.
 */
package com.ixrenix.quarora.widget.filter.middle.presenter;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseLocalFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.BaseFilterViewGenerator;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.SheetFilterViewGenerator;

import java.util.ArrayList;
import java.util.List;

public class SheetLocalFilterPresenter extends BaseLocalFilterPresenter<Entity.RowObj[]>{

    public SheetLocalFilterPresenter(IFilterPresenter<Entity.RowObj[]> presenter) {
        super(presenter);
    }

    @Override
    protected BaseFilterViewGenerator<Entity.RowObj[]> getViewGenerator(IFilterPresenter<Entity.RowObj[]> presenter) {
        return new SheetFilterViewGenerator(presenter);
    }

    @Override
    protected synchronized Entity.RowObj[] getResults(boolean isDefSearch) {
        List<List<FilterValueMap>> filterMapList = getMapList(isDefSearch);
        // The empty branch hands back getAllData as is, while the loop below needs allData to be
        // non-null.
        if(filterMapList.size() == 0){
            return presenter.getAllData();
        }else{
            Entity.RowObj[] allData = presenter.getAllData();
            List<Entity.RowObj> results = new ArrayList<>();
            for(Entity.RowObj rowData : allData){
                // Values is passed to matches directly, with none of the map conversion the
                // HashMap presenters need.
                if(matches(filterMapList, rowData.Values)){
                    results.add(rowData);
                }
            }

            // Matching rows keep their original order. The result is an empty array, not null,
            // when no row matches.
            return results.toArray(new Entity.RowObj[results.size()]);
        }
    }
}
