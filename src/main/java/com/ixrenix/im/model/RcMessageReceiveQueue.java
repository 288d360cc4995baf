/*
 * Pairs a Rong IM Message with a public int named left; both fields are public and mutable.
 */
package com.ixrenix.im.model;

import io.rong.imlib.model.Message;

public class RcMessageReceiveQueue{
	public Message message;
	public int left;
}
