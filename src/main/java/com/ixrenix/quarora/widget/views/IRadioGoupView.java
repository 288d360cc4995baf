/*
 * Uses a RadioGroup as a plain vertical container for a white form block. The block has a header
 * text on top, then a row holding a right-aligned label column, a hidden marker icon, a thin
 * vertical bar, an inner RadioGroup and a vertical radioLayout, then a one-pixel bottom line.
 * Label widths use a third of the host canvas width, so the context must be a UILogicHelper.
 * Callers add options to the inner radioGroup or to radioLayout, reached through the public fields
 * or the getters, and set the texts through getTextView and getTextViewH.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class IRadioGoupView extends RadioGroup implements IView {
	private LinearLayout layout;
	/**
	 * textViewH is the header placed above the row, and textView is the label inside the row's
	 * label column.
	 */
	private TextView textView, textViewH;
	private View Hdivide;
	private ImageView star = null;
	/**
	 * The inner group that holds the options, separate from this view, which is itself a
	 * RadioGroup and only stacks the parts.
	 */
	public RadioGroup radioGroup;
	public LinearLayout radioLayout;
	private LinearLayout text_layout, radioGroupLayout;
	private Rtx rtx;
	/**
	 * Despite the names, Hdivide is the vertical bar within the row and Vdivide is the horizontal
	 * line below it.
	 */
	private View Vdivide;

	public IRadioGoupView(Rtx rtx) {
		super(rtx.getContext());
		this.setOrientation(LinearLayout.VERTICAL);
		this.rtx = rtx;
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parm.setMargins(0, 0, 6, 0);
		// For a canvas width of 720 this gives 240, and both the header and the label column use
		// it, so their right edges line up.
		int width = ((UILogicHelper) rtx.getContext()).getCanvasWidth() / 3;

		textViewH = new TextView(rtx.getContext());
		textViewH.setPadding(0, 0, 10, 0);
		textViewH.setSingleLine(true);
		textViewH.setTextSize(14.0f);
		textViewH.setTextColor(0xff70787E);
		// Right gravity inside the fixed width puts the header text flush against the column's
		// right edge.
		textViewH.setGravity(Gravity.RIGHT);
		textViewH.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		layout = new LinearLayout(rtx.getContext());
		LinearLayout.LayoutParams lout_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lout_params);
		layout.setPadding(0, 10, 0, 10);

		text_layout = new LinearLayout(rtx.getContext());
		text_layout.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		// Right gravity pushes the wrap-content label against the marker icon.
		text_layout.setGravity(Gravity.RIGHT);
		textView = new TextView(rtx.getContext());
		textView.setPadding(0, 0, 10, 0);
		textView.setSingleLine(true);
		textView.setTextSize(14.0f);
		textView.setTextColor(0xff70787E);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text_layout.addView(textView);
		layout.addView(text_layout);
		
		
		star = new ImageView(rtx.getContext());
		star.setBackgroundResource(R.drawable.ic_important);
		// INVISIBLE keeps the icon's space, so the bar sits in the same place whether or not the
		// marker is shown.
		star.setVisibility(INVISIBLE);
		layout.addView(star, parm);

		Hdivide = new View(rtx.getContext());
		// One pixel wide and as tall as the row, so the bar stretches as options are added.
		Hdivide.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT));
		Hdivide.setBackgroundColor(0xffDADADA);
		layout.addView(Hdivide);

		radioGroupLayout = new LinearLayout(rtx.getContext());
		radioGroupLayout.setOrientation(LinearLayout.VERTICAL);
		
		radioGroup = new RadioGroup(rtx.getContext());
		
		layout.addView(radioGroup);
		// Options stack top to bottom; the orientation takes effect at layout, so setting it after
		// addView works.
		radioGroup.setOrientation(LinearLayout.VERTICAL);
		radioLayout = new LinearLayout(rtx.getContext());
		radioLayout.setOrientation(LinearLayout.VERTICAL);
		// Fills the remaining row width, so content a caller adds here takes the space after the
		// inner group.
		radioLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.setBackgroundColor(Color.WHITE);
		layout.addView(radioLayout);

		Vdivide = new View(rtx.getContext());
		Vdivide.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		Vdivide.setBackgroundColor(0xffDADADA);

		this.setGravity(Gravity.CENTER_VERTICAL);
		// Adds the three parts directly to this group in order: header, row, then bottom line.
		super.addView(textViewH);
		super.addView(layout);
		super.addView(Vdivide);
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, 0);
		this.setLayoutParams(param);
		this.setBackgroundColor(android.graphics.Color.WHITE);

	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}

	public LinearLayout getRadioLayout() {

		return radioLayout;
	}

	public TextView getTextView() {

		return textView;
	}

	public TextView getTextViewH() {

		return textViewH;
	}

	public RadioGroup getRadioGoup() {

		return radioGroup;
	}

	public void setRadioGoup() {
		radioGroup = new RadioGroup(rtx.getContext());
	}

	public LinearLayout getTextLayout() {

		return text_layout;
	}
	public View getHdivide(){
		return Hdivide;
	}

}
