/*
 * Callback receiving the pull direction and the current pull-to-refresh amount.
 */
package com.ixrenix.quarora.ui.base.refreshlist;

public interface OnPullingAction {
	void handlePull(boolean up, int pullToRefreshValue);
}
