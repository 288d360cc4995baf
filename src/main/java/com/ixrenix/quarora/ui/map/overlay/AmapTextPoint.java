/*
 * Builds a text-label marker: icon renders a single-line TextView with the given background, text
 * and color resource into a bitmap descriptor, capped at a maximum width taken from the screen
 * width. buildMarkerOption centres it on the stored position at the stored z-index and adds the
 * options to the base list.
 */
package com.ixrenix.quarora.ui.map.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;

import net.quarora.baseutils.ImageUtils;

public class AmapTextPoint extends AmapAbstractPoint implements IAmapPoint
{
	private Context             context;
	
	private int widthTextPoiont;
	
	private BitmapDescriptor bitmapDescriptor;
	
	/**
	 * The maximum width is screenW minus 40 converted by dip2px; for example, 1080 and 120 give
	 * 960 px.
	 */
	public AmapTextPoint(Context context, int screenW)
	{
		super(context);
		this.context = context;
		//设置图标的最大宽度
		widthTextPoiont = screenW - ImageUtils.dip2px(context,40);
	}

	@Override
	public IAmapPoint icon(int res, String text, int color)
	{
		TextView pointView = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pointView.setLayoutParams(lp);
		pointView.setBackgroundResource(res);
		pointView.setText(text);
		// Long labels stay on one line and end in an ellipsis once they reach the maximum width.
		pointView.setSingleLine();
		pointView.setMaxWidth(widthTextPoiont);
		pointView.setEllipsize(TextUtils.TruncateAt.END);
		// color is passed to getColor, so it must be a color resource id, not a color value.
		pointView.setTextColor(context.getResources().getColor(color));
		pointView.setGravity(Gravity.CENTER);
		bitmapDescriptor = BitmapDescriptorFactory.fromView(pointView);
		return this;
	}

	@Override
	public MarkerOptions buildMarkerOption()
	{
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
