package com.ixrenix.quarora.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.map.MapUtil;

/**
 * 在地图上查看定位位置；isChangeable 为 true 时可点地图改选位置，确定后把
 * id、address、latitude、longitude 返回给调用者(请求码由调用者定，如 4160)。
 * Extras：latitude、longitude、address、id、isChangeable，可选 rote(纬度、经度交替的轨迹点)。
 */
public class MapUpdateAddressActivity extends BasicSherlockActivity {

	private static final float DEFAULT_ZOOM = 17;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;
	private Marker mMarker;
	private TextView addressView;

	private int id;
	private boolean isChangeable;
	private double latitude;
	private double longitude;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapUtil.initBaiduMap(this);
		Bundle b = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		id = b.getInt("id", 0);
		isChangeable = b.getBoolean("isChangeable", false);
		latitude = b.getDouble("latitude", 0.0);
		longitude = b.getDouble("longitude", 0.0);
		address = b.getString("address");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		addressView = new TextView(this);
		addressView.setPadding(16, 16, 16, 16);
		addressView.setText(address == null ? "" : address);
		root.addView(addressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mMapView = new MapView(this);
		root.addView(mMapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		if (isChangeable) {
			Button ok = new Button(this);
			ok.setText(android.R.string.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnResult();
				}
			});
			root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);

		mBaiduMap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getAddress().length() > 0) {
					address = result.getAddress();
				} else {
					address = "暂无地址信息";
				}
				addressView.setText(address);
			}
		});

		// 轨迹点：纬度、经度交替
		String[] rote = b.getStringArray("rote");
		if (rote != null) {
			for (int i = 0; i + 1 < rote.length; i += 2) {
				try {
					LatLng p = new LatLng(Double.parseDouble(rote[i]), Double.parseDouble(rote[i + 1]));
					mBaiduMap.addOverlay(new MarkerOptions().position(p).title(String.valueOf(i / 2 + 1))
							.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_dialog_map)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		if (latitude != 0 || longitude != 0) {
			showPoint(new LatLng(latitude, longitude));
		}
		if (isChangeable) {
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					latitude = latLng.latitude;
					longitude = latLng.longitude;
					showPoint(latLng);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
				}

				@Override
				public boolean onMapPoiClick(MapPoi mapPoi) {
					onMapClick(mapPoi.getPosition());
					return true;
				}
			});
		}
	}

	private void showPoint(LatLng p) {
		if (mMarker != null) {
			mMarker.remove();
		}
		mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(p).title(address)
				.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_dialog_map)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, DEFAULT_ZOOM));
	}

	private void returnResult() {
		Intent data = new Intent();
		data.putExtra("id", id);
		data.putExtra("address", address);
		data.putExtra("latitude", latitude);
		data.putExtra("longitude", longitude);
		setResult(RESULT_OK, data);
		finish();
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
		if (mSearch != null) {
			mSearch.destroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
