package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.map.MapUtil;

/**
 * 到门店的路线：地图上标出我的位置(定位所得)与目的地，并显示两点距离。
 * Extras：to_address、to_latitude、to_longitude(百度坐标)。
 */
public class RoutePlanActivity extends BasicSherlockActivity implements BDLocationListener {

	private static final float DEFAULT_ZOOM = 15;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView infoView;
	private LocationClient locationClient;
	private String toAddress;
	private LatLng toLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapUtil.initBaiduMap(this);
		toAddress = getIntent().getStringExtra("to_address");
		toLatLng = new LatLng(getIntent().getDoubleExtra("to_latitude", 0.0),
				getIntent().getDoubleExtra("to_longitude", 0.0));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		infoView = new TextView(this);
		infoView.setPadding(16, 16, 16, 16);
		infoView.setText(toAddress == null ? "" : toAddress);
		root.addView(infoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mMapView = new MapView(this);
		root.addView(mMapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.addOverlay(new MarkerOptions().position(toLatLng).title(toAddress)
				.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_dialog_map)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(toLatLng, DEFAULT_ZOOM));

		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
		locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		locationClient.stop();
		int type = location == null ? BDLocation.TypeNone : location.getLocType();
		if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
				&& type != BDLocation.TypeOffLineLocation) {
			infoView.setText((toAddress == null ? "" : toAddress) + "\n定位失败，无法计算距离");
			return;
		}
		LatLng from = new LatLng(location.getLatitude(), location.getLongitude());
		mBaiduMap.addOverlay(new MarkerOptions().position(from).title("我的位置")
				.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation)));
		double distance = DistanceUtil.getDistance(from, toLatLng);
		String d = distance >= 1000 ? String.format("%.1f公里", distance / 1000) : String.format("%.0f米", distance);
		infoView.setText((toAddress == null ? "" : toAddress) + "\n距离：" + d);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		locationClient.unRegisterLocationListener(this);
		locationClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
