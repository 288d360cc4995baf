/*
 * Builds a white full-width block by inflating cpimage_layout, which supplies a title, a hidden
 * marker image and an info text, and places a CPGallery inside the layout's photo container. Sizes
 * come from the host context's canvas width, so that context must be a UILogicHelper or the cast
 * throws. The inflated block's height is half that width. Callers reach each piece through
 * getters, and the gallery is also a public field.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.CPGallery;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class CpimageView extends LinearLayout implements IView {
	private TextView title = null;
	private ImageView important = null;
	private TextView infoView = null;
	/**
	 * Public, and getGallry returns it too; both give the same CPGallery created in the
	 * constructor.
	 */
	public Gallery gallery = null; 
	/**
	 * The defaults 100 and 50 are always replaced in the constructor by the canvas width and half
	 * of it, so a width of 720 gives 720 and 360.
	 */
	private int width = 100;
	private int height = 50;
	private LinearLayout photoLayout;
	
	
	public CpimageView(Rtx rtx) {
		super(rtx.getContext());
		width = ((UILogicHelper) rtx.getContext()).getCanvasWidth();
		height = width / 2;
		
		LinearLayout view = (LinearLayout) LayoutInflater.from(rtx.getContext()).inflate(R.layout.cpimage_layout, null);
		title = (TextView) view.findViewById(R.id.cpimage_title);
		important = (ImageView) view.findViewById(R.id.impotant);
		// INVISIBLE rather than GONE keeps the marker's space reserved, so showing it later does
		// not shift the title.
		important.setVisibility(View.INVISIBLE);
		infoView = (TextView) view.findViewById(R.id.cpimage_info);
		
		photoLayout = (LinearLayout) view.findViewById(R.id.cpimage_photo_layout);
		
		gallery = new CPGallery(rtx);
		gallery.setSpacing(5);
		gallery.setGravity(Gravity.TOP);
		photoLayout.addView(gallery, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// Fixes the inflated block's height to half the canvas width, the same value stored in
		// height, so the gallery area keeps a 2:1 shape.
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, width / 2));
		
		addView(view);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(param);
		setBackgroundColor(android.graphics.Color.WHITE);
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}
	
	public TextView getTitle()
	{
	    return this.title;
	}
	
	public TextView getInfoView()
	{
	    return this.infoView;
	}
	
	public int getWid()
	{
	    return this.width;
	}
	
	public int getHig()
	{
	    return this.height;
	}
	
	public ImageView getImportant()
	{
	    return this.important;
	}
	
	public Gallery getGallry()
	{
	    return this.gallery;
	}
	
	public LinearLayout getPhotoLayout()
	{
	    return this.photoLayout;
	}
	
}
