/*
 * A fragment subclass whose tab-change hook onTabFragmentChanged does nothing.
 */
package com.ixrenix.quarora.ui.base;

public class InfoFragment extends BasicFragment {
	public void onTabFragmentChanged() {

	}

}
