package com.ixrenix.quarora.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Photo list of the AI photo widget. It sits inside the scrolling form, so it does not scroll by
 * itself: nested scrolling is off and the enclosing form scrolls instead.
 */
public class CpRecyclerView extends RecyclerView {

	public CpRecyclerView(Context context) {
		super(context);
		setNestedScrollingEnabled(false);
	}
}
