/*
 * Declares a postOnAnimation hook targeted at API level 16.
 */
package com.ixrenix.quarora.ui.photodetail;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View v, Runnable r) {
    }
}
