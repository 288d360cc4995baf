package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager of this library. The app only uses its page-change listener type, which is the
 * ViewPager one, so an implementation can be given to the indicators and pagers directly.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Receives page scroll and selection events.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
