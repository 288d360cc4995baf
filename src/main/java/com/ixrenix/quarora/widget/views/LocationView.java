/*
 * Inflates the locate layout and puts it in a "locating" state. The progress bar and the address
 * text are visible, and the address shows a waiting message. The view-map button and the image are
 * hidden. Callers later update the address and the button through the getters, and getPresenter
 * returns null.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 定位
 */
public class LocationView extends LinearLayout  implements IView {
	public TextView address;
	private Button viewButton;
	private View divider;
	@SuppressLint("InlinedApi")
	public LocationView(Rtx rtx) {
		super(rtx.getContext());
		LayoutParams parm = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutInflater factory = LayoutInflater.from(rtx.getContext());
		// The layout is inflated with a null parent, so its root layout params are dropped. parm,
		// passed to addView below, supplies full width and wrap-content height instead.
		RelativeLayout view = (RelativeLayout) factory.inflate(
				R.layout.locate, null);
		this.addView(view, parm);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_VERTICAL);
		viewButton= (Button) view.findViewById(R.id.location_viewmap);
		divider=view.findViewById(R.id.divider);
		divider.setBackgroundColor(0xFFDADADA);
		// findViewById on this searches the inflated tree only because that tree was added above.
		// These lookups must stay after addView.
		address = (TextView) findViewById(R.id.location_address);
		((ProgressBar)findViewById(R.id.location_progress)).setVisibility(View.VISIBLE);
		address.setVisibility(View.VISIBLE);
		address.setText("定位中，请稍候...");
		// This hides the same button that viewButton holds. It appears only after some caller
		// changes its visibility.
		findViewById(R.id.location_viewmap).setVisibility(View.GONE);
		findViewById(R.id.location_image).setVisibility(View.GONE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrenix.quarora.widget.views.IView#getPresenter()
	 */
	public IPresenter getPresenter() {
		return null;
	}

	public TextView getAddressView() {
		return address;
	}
	public Button getViewButton(){
		return viewButton;
	}
}
