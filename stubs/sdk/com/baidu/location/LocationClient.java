// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
// Takes its fix from Android's LocationManager through PlatformFix (Robolectric's shadow in tests): the
// provider follows the mode (Device_Sensors = gps, Battery_Saving = network, Hight_Accuracy = gps, else
// network), a recent last-known fix is used at once, else one update is awaited until the option's
// time-out. The fix is
// converted to the option's coordinate type (bd09ll, gcj02 or wgs84) and handed to the listeners on
// the main looper. No provider, no permission or no fix in time gives TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final PlatformFix fix;
	private boolean started;

	public LocationClient(Context context) {
		this.fix = new PlatformFix(context);
	}

	public LocationClient(Context context, LocationClientOption option) {
		this(context);
		setLocOption(option);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		registerLocationListener((BDLocationListener) listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void unRegisterLocationListener(BDAbstractLocationListener listener) {
		unRegisterLocationListener((BDLocationListener) listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		fix.request(option.mode == LocationClientOption.LocationMode.Device_Sensors,
				option.mode == LocationClientOption.LocationMode.Battery_Saving, option.timeOut, new PlatformFix.Callback() {
					@Override
					public void onFix(Location location) {
						deliver(location);
					}

					@Override
					public void onFailure(PlatformFix.Failure why) {
						deliverFailure();
					}
				});
		return 0;
	}

	private void deliver(Location location) {
		final BDLocation bd = new BDLocation();
		LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
		String coor = option.coorType == null ? "gcj02" : option.coorType.toLowerCase(Locale.US);
		if ("bd09ll".equals(coor) || "bd09".equals(coor)) {
			p = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(p).convert();
		} else if ("gcj02".equals(coor)) {
			p = CoordinateConverter.wgsToGcj(p);
		}
		bd.setLatitude(p.latitude);
		bd.setLongitude(p.longitude);
		bd.setCoorType(coor);
		bd.setAltitude(location.getAltitude());
		bd.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0f);
		bd.setSpeed(location.getSpeed() * 3.6f);
		bd.setDirection(location.getBearing());
		bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis())));
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			bd.setLocType(BDLocation.TypeGpsLocation);
		} else {
			bd.setLocType(BDLocation.TypeNetWorkLocation);
			bd.setNetworkLocationType("wf");
		}
		post(bd);
	}

	private void deliverFailure() {
		BDLocation bd = new BDLocation();
		bd.setLocType(BDLocation.TypeCriteriaException);
		bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		post(bd);
	}

	private void post(final BDLocation bd) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(bd);
				}
			}
		});
	}

	public void stop() {
		fix.cancel();
		started = false;
	}
}
