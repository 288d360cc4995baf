/*
 * Builds a white form row made of a fixed-width, right-aligned label column, a marker icon, a thin
 * vertical bar and a date field that cannot be typed into, with a one-pixel line under the row.
 * Widths come from the host's canvas width, so the context must be a UILogicHelper. The label
 * starts GONE and the marker INVISIBLE. Callers show and fill them, and set the date, through
 * getTitle, getStar and getDateEdit.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class DateView extends LinearLayout implements IView {
	private LinearLayout layout;
	private EditText dateEdit = null;
	private TextView titleTv = null;
	public Rtx rtx = null;
	private ImageView star = null;
	/**
	 * Despite the names, Hdivide is the 1x50 vertical bar between the marker and the date field,
	 * and Vdivide is the full-width one-pixel line below the row.
	 */
	private View Hdivide, Vdivide;

	public DateView(Rtx rtx) {
		super(rtx.getContext());

		this.rtx = rtx;

		layout = new LinearLayout(rtx.getContext());
		LayoutParams lout_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lout_params);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(0, 10, 0, 10);

		// The label column takes a third of the canvas width. For 720 this gives 240, which leaves
		// 720 - 240 - 50 = 430 for the date field.
		int width = ((UILogicHelper) rtx.getContext()).getCanvasWidth() / 3;
		LinearLayout text_layout = new LinearLayout(rtx.getContext());
		text_layout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		text_layout.setGravity(Gravity.RIGHT);
		titleTv = new TextView(rtx.getContext());
		titleTv.setPadding(0, 0, 10, 0);
		titleTv.setSingleLine(true);
		titleTv.setTextSize(14.0f);
		titleTv.setTextColor(0xff70787E);
		// Starts GONE, so the column keeps its fixed width but shows no label until a caller makes
		// it visible.
		titleTv.setVisibility(View.GONE);

		LayoutParams parm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parm.setMargins(0, 0, 6, 0);

		titleTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		text_layout.addView(titleTv);
		layout.addView(text_layout);

		star = new ImageView(rtx.getContext());
		star.setBackgroundResource(R.drawable.ic_important);
		// INVISIBLE keeps the icon's space, so the bar and the date field line up whether or not
		// the marker is shown.
		star.setVisibility(INVISIBLE);
		layout.addView(star, parm);

		Hdivide = new View(rtx.getContext());
		Hdivide.setLayoutParams(new LayoutParams(1, 50));
		Hdivide.setBackgroundColor(0xffDADADA);
		layout.addView(Hdivide);

		dateEdit = new EditText(rtx.getContext());
		// A null key listener stops keyboard input, so the date text has to be set from code.
		dateEdit.setKeyListener(null);
		dateEdit.setTextSize(14);
		// Resource 0 removes the default EditText background, so the field reads as plain text
		// inside the row.
		dateEdit.setBackgroundResource(0);
		dateEdit.setLayoutParams(new ViewGroup.LayoutParams(((UILogicHelper) rtx.getContext()).getCanvasWidth() - width - 50, LayoutParams.WRAP_CONTENT));
		layout.addView(dateEdit);

		Vdivide = new View(rtx.getContext());
		Vdivide.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		Vdivide.setBackgroundColor(0xffDADADA);

		this.setGravity(Gravity.CENTER_VERTICAL);
		// The row is added first and the bottom line second; once orientation is set to vertical,
		// the line sits under the row.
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

	public TextView getTitle() {
		return titleTv;
	}

	public EditText getDateEdit() {
		return dateEdit;
	}

	public ImageView getStar() {
		return star;
	}

	public LinearLayout getLayout() {
		return layout;
	}
}
