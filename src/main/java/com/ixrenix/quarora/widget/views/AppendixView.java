/*
 * Builds a white horizontal row holding, from left to right, a title text view, a fixed book icon
 * and a second text view in its own text color. Callers fill the two text views through their
 * getters, and getPresenter returns null, so no presenter drives the row.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@SuppressWarnings("unused")
@TargetApi(8)
public class AppendixView extends LinearLayout implements IView {

	/**
	 * Created and added first in the constructor, so the title always sits to the left of the
	 * icon.
	 */
	private TextView titleTV = null;
	private TextView bt = null;

	public AppendixView(Rtx rtx) {
		super(rtx.getContext());
		
		// Adds 6 pixels above and below the content, and the row wraps its content in both
		// directions.
		this.setPadding(0, 6, 0, 6);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		this.setBackgroundColor(Color.WHITE);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		titleTV = new TextView(rtx.getContext());
		this.addView(titleTV);
		
		ImageView iv = new ImageView(rtx.getContext());
		iv.setImageResource(R.drawable.icon_book);
		this.addView(iv);
		
		bt = new TextView(rtx.getContext());
		bt.setTextColor(0xFF234567);
		this.addView(bt);
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}
	
	public TextView getBtTextView()
	{
	    return bt;
	}
	
	public TextView getTitleTextView()
	{
	    return titleTV;
	}

}
