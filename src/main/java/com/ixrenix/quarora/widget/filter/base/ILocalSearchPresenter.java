package com.ixrenix.quarora.widget.filter.base;

/**
 * Presenter that filters data it already holds in memory.
 */
public interface ILocalSearchPresenter <T> extends IBaseSearchPresenter {

    /**
     * 设置 查询结果
     *
     * @param allData
     */
    void setResults(T allData);

    /**
     * 获得所有数据
     *
     * @return
     */
    T getAllData();
}
