/*
 * Joins the local and network contracts so one object backs both filter tasks.
 */
package com.ixrenix.quarora.widget.filter.base;

public interface ISearchPresenter<T> extends ILocalSearchPresenter<T>,INetSearchPresenter<T>{


}
