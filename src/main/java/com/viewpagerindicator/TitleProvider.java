package com.viewpagerindicator;

/**
 * An adapter that gives each page a title; TabPageIndicator shows it as the tab text.
 */
public interface TitleProvider {

	/**
	 * Title of the page at the given position.
	 */
	String getTitle(int position);
}
