/*
 * Builds a white, full-width vertical block holding a grey, padded text line with a one-pixel line
 * beneath it. Callers set the label through the public textView field or through getTextView.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class LabelView extends LinearLayout implements IView {
	public TextView textView;
	private View divider;

	public LabelView(Rtx rtx) {
		super(rtx.getContext());
		LayoutParams parm = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textView = new TextView(rtx.getContext());
		textView.setTextSize(14.0f);
		// Padding of 10 on the left and right and 15 above and below sets the row height from the
		// text size instead of a fixed height.
		textView.setPadding(10, 15, 10, 15);
		textView.setLayoutParams(parm);
		textView.setTextColor(0xff70787E);

		divider = new View(rtx.getContext());
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		
		divider.setBackgroundColor(0xffDADADA);
		
		this.addView(textView);
		// Added after the text, so the divider draws under it once the orientation is set to
		// vertical below.
		this.addView(divider);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(android.graphics.Color.WHITE);
		this.setLayoutParams(param);
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}

	public TextView getTextView(){
		return textView;
	}
}
