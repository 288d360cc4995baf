// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves.
// Makes no network call: reverse geocoding asks the platform android.location.Geocoder (Robolectric's
// shadow in tests) on a worker thread, with the BD-09 point turned back into WGS-84, and answers on the
// looper of the calling thread. No address found gives RESULT_NOT_FOUND. The first address found is the
// point's address; the further ones are its nearby points of interest (getPoiList).
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;
	private volatile boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (option == null || option.location == null || listener == null || destroyed) {
			return false;
		}
		final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		final Handler handler = new Handler(looper);
		final LatLng point = option.location;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = lookUp(point);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}, "GeoCoder").start();
		return true;
	}

	private static ReverseGeoCodeResult lookUp(LatLng bdPoint) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult(bdPoint);
		Context context = SDKInitializer.getContext();
		try {
			if (context == null || !Geocoder.isPresent()) {
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				return result;
			}
			LatLng wgs = CoordinateConverter.gcjToWgs(CoordinateConverter.bdToGcj(bdPoint));
			List<Address> list = new Geocoder(context, Locale.getDefault())
					.getFromLocation(wgs.latitude, wgs.longitude, 10);
			if (list == null || list.isEmpty()) {
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				return result;
			}
			Address a = list.get(0);
			ReverseGeoCodeResult.AddressComponent c = result.getAddressDetail();
			c.province = nz(a.getAdminArea());
			c.city = nz(a.getLocality());
			c.district = nz(a.getSubLocality());
			c.street = nz(a.getThoroughfare());
			c.streetNumber = nz(a.getSubThoroughfare());
			String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			result.setAddress(line != null ? line
					: c.province + c.city + c.district + c.street + c.streetNumber);
			// The further addresses the platform geocoder gives are the nearby points of interest.
			for (int i = 1; i < list.size(); i++) {
				Address n = list.get(i);
				if (!n.hasLatitude() || !n.hasLongitude()) {
					continue;
				}
				PoiInfo poi = new PoiInfo();
				poi.name = n.getFeatureName();
				poi.address = n.getMaxAddressLineIndex() >= 0 ? n.getAddressLine(0) : nz(n.getThoroughfare());
				poi.city = nz(n.getLocality());
				poi.phoneNum = n.getPhone();
				poi.location = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
						.coord(new LatLng(n.getLatitude(), n.getLongitude())).convert();
				result.addPoi(poi);
			}
			result.error = SearchResult.ERRORNO.NO_ERROR;
		} catch (Exception e) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
		}
		return result;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
