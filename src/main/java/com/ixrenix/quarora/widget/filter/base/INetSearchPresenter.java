package com.ixrenix.quarora.widget.filter.base;

import java.util.Map;

/**
 * Presenter whose results come from the server.
 */
public interface INetSearchPresenter<T> extends IBaseSearchPresenter {

    /**
     * 设置要 显示视图的数据
     *
     * @param vList
     */
    void setvList(T vList);

    /**
     * 从服务器获得数据 自动加载
     *
     * @param param
     * @return
     */
    T getDataFromServer(Map<String, String> param);

}
