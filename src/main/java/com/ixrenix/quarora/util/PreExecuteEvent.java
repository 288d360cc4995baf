/*
 * Callback run before an asynchronous task starts, with its message code and argument.
 */
package com.ixrenix.quarora.util;

/**
 * 异步线程执行前事件 回调接口
 */
public interface PreExecuteEvent {
	public void preExecute(int mes,Object obj);
}
