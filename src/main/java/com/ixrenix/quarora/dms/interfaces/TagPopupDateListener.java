/*
 * A callback that takes the year, month and day of a changed date.
 */
package com.ixrenix.quarora.dms.interfaces;

public interface TagPopupDateListener {
	
	public void onDateChanged(int year, int month, int day);

}
