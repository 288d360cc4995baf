/*
 * Two callbacks: onConfirm, which takes any number of arguments, and onCancel, which takes none.
 */
package com.ixrenix.quarora.dms.interfaces;

public interface TagPopupButtonListener {

	public void onConfirm(Object... args);
	
	public void onCancel();
	
}
