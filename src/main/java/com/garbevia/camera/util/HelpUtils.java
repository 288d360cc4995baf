/*
 * getHelpIntent returns null for any context, so callers must handle a null Intent.
 */
package com.garbevia.camera.util;

import android.content.Context;
import android.content.Intent;

public class HelpUtils {

	public static Intent getHelpIntent(Context context) {
		return null;
	}
}
