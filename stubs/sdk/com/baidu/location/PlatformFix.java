// Part of the location SDK stand-ins (the Baidu LocationClient here and the AMap AMapLocationClient),
// no SDK class: one fix from Android's LocationManager (Robolectric's shadow in tests). The provider
// follows the mode (sensors only = gps, battery saving = network, else gps, then network); a recent
// last-known fix is used at once, else one update is awaited until the time-out. The fix or the
// failure is handed back on the main looper's thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PlatformFix {

	/** Why no fix came. */
	public enum Failure { NO_PROVIDER, NO_PERMISSION, TIMED_OUT }

	public interface Callback {
		void onFix(Location fix);

		void onFailure(Failure why);
	}

	private static final long LAST_KNOWN_MAX_AGE = 2 * 60 * 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager manager;
	private LocationListener pending;
	private Runnable timeout;

	public PlatformFix(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Asks for one fix; a request still waiting is dropped first. */
	public void request(boolean sensorsOnly, boolean batterySaving, long timeoutMillis, final Callback callback) {
		cancel();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = chooseProvider(sensorsOnly, batterySaving);
		if (provider == null) {
			callback.onFailure(Failure.NO_PROVIDER);
			return;
		}
		try {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && System.currentTimeMillis() - last.getTime() <= LAST_KNOWN_MAX_AGE) {
				callback.onFix(last);
				return;
			}
			pending = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					cancel();
					callback.onFix(location);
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
					cancel();
					callback.onFailure(Failure.TIMED_OUT);
				}
			};
			handler.postDelayed(timeout, Math.max(1000, timeoutMillis));
		} catch (SecurityException e) {
			callback.onFailure(Failure.NO_PERMISSION);
		}
	}

	/** Drops a request still waiting for its fix. */
	public void cancel() {
		if (timeout != null) {
			handler.removeCallbacks(timeout);
			timeout = null;
		}
		if (pending != null && manager != null) {
			manager.removeUpdates(pending);
		}
		pending = null;
	}

	private String chooseProvider(boolean sensorsOnly, boolean batterySaving) {
		if (manager == null) {
			return null;
		}
		boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (sensorsOnly) {
			return gps ? LocationManager.GPS_PROVIDER : null;
		}
		if (batterySaving) {
			return network ? LocationManager.NETWORK_PROVIDER : null;
		}
		return gps ? LocationManager.GPS_PROVIDER : network ? LocationManager.NETWORK_PROVIDER : null;
	}
}
