/*
 * A callback that takes the selected position together with a result string.
 */
package com.ixrenix.quarora.dms.interfaces;

public interface TagPopupListItemListener {
	
	public void onSelectItem(int position, String selectResult);

}
