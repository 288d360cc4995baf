/*
 * Contract for views holding items and a list of match keys, which the implementations pair by
 * index.
 */
package com.meldavel.filter.view;

import java.util.List;

/**
 * 作为多key的FilterView都应该实现这个接口
 */

public interface IMultiKeyFilterView<K, V> {

    void setItems(List<V> items);

    List<String> getItems();

    void setMatchKeys(List<K> matchKeys);

    List<String> getMatchKeys();
}
