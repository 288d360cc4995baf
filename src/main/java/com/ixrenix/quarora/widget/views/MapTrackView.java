/*
 * Inflates a map screen layout holding an AMap TextureMapView, a list button, a my-position button
 * and a legend of nine rows, and hands these child views to callers through getters. Each legend
 * row has a container, a picture TextView and a text TextView. The three kinds are registered in
 * separate maps under the same keys 1 to 9, so a caller can reach every part of row n by its
 * number. All lookups happen once, at construction, and the view has no presenter of its own.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.HashMap;
import java.util.Map;

public class MapTrackView extends LinearLayout implements IView{
	
	/**
	 * Root of the inflated layout; every other field is found beneath it.
	 */
	private RelativeLayout mContainer;
	private TextureMapView aMapView = null;
	private LinearLayout amapLayout, amapListBtn, amapMinePositionBtn;
	private LinearLayout legendLayoutWhole, 
		legendLayout1, legendLayout2, legendLayout3, legendLayout4, legendLayout5,
		legendLayout6, legendLayout7, legendLayout8, legendLayout9;
	private TextView legendPic1, legendPic2, legendPic3, legendPic4, legendPic5, 
			legendPic6, legendPic7, legendPic8, legendPic9;
	private TextView legendText1, legendText2, legendText3, legendText4, legendText5, 
			legendText6, legendText7, legendText8, legendText9;
	/**
	 * Keys run from 1 to 9, matching the id suffixes, so get(0) or any key above 9 returns null.
	 */
	private Map<Integer, LinearLayout> legendLayoutMap = new HashMap<>();
	private Map<Integer, TextView> legendPicMap = new HashMap<>();
	private Map<Integer, TextView> legendTextMap = new HashMap<>();
	
	/**
	 * This is the only constructor, so this view can only be created in code with a context.
	 */
	public MapTrackView(Context context) {
		super(context);
		initview(context);
	}

	private void initview(Context context) {
		// Makes the inflated layout fill this LinearLayout, since inflating with a null parent
		// drops the layout root's own size attributes.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.map_track_view, null);
		addView(mContainer, lp);
		// These lookups must follow addView, because findViewById searches this view's children,
		// which are empty until the layout is attached.
		aMapView = (TextureMapView) findViewById(R.id.amap_track);
		amapLayout = (LinearLayout) findViewById(R.id.amap_layout);
		amapListBtn = (LinearLayout) findViewById(R.id.amap_list_btn);
		amapMinePositionBtn = (LinearLayout) findViewById(R.id.amap_mineposition_btn);
		legendLayoutWhole = (LinearLayout) findViewById(R.id.legend_layout_whole);
		legendLayout1 = (LinearLayout) findViewById(R.id.legend_layout1);
		legendLayout2 = (LinearLayout) findViewById(R.id.legend_layout2);
		legendLayout3 = (LinearLayout) findViewById(R.id.legend_layout3);
		legendLayout4 = (LinearLayout) findViewById(R.id.legend_layout4);
		legendLayout5 = (LinearLayout) findViewById(R.id.legend_layout5);
		legendLayout6 = (LinearLayout) findViewById(R.id.legend_layout6);
		legendLayout7 = (LinearLayout) findViewById(R.id.legend_layout7);
		legendLayout8 = (LinearLayout) findViewById(R.id.legend_layout8);
		legendLayout9 = (LinearLayout) findViewById(R.id.legend_layout9);
		// Legend row n is stored under key n, the same scheme the picture and text maps use below.
		legendLayoutMap.put(1, legendLayout1);
		legendLayoutMap.put(2, legendLayout2);
		legendLayoutMap.put(3, legendLayout3);
		legendLayoutMap.put(4, legendLayout4);
		legendLayoutMap.put(5, legendLayout5);
		legendLayoutMap.put(6, legendLayout6);
		legendLayoutMap.put(7, legendLayout7);
		legendLayoutMap.put(8, legendLayout8);
		legendLayoutMap.put(9, legendLayout9);
		
		legendPic1 = (TextView) findViewById(R.id.legend_picture1);
		legendPic2 = (TextView) findViewById(R.id.legend_picture2);
		legendPic3 = (TextView) findViewById(R.id.legend_picture3);
		legendPic4 = (TextView) findViewById(R.id.legend_picture4);
		legendPic5 = (TextView) findViewById(R.id.legend_picture5);
		legendPic6 = (TextView) findViewById(R.id.legend_picture6);
		legendPic7 = (TextView) findViewById(R.id.legend_picture7);
		legendPic8 = (TextView) findViewById(R.id.legend_picture8);
		legendPic9 = (TextView) findViewById(R.id.legend_picture9);
		legendPicMap.put(1, legendPic1);
		legendPicMap.put(2, legendPic2);
		legendPicMap.put(3, legendPic3);
		legendPicMap.put(4, legendPic4);
		legendPicMap.put(5, legendPic5);
		legendPicMap.put(6, legendPic6);
		legendPicMap.put(7, legendPic7);
		legendPicMap.put(8, legendPic8);
		legendPicMap.put(9, legendPic9);
		
		legendText1 = (TextView) findViewById(R.id.legend_text1);
		legendText2 = (TextView) findViewById(R.id.legend_text2);
		legendText3 = (TextView) findViewById(R.id.legend_text3);
		legendText4 = (TextView) findViewById(R.id.legend_text4);
		legendText5 = (TextView) findViewById(R.id.legend_text5);
		legendText6 = (TextView) findViewById(R.id.legend_text6);
		legendText7 = (TextView) findViewById(R.id.legend_text7);
		legendText8 = (TextView) findViewById(R.id.legend_text8);
		legendText9 = (TextView) findViewById(R.id.legend_text9);
		legendTextMap.put(1, legendText1);
		legendTextMap.put(2, legendText2);
		legendTextMap.put(3, legendText3);
		legendTextMap.put(4, legendText4);
		legendTextMap.put(5, legendText5);
		legendTextMap.put(6, legendText6);
		legendTextMap.put(7, legendText7);
		legendTextMap.put(8, legendText8);
		legendTextMap.put(9, legendText9);
	}
	
	/**
	 * This class makes no map lifecycle calls; whoever holds the view drives the map.
	 */
	public TextureMapView getaMapView() {
		return aMapView;
	}

	public LinearLayout getaMapLayout() {
		return amapLayout;
	}
	
	public LinearLayout getAmapListBtn() {
		return amapListBtn;
	}
	
	public LinearLayout getAmapMinePositionBtn() {
		return amapMinePositionBtn;
	}
	
	@Override
	public IPresenter getPresenter() {
		return null;
	}

	public LinearLayout getLegendLayoutWhole() {
		return legendLayoutWhole;
	}
	
	/**
	 * Returns the live map rather than a copy, so a change made by one caller is seen by every
	 * other caller.
	 */
	public Map<Integer, LinearLayout> getLegendLayoutMap() {
		return legendLayoutMap;
	}

	public Map<Integer, TextView> getLegendPicMap() {
		return legendPicMap;
	}

	public Map<Integer, TextView> getLegendTextMap() {
		return legendTextMap;
	}
	
}
