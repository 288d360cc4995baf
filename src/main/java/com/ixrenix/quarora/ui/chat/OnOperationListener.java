/*
 * Callbacks from a message input box: send text, pick a face, or pick a function by index.
 */
package com.ixrenix.quarora.ui.chat;

/**
 * 用于操作消息输入框的事件，对一下事件的处理
 * 
 */
public interface OnOperationListener {
	void send(String content);
	void selectedFace(String content);
	void selectedFuncation(int index);
}
