/*
 * A callback that takes one boolean, the new global checked state.
 */
package com.ixrenix.quarora.dms.interfaces;

public interface GlobalCheckedChangeListener {

	public void onGlobalCheckedChanged(boolean globalState);
	
}
