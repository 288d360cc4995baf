/*
 * Drives the default search for filters evaluated locally. The local flag is set to true only when
 * the attributes have not set it yet. When getMapList(true) yields any value groups, a FilterTask
 * is started with a true argument. The return value reports whether a task was started, not
 * whether it finished.
 */
package com.ixrenix.quarora.widget.filter.middle.base;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.widget.filter.base.NewFilterBasePresenter;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;

import java.util.List;

import net.quarora.baseutils.concurrent.TaskExecutor;

public abstract class BaseLocalFilterPresenter<T> extends NewFilterBasePresenter<T> {

    protected BaseLocalFilterPresenter(IFilterPresenter<T> presenter) {
        super(presenter);
    }

    public boolean searchByDefaultValue() {
        boolean result = false;
        if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter() == null) {
            presenter.getBaseFilterPresenter().getAttributes().setIsLocalFilter(true);
        }
        List<List<FilterValueMap>> valueMapList = getMapList(true);
        if (valueMapList.size() != 0) {
            Boolean[] defSearch = {true};
            TaskExecutor.execute(new FilterTask(), defSearch);
            result = true;
        }
        return result;
    }
}
