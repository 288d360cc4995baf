/*
 * A view pager whose swiping can be switched off at run time. While the flag is set, it neither
 * intercepts nor handles touches, so they pass to its children or parents. Trackball events are
 * always swallowed.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IndexCustomViewPager extends ViewPager {

	private boolean disableShuffle;// 是否左右切换

	public IndexCustomViewPager(Context context) {
		super(context);
	}

	public IndexCustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置是否左右切换。
	 */
	public void setDisableShuffle(boolean disable) {
		disableShuffle = disable;
	}
	
	/**
	 * Returning true without calling super stops trackball input from ever changing pages or
	 * reaching child views.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return true;
		// Always consume trackball event.
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (disableShuffle) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Override 左右滑动的事件 (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (disableShuffle) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
