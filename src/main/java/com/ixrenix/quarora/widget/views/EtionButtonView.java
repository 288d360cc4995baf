/*
 * Creates a Button with the etion_button_blue background, white text and fake-bold painting, so
 * every such button shares one look; getPresenter returns null.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.widget.Button;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class EtionButtonView extends Button implements IView {
	public EtionButtonView(Rtx rtx) {
		super(rtx.getContext());
		this.setBackgroundResource(R.drawable.etion_button_blue);
		this.setTextColor(Color.WHITE);
		this.getPaint().setFakeBoldText(true);
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}
}
