/*
 * Wraps a RadioButton built from the context in rtx, with black text, so it can be used wherever
 * an IView is expected; getPresenter returns null.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.widget.RadioButton;

import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class IRadioButtonView extends RadioButton implements IView {

	public IRadioButtonView(Rtx rtx) {
		super(rtx.getContext());
		this.setTextColor(Color.BLACK);
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}

}
