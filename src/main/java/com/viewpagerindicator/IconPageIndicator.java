package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of icon tabs, one per page of the bound ViewPager. The icons come from an
 * IconPagerAdapter; the tab of the current page is selected, and a tap on a tab shows its page.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;
	/** The tab views in page order (a badge may wrap a tab, so they are not always direct children). */
	private final ArrayList<View> mTabs = new ArrayList<View>();

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = mTabs.indexOf(view);
			if (index >= 0 && mViewPager != null) {
				mViewPager.setCurrentItem(index);
			}
		}
	};

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Binds the indicator to a ViewPager that already has its adapter.
	 */
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Builds the tabs again from the adapter.
	 */
	private void notifyDataSetChanged() {
		removeAllViews();
		mTabs.clear();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			ImageView tab = new ImageView(getContext());
			tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int resId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
			if (resId != 0) {
				tab.setImageResource(resId);
			}
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			mTabs.add(tab);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (mSelectedIndex >= count) {
			mSelectedIndex = count - 1;
		}
		setCurrentItem(mSelectedIndex < 0 ? 0 : mSelectedIndex);
		requestLayout();
	}

	/**
	 * Shows the page at item and selects its tab.
	 */
	private void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == item);
		}
	}

	/**
	 * The tab view of the page at index.
	 */
	public View getTab(int index) {
		return mTabs.get(index);
	}

	/**
	 * Receives the page events of the bound ViewPager, passed on by this indicator.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
