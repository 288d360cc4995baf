/*
 * A CheckBox whose text is opaque black (0xff000000); it fills the IView role but returns null
 * from getPresenter, so it has no presenter.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.CheckBox;

import com.ixrenix.quarora.widget.presenters.IPresenter;

@TargetApi(8)
public class CheckBoxView extends CheckBox implements IView {
    public CheckBoxView(Context context) {
        super(context);
        setTextColor(0xff000000);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }
}
