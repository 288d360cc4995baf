package com.ixrenix.quarora.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.map.MapUtil;
import com.ixrenix.quarora.util.LocationUtils;
import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 地图：定位我的位置并在地图上标出；上次的位置存在 "NewMapFragment" 里，打开时先显示它
 */
public class NewMapActivity extends BasicSherlockActivity implements Handler.Callback {

	private float defaultZoomLevel = 17;// 默认缩放比例
	private MapView mMapView;
	private BaiduMap mBaidumap;
	private Marker myPositionMarker;
	private LatLng myPositionGp;// 我的所在位置经纬度
	private LocationUtils locationUtils;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapUtil.initBaiduMap(this);
		setActionBarStyle(179);
		String title = getIntent().getStringExtra("workflowname");
		setTitle(title != null ? title : getString(R.string.title_map));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.newmap_fragment_view);
		handler = new Handler(this);
		mMapView = (MapView) findViewById(R.id.MyMapView);
		mBaidumap = mMapView.getMap();
		mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(defaultZoomLevel));
		initLastLocation();// 先显示上次的位置
		location();
	}

	/**
	 * 上次保存的位置(0.0 表示没有)
	 */
	private void initLastLocation() {
		SharedPreferences spf = getSharedPreferences("NewMapFragment", Context.MODE_PRIVATE);
		double longitude = Double.parseDouble(spf.getString("longitude", "0.0"));
		double latitude = Double.parseDouble(spf.getString("latitude", "0.0"));
		if (latitude != 0 && longitude != 0) {
			mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
					defaultZoomLevel));
		}
	}

	private void saveLastLocation() {
		if (myPositionGp != null) {
			SharedPreferences spf = getSharedPreferences("NewMapFragment", Context.MODE_PRIVATE);
			spf.edit().putString("longitude", myPositionGp.longitude + "")
					.putString("latitude", myPositionGp.latitude + "").commit();
		}
	}

	private void location() {
		locationUtils = new LocationUtils(this);
		locationUtils.setMsgHandler(handler);
		locationUtils.getMlocationListener().setLocationNum(0);
		locationUtils.startLocation(getApplicationContext());
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LocationUtils.LOCATE_SUCCESS:// 定位结果
			double latitude = msg.getData().getDouble("latitude");
			double longitude = msg.getData().getDouble("longitude");
			if (latitude != 0 && longitude != 0) {
				myPositionGp = new LatLng(latitude, longitude);
				if (myPositionMarker != null) {
					myPositionMarker.remove();
				}
				myPositionMarker = (Marker) mBaidumap.addOverlay(new MarkerOptions().position(myPositionGp)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.dot_my_position))
						.title("我的位置").zIndex(AppContext.MAP_POINTTYPE_MYPOSITION).draggable(false));
				mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(myPositionGp, defaultZoomLevel));
				saveLastLocation();
			}
			break;
		case LocationUtils.LOCATE_ERROR:
			Toast.makeText(this, R.string.ui_maptrack_location_fail, Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (locationUtils != null) {
			locationUtils.stopLocation();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
