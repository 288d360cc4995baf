// Stand-in for the client of the AMap location SDK (com.amap.api:location), whose client needs AMap's
// location service and network, which do not answer here; its AMapLocation and option classes are
// the served jar's. Takes the fix from Android's LocationManager through the Baidu stand-in's
// PlatformFix (Robolectric's shadow in tests): the provider follows the mode (Device_Sensors = gps,
// Battery_Saving = network, Hight_Accuracy = gps, else network); a recent last-known fix is used at
// once, else one update is awaited until the option's HTTP time-out. The fix is shifted to GCJ-02 as
// AMap gives it and handed to the listener on the main looper; no provider, no permission or no fix
// in time gives an AMapLocation with error code 12 (location off or not permitted) or 4 (no answer in
// time).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private final com.baidu.location.PlatformFix platformFix;

	public AMapLocationClient(Context context) throws Exception {
		this.platformFix = new com.baidu.location.PlatformFix(context);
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
		AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
		platformFix.request(mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors,
				mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving, option.getHttpTimeOut(),
				new com.baidu.location.PlatformFix.Callback() {
					@Override
					public void onFix(Location location) {
						deliver(location);
					}

					@Override
					public void onFailure(com.baidu.location.PlatformFix.Failure why) {
						switch (why) {
							case NO_PROVIDER:
								fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "定位服务没有开启");
								break;
							case NO_PERMISSION:
								fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
								break;
							default:
								fail(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "定位超时");
						}
					}
				});
	}

	public void stopLocation() {
		platformFix.cancel();
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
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
