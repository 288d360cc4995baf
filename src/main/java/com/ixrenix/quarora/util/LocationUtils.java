package com.ixrenix.quarora.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ixrenix.quarora.util.concurrent.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 定位线程：用系统 LocationManager 定位(GPS、基站/网络或自动)，
 * 结果以消息发给 Handler：65557 定位成功(Bundle: id, longitude, latitude(百度bd09ll), lac, cid,
 * locationmode, address, time, cri_num)，65558 定位失败(Bundle: id)。
 */
public class LocationUtils {

	/** 定位方式：GPS、基站(网络)、自动 */
	public enum LocationStatus {
		GPS, GSM, AUTO
	}

	public static final int LOCATE_SUCCESS = 65557;
	public static final int LOCATE_ERROR = 65558;

	/** locationmode：GPS定位 */
	public static final int MODE_GPS = 1;
	/** locationmode：基站/网络定位 */
	public static final int MODE_NETWORK = 2;

	/** 每隔多久没有结果记一次定位失败(毫秒) */
	private static final long ERROR_INTERVAL = 5000;

	private Context context;
	private Handler msgHandler;
	private LocationManager locationManager;
	private TelephonyManager telephonyManager;
	private int id;
	private int locateTimes;
	private boolean keepLocating;
	private LocationStatus status;
	private MLocationListener mlocationListener = new MLocationListener();
	private final Handler timerHandler = new Handler(Looper.getMainLooper());
	private boolean running;

	public LocationUtils(Context context) {
		this(context, null, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE), 0, 1,
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), false, LocationStatus.AUTO);
	}

	/**
	 * @param handler      结果消息的接收者
	 * @param id           定位控件id，随结果返回
	 * @param locateTimes  取第几次定位结果(至少1次)
	 * @param keepLocating 成功后是否继续定位
	 */
	public LocationUtils(Context context, Handler handler, LocationManager locationManager, int id, int locateTimes,
			TelephonyManager telephonyManager, boolean keepLocating, LocationStatus status) {
		this.context = context;
		this.msgHandler = handler;
		this.locationManager = locationManager;
		this.id = id;
		this.locateTimes = Math.max(1, locateTimes);
		this.telephonyManager = telephonyManager;
		this.keepLocating = keepLocating;
		this.status = status;
	}

	public void setMsgHandler(Handler handler) {
		this.msgHandler = handler;
	}

	public MLocationListener getMlocationListener() {
		return mlocationListener;
	}

	/**
	 * 用给定的 Context 重新取定位服务后开始定位
	 */
	public void startLocation(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		startToLocation();
	}

	/**
	 * 开始定位
	 */
	public void startToLocation() {
		stopLocation();
		mlocationListener.errorNum = 0;
		mlocationListener.locationNum = 0;
		if (locationManager == null) {
			sendError();
			return;
		}
		boolean gps = isEnabled(LocationManager.GPS_PROVIDER);
		boolean network = isEnabled(LocationManager.NETWORK_PROVIDER);
		boolean requested = false;
		try {
			if ((status == LocationStatus.GPS || status == LocationStatus.AUTO) && gps) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mlocationListener,
						Looper.getMainLooper());
				requested = true;
			}
			if ((status == LocationStatus.GSM || status == LocationStatus.AUTO) && network) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mlocationListener,
						Looper.getMainLooper());
				requested = true;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			requested = false;
		}
		if (!requested) {
			stopLocation();
			sendError();
			return;
		}
		running = true;
		timerHandler.postDelayed(errorTicker, ERROR_INTERVAL);
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		running = false;
		timerHandler.removeCallbacks(errorTicker);
		if (locationManager != null) {
			locationManager.removeUpdates(mlocationListener);
		}
	}

	private boolean isEnabled(String provider) {
		try {
			return locationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	private final Runnable errorTicker = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			mlocationListener.errorNum++;
			if (mlocationListener.errorNum >= mlocationListener.locateErrorNum) {
				stopLocation();
				sendError();
			} else {
				timerHandler.postDelayed(this, ERROR_INTERVAL);
			}
		}
	};

	private void sendError() {
		if (msgHandler == null) {
			return;
		}
		Message msg = msgHandler.obtainMessage(LOCATE_ERROR);
		msg.getData().putInt("id", id);
		msgHandler.sendMessage(msg);
	}

	/**
	 * 定位结果转百度坐标、查地址后发送成功消息(查地址在后台线程)
	 */
	private void sendSuccess(final Location location) {
		final Handler handler = msgHandler;
		if (handler == null) {
			return;
		}
		final LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
		final boolean isGps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
		int lac = 0, cid = 0;
		try {
			if (telephonyManager != null && telephonyManager.getCellLocation() instanceof GsmCellLocation) {
				GsmCellLocation cell = (GsmCellLocation) telephonyManager.getCellLocation();
				lac = cell.getLac();
				cid = cell.getCid();
			}
		} catch (Exception e) {
			// 没有权限或没有基站信息
		}
		int satellites = 0;
		if (location.getExtras() != null) {
			satellites = location.getExtras().getInt("satellites", 0);
		}
		final int fLac = lac, fCid = cid, fSatellites = satellites;
		final Context ctx = context;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(LOCATE_SUCCESS);
				Bundle data = msg.getData();
				data.putInt("id", id);
				data.putDouble("longitude", bd.longitude);
				data.putDouble("latitude", bd.latitude);
				data.putInt("lac", fLac);
				data.putInt("cid", fCid);
				data.putInt("locationmode", isGps ? MODE_GPS : MODE_NETWORK);
				data.putString("address", getAddress(ctx, location));
				data.putString("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
						.format(new Date(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis())));
				data.putInt("cri_num", fSatellites);
				handler.sendMessage(msg);
			}
		});
	}

	private static String getAddress(Context context, Location location) {
		try {
			if (context == null || !Geocoder.isPresent()) {
				return "";
			}
			List<Address> list = new Geocoder(context, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return "";
			}
			Address a = list.get(0);
			if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
				return a.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			for (String s : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
					a.getThoroughfare(), a.getSubThoroughfare() }) {
				if (s != null) {
					sb.append(s);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 定位监听：locationNum 为已收到的定位次数，locateErrorNum 为允许的失败次数
	 */
	public class MLocationListener implements LocationListener {

		private int locationNum;
		private int locateErrorNum = 6;
		private int errorNum;

		public void setLocationNum(int locationNum) {
			this.locationNum = locationNum;
		}

		public void setLocateErrorNum(int locateErrorNum) {
			this.locateErrorNum = locateErrorNum;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (!running || location == null) {
				return;
			}
			locationNum++;
			errorNum = 0;
			if (locationNum < locateTimes) {
				return;
			}
			if (!keepLocating) {
				stopLocation();
			}
			sendSuccess(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
