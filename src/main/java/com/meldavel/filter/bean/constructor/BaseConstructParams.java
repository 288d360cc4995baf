/*
 * Holds the Context that each parameter subclass passes up; the package-private constructor limits
 * construction to this package.
 */
package com.meldavel.filter.bean.constructor;

import android.content.Context;

public class BaseConstructParams {
    private Context context;

    BaseConstructParams(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
