/*
 * The contract every filter controller here meets: default and current arguments as key-value
 * maps, the view it drives, a reset, and a FilterValueMap that decides matches for one key and
 * value.
 */
package com.meldavel.filter.controller;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.meldavel.filter.view.IFilterView;

import java.util.Map;

public interface IFilterController<K, V> {

    Map<K, V> getDefFilterArgs();

    Map<K, V> getFilterArgs();

    IFilterView<K, V> getView();

    void reset();

    FilterValueMap getFilterValueMap(K key, V value);
}
