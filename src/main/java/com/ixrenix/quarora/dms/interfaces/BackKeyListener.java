/*
 * Declares a single no-argument callback, onBackKeyDown, for implementers to handle.
 */
package com.ixrenix.quarora.dms.interfaces;

public interface BackKeyListener {
	
	public void onBackKeyDown();

}
