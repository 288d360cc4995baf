/*
 * Callback pair: doRefresh runs the refresh work, and refreshFinished marks its end.
 */
package com.ixrenix.quarora.ui.base.refreshlist;

/**
 * 列表刷新监听器，在UI层不需要关注刷新的过程，
 * 只需要在需要刷新的业务逻辑进行实现即可
 * @ClassName: RefreshListener 
 */
public interface RefreshListener {
	void doRefresh();
	
	void refreshFinished();
}
