package com.viewpagerindicator;

/**
 * An adapter that gives each page an icon; IconPageIndicator shows it as the tab image.
 */
public interface IconPagerAdapter {

	/**
	 * Drawable resource of the icon for the page at index, 0 for none.
	 */
	int getIconResId(int index);

	/**
	 * Number of pages.
	 */
	int getCount();
}
