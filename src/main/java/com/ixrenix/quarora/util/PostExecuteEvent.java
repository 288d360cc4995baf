/*
 * Callback run after an asynchronous task finishes, with that task's result object.
 */
package com.ixrenix.quarora.util;

/**
 * 异步线程执行后事件 回调接口
 */
public interface PostExecuteEvent {
	public void postExecute(Object obj);
}
