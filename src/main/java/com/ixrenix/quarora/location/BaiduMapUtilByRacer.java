package com.ixrenix.quarora.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

/**
 * 百度地图的小工具：隐藏地图控件、按资源图标加标注、移动地图中心、逆地理编码取周边热点
 */
public class BaiduMapUtilByRacer {

	/** 逆地理编码结果：地址和周边热点 */
	public interface GeoCodePoiListener {
		void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

		void onGetFailed();
	}

	/**
	 * 隐藏地图的 logo 和缩放控件
	 */
	public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (goneLogo && child instanceof ImageView) {
				child.setVisibility(View.GONE);
			}
			if (goneZoomControls && child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 在给定经纬度处加一个资源图标的标注
	 */
	public static Marker showMarkerByResource(double lat, double lon, int iconRes, BaiduMap baiduMap,
			int distance, boolean isMoveTo) {
		LatLng point = new LatLng(lat, lon);
		Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(iconRes)).zIndex(distance));
		if (isMoveTo) {
			moveToTarget(lat, lon, baiduMap);
		}
		return marker;
	}

	/**
	 * 把地图中心移到给定经纬度
	 */
	public static void moveToTarget(double lat, double lon, BaiduMap baiduMap) {
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
	}

	/**
	 * 逆地理编码：取该点的地址和周边热点
	 */
	public static void getPoisByGeoCode(final double lat, final double lon, final GeoCodePoiListener listener) {
		final GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				geoCoder.destroy();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					listener.onGetFailed();
					return;
				}
				LocationBean bean = new LocationBean(result.getAddress(), lat, lon);
				listener.onGetSucceed(bean, result.getPoiList());
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lon)))) {
			listener.onGetFailed();
		}
	}
}
