/*
 * Contract for a page indicator bound to a ViewPager: it hears page changes itself, can start at a
 * given page, hands changes on to another listener and is told of data changes.
 */
package com.ixrenix.quarora.widget;

import android.support.v4.view.ViewPager;

public interface MyPageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);


	/**
	 * 设置页面切换监听，当Indicator做了某种动作的时候，可以交给用户处理
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
