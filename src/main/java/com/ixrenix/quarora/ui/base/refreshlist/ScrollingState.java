/*
 * Per-state strategy for scrolling: each method gets the touch event and the
 * PullToRefreshComponent and returns a boolean.
 */
package com.ixrenix.quarora.ui.base.refreshlist;

import android.view.MotionEvent;

/**
 * 列表操作动作的状态抽象
 * @ClassName: ScrollingState
 */
public interface ScrollingState {
	boolean touchStopped(MotionEvent ev, PullToRefreshComponent component);

	boolean handleMovement(MotionEvent ev, PullToRefreshComponent component);
}
