package com.ixrenix.quarora.ui.base.richtext;

import android.content.Intent;

/**
 * used to communicate between fragments
 *
 */
public interface OnActivityResultListener {
	/**
	 * Arguments follow the Activity result convention: request code, result code, data intent.
	 */
	void onActivityResult(int reqCode, int resCode, Intent resData);
}
