/*
 * Contract for filter views that report under a single match key.
 */
package com.meldavel.filter.view;

/**
 * 作为SimpleKeyFilterView都应该实现这个接口
 */

public interface ISimpleKeyFilterView<K> {

    void setMatchKey(K matchKey);

    String getMatchKey();
}
