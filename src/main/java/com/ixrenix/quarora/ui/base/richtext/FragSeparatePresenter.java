package com.ixrenix.quarora.ui.base.richtext;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Presenter for components shown as separate views.
 */
public interface FragSeparatePresenter {
	/**
	 * 手动刷新
	 */
	void handleManuallyQuery();

	/**
	 * handle call back event(set handle worker event or not)
	 */
    void handleReloadEvent();

	boolean handleComponentsBackEvent();

	/**
	 * Receives a single query result row.
	 */
	void updateQueryResult(Entity.RowObj result);
}
