package com.ixrenix.im.common;

/**
 * 异步操作结果回调
 */
public interface AsyncCallBack {

	void Done(Object result);

	void Error(String message);
}
