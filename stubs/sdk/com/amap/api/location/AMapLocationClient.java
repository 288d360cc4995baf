// Stand-in for the client of the AMap location SDK (com.amap.api:location), whose client needs AMap's
// location service and network, which do not answer here; its AMapLocation and option classes are
// the served jar's. Takes the fix from Android's LocationManager (Robolectric's shadow in tests): the
// provider follows the mode (Device_Sensors = gps, Battery_Saving = network, Hight_Accuracy = gps,
// else network); a recent last-known fix is used at once, else one update is awaited until the
// option's HTTP time-out. The fix is shifted to GCJ-02 as AMap gives it and handed to the listener on
// the main looper; no provider, no permission or no fix in time gives an AMapLocation with error code
// 12 (location off or not permitted) or 4 (no answer in time).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private static final long LAST_KNOWN_MAX_AGE = 2 * 60 * 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private LocationManager manager;
	private LocationListener pending;
	private Runnable timeout;

	public AMapLocationClient(Context context) throws Exception {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void startLocation() {
		stopLocation();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = chooseProvider();
		if (provider == null) {
			fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "定位服务没有开启");
			return;
		}
		try {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && System.currentTimeMillis() - last.getTime() <= LAST_KNOWN_MAX_AGE) {
				deliver(last);
				return;
			}
			pending = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					stopLocation();
					deliver(location);
				}

				@Override
				public void onStatusChanged(String p, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String p) {
				}

				@Override
				public void onProviderDisabled(String p) {
				}
			};
			manager.requestLocationUpdates(provider, 0, 0, pending, Looper.getMainLooper());
			timeout = new Runnable() {
				@Override
				public void run() {
					stopLocation();
					fail(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "定位超时");
				}
			};
			handler.postDelayed(timeout, Math.max(1000, option.getHttpTimeOut()));
		} catch (SecurityException e) {
			fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
		}
	}

	public void stopLocation() {
		if (timeout != null) {
			handler.removeCallbacks(timeout);
			timeout = null;
		}
		if (pending != null && manager != null) {
			manager.removeUpdates(pending);
		}
		pending = null;
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private String chooseProvider() {
		if (manager == null) {
			return null;
		}
		boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		switch (option.getLocationMode()) {
			case Device_Sensors:
				return gps ? LocationManager.GPS_PROVIDER : null;
			case Battery_Saving:
				return network ? LocationManager.NETWORK_PROVIDER : null;
			default:
				return gps ? LocationManager.GPS_PROVIDER : network ? LocationManager.NETWORK_PROVIDER : null;
		}
	}

	private void deliver(Location fix) {
		AMapLocation a = new AMapLocation(fix);
		com.baidu.mapapi.model.LatLng g = com.baidu.mapapi.utils.CoordinateConverter
				.wgsToGcj(new com.baidu.mapapi.model.LatLng(fix.getLatitude(), fix.getLongitude()));
		a.setLatitude(g.latitude);
		a.setLongitude(g.longitude);
		a.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
		a.setErrorCode(AMapLocation.LOCATION_SUCCESS);
		post(a);
	}

	private void fail(int code, String info) {
		AMapLocation a = new AMapLocation("");
		a.setErrorCode(code);
		a.setErrorInfo(info);
		post(a);
	}

	private void post(final AMapLocation a) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(a);
				}
			}
		});
	}
}
