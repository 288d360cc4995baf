/*
 * Contract for filter views that report their values as a map and carry a used flag.
 */
package com.meldavel.filter.view;

import java.util.Map;

/**
 * 作为IFilterView都应该实现这个接口
 */

public interface IFilterView<K, V> {

    /**
     * @return 返回控件内数据被使用的情况
     */
    Map<K, V> getValue();

    boolean isUsed();

    void setUsed(boolean isUsed);
}
