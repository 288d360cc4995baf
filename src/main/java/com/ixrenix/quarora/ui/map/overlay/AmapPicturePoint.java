/*
 * Builds an image-only marker: icon renders a TextView with the given background resource into a
 * bitmap descriptor and ignores the text and color arguments. buildMarkerOption centres that icon
 * on the stored position at the stored z-index and records the options in the base list. Call icon
 * first; before that the descriptor field is still null.
 */
package com.ixrenix.quarora.ui.map.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;

public class AmapPicturePoint extends AmapAbstractPoint implements IAmapPoint
{
	
	private Context             context;
	
	private BitmapDescriptor bitmapDescriptor;
	
	public AmapPicturePoint(Context context)
	{
		super(context);
		this.context = context;
	}
	
	@Override
	public IAmapPoint icon(int res, String champherText, int color)
	{
		TextView pointView = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pointView.setLayoutParams(lp);
		pointView.setBackgroundResource(res);
		pointView.setGravity(Gravity.CENTER);
		bitmapDescriptor = BitmapDescriptorFactory.fromView(pointView);
		return this;
	}
	
	@Override
	public MarkerOptions buildMarkerOption()
	{
		// An anchor of 0.5, 0.5 puts the centre of the icon on latLng.
		MarkerOptions markerOptions = new MarkerOptions().icon(bitmapDescriptor)
				// marker的锚点
				.anchor(0.5f, 0.5f)
				// 设置Marker的坐标
				.position(latLng)
				// 设置Marker图标显示图层等级 图层越大显示在上层
				.zIndex(zIndes);
		markerOptionsList.add(markerOptions);
		return markerOptions;
	}
}
