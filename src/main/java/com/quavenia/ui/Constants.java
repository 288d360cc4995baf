/*
 * Shared string keys; three hold their own constant names as values, while EXTRA_INTENT_TYPE holds
 * "intentType".
 */
package com.quavenia.ui;

public class Constants {


	public static final String EXTRA_CHAT_KEY = "EXTRA_CHAT_KEY";
	public static final String EXTRA_CHAT_TITLE_KEY = "EXTRA_CHAT_TITLE_KEY";
	public static final String EXTRA_MSG_BOX_KEY = "EXTRA_MSG_BOX_KEY";
	public static final String EXTRA_INTENT_TYPE = "intentType";

}
