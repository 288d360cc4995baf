/*
 * A callback that takes the selected position together with a tag string.
 */
package com.ixrenix.quarora.dms.interfaces;

public interface TagPopupItemSelectedCallBack {
	
	public void onItemSelected(int position, String tag);

}
