/*
 * Callback through which a fragment receives an Intent returned to its activity.
 */
package com.ixrenix.quarora.ui.base;

import android.content.Intent;

/**
 * 用于在fragemnt中获取activity的返回结果
 */
public interface ActivityResultListener {
    public void onResult(Intent data);
}
