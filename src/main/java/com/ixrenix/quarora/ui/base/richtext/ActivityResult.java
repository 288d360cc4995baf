/*
 * Mutable holder grouping one activity result's request code, result code and returned Intent.
 */
package com.ixrenix.quarora.ui.base.richtext;

import android.content.Intent;

public final class ActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;
}
