/*
 * A RadioButton preset to 14 sp black text that implements IView without a presenter.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.RadioButton;

import com.ixrenix.quarora.widget.presenters.IPresenter;

@TargetApi(Build.VERSION_CODES.FROYO)
public class RadioButtonView extends RadioButton implements IView {

    public RadioButtonView(Context context) {
        super(context);
        // The one-argument setTextSize treats its value as scaled pixels.
        setTextSize(14);
        setTextColor(Color.BLACK);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }
}
