/*
 * Declares a single click callback that receives the clicked View; the method is marked with the
 * GrowingIO Instrumented annotation.
 */
package com.ixrenix.quarora.catalogue.view;

import android.view.View;

import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 点击接口
 */
public interface LoadingMoreFooterClickCallback {
    @Instrumented
    void onClick(View view);
}
