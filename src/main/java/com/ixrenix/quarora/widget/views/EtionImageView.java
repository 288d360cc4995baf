/*
 * Holds two image views: one crops its image to fill its bounds and has no background, and the
 * other shows the refresh drawable. Both are built in the constructor, and callers reach them
 * through the public fields or the getters. getPresenter returns null.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class EtionImageView extends LinearLayout implements IView {
	public ImageView imageView;
	public ImageView recordView;

	public EtionImageView(Rtx rtx) {
		super(rtx.getContext());
		imageView = new ImageView(rtx.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With adjustViewBounds off, the view keeps the size it is given and CENTER_CROP fills it,
		// cutting off the image edges that do not fit.
		imageView.setAdjustViewBounds(false);
		imageView.setBackgroundDrawable(null);
		recordView = new ImageView(rtx.getContext());
		recordView.setImageDrawable(rtx.getContext().getResources().getDrawable(R.drawable.btn_browser_refresh));
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public ImageView getRecordView() {
		return recordView;
	}
}
