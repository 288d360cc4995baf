/*
 * Contract for views that hand a FilterView to their callers.
 */
package com.ixrenix.quarora.widget.views;

public interface ListSearchView {

	public FilterView getFilterView();
}
