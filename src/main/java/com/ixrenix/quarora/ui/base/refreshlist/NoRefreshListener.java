/*
 * Null-object RefreshListener: both callbacks have empty bodies, so using it triggers no refresh
 * work.
 */
package com.ixrenix.quarora.ui.base.refreshlist;

/**
 * 不执行任何刷新操作的刷新监听器空实现
 * @ClassName: NoRefreshListener 
 */
public class NoRefreshListener implements RefreshListener{
	@Override
	public void doRefresh() {
	}

	@Override
	public void refreshFinished() {
		
	}
}
