package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of text tabs, one per page of the bound ViewPager. The titles come from a TitleProvider
 * adapter (else from getPageTitle); the tab of the current page is selected, and a tap on a tab
 * shows its page unless the TabPageOnclickLister refuses it.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Asked before a tapped tab is shown.
	 */
	public interface TabPageOnclickLister {
		/**
		 * @param view the tapped TabView
		 * @return true to show the tab's page, false to stay on the current page
		 */
		boolean onTabClick(View view);
	}

	private final LinearLayout mTabLayout;
	private final ArrayList<TabView> mTabs = new ArrayList<TabView>();
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private TabPageOnclickLister mTabPageOnclickLister;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			if (mTabPageOnclickLister != null && !mTabPageOnclickLister.onTabClick(tabView)) {
				return;
			}
			mViewPager.setCurrentItem(tabView.getIndex());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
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
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		mTabs.clear();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title;
			if (adapter instanceof TitleProvider) {
				title = ((TitleProvider) adapter).getTitle(i);
			} else {
				title = adapter.getPageTitle(i);
			}
			TabView tabView = new TabView(getContext(), i);
			tabView.getTextView().setText(title == null ? "" : title);
			tabView.setFocusable(true);
			tabView.setOnClickListener(mTabClickListener);
			mTabs.add(tabView);
			mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex < 0 ? 0 : mSelectedTabIndex);
		requestLayout();
	}

	private void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabs.size(); i++) {
			TabView tabView = mTabs.get(i);
			boolean selected = i == item;
			tabView.setSelected(selected);
			if (selected) {
				// Scrolls the selected tab into view when the tabs are wider than the indicator.
				final View child = tabView;
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	/**
	 * Index of the selected tab, which is the page the ViewPager shows.
	 */
	public int getCurrentIndex() {
		return mSelectedTabIndex;
	}

	public int getTabCount() {
		return mTabs.size();
	}

	public TabView getTab(int index) {
		return mTabs.get(index);
	}

	public int getTabIndex(TabView tabView) {
		return mTabs.indexOf(tabView);
	}

	public void setTabPageOnClickListener(TabPageOnclickLister listener) {
		mTabPageOnclickLister = listener;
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

	/**
	 * One tab: the title text, with room for a drawable around it (e.g. a "finished" point).
	 */
	public class TabView extends LinearLayout {

		private final int mIndex;
		private final TextView mTextView;
		/** Set by the app once the tab's page is finished. */
		private boolean finish;

		public TabView(Context context, int index) {
			super(context);
			mIndex = index;
			setGravity(Gravity.CENTER);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			setPadding(pad, pad, pad, pad);
			mTextView = new TextView(context);
			mTextView.setGravity(Gravity.CENTER);
			mTextView.setSingleLine(true);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Selected tab in blue, disabled tab in grey, others dark.
			mTextView.setTextColor(new ColorStateList(
					new int[][] { { -android.R.attr.state_enabled }, { android.R.attr.state_selected }, {} },
					new int[] { Color.parseColor("#AAAAAA"), Color.parseColor("#1E88E5"), Color.parseColor("#333333") }));
			addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			mTextView.setEnabled(enabled);
		}

		public int getIndex() {
			return mIndex;
		}

		public TextView getTextView() {
			return mTextView;
		}

		public void setTextViewDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
			mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		}

		public boolean isFinish() {
			return finish;
		}

		public void setFinish(boolean finish) {
			this.finish = finish;
		}
	}
}
