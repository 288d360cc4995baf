/*
 * Presenter contract that adds a get/set pair for the BaseFilterPresenter holding the shared
 * filter state, on top of the search presenter contract.
 */
package com.ixrenix.quarora.widget.filter.middle.abs;

import com.ixrenix.quarora.widget.filter.base.ISearchPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseFilterPresenter;

public interface IFilterPresenter<T> extends ISearchPresenter<T> {
    BaseFilterPresenter getBaseFilterPresenter();
    void setBaseFilterPresenter(BaseFilterPresenter baseFilterPresenter);
}
