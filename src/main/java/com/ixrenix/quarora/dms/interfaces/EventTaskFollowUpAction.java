/*
 * Receives the results of a finished task event; the task events here pass a Boolean and a String,
 * or a single String.
 */
package com.ixrenix.quarora.dms.interfaces;

public interface EventTaskFollowUpAction {

	public void executeAction(Object... results);
	
}
