/*
 * Search presenter contract that also exposes the old-style attributes that
 * OldLocalListFilterPresenter reads to build its filter bar.
 */
package com.ixrenix.quarora.widget.filter.primary;

import com.ixrenix.quarora.widget.filter.base.ISearchPresenter;
import com.ixrenix.quarora.widget.filter.bean.OldSearchAttributes;

@Deprecated
public interface IOldSearchPresenter<T> extends ISearchPresenter<T>{
    OldSearchAttributes getAttrs();
}
