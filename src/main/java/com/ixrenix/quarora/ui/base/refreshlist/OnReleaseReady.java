/*
 * Callback receiving one boolean: whether the release-ready state currently holds.
 */
package com.ixrenix.quarora.ui.base.refreshlist;

/**
 * 在列表操作的滑动状态总监听过程中添加此状态的监听。
 * @ClassName: OnReleaseReady 
 *
 */
public interface OnReleaseReady {
	void releaseReady(boolean releaseReady);
}
