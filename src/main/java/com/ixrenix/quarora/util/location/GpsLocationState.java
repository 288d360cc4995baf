/*
 * Gets one fix from the platform's best enabled provider, reports it, and reverse-geocodes it into
 * an address text. startLocation registers the location and GPS-status listeners and arms a
 * 60-second timeout runnable on the thread pool. The first location callback reports the fix and
 * stops all updates, which also disarms the timeout; if no fix arrives in time, the timeout
 * message stops GPS and reports a null fix. The address lookup and the timeout run on pool threads
 * and return results through LocationHandler, which holds this object weakly. They share only stop
 * flags that suppress their final message; the flags do not interrupt them.
 */
package com.ixrenix.quarora.util.location;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.util.concurrent.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GPS定位
 */
class GpsLocationState implements GpsStatus.Listener, LocationListener {

    private static final boolean DEBUG = false;
    /**
     * In seconds; run multiplies by 1000, giving a 60000 ms sleep.
     */
    private static final int MAX_GPS_WAIT_TIME = 60;
    /**
     * Message what-codes telling LocationHandler which of the two worker results arrived.
     */
    private static final int GET_ADDRESS_SUCCEED = 1032;
    private static final int FORCE_STOP_GPS_LOCATION = 1033;
    /**
     * Placeholders are filled in order with the key, the "lat,lng" text and the mcode, and the
     * coordinates are declared as bd09ll.
     */
    private static final String GEO_URL = "http://api.map.baidu.com/geocoder/v2/"
            + "?output=json&pois=0&ak=%s&location=%s&coordtype=bd09ll&mcode=%s";
    /**
     * Passed to requestLocationUpdates as the minimum time in milliseconds and minimum distance in
     * meters between updates.
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 2;

    private Context context;
    private LocationManager systemLocationManager;
    private LocationCallback mLocationCallback;
    private LocationHandler locationHandler;
    private GetAddressByLatLngThread getAddressThread;
    private WaitingForGpsLocationThread waitingGpsThread;


    GpsLocationState(final Context context, final LocationCallback mLocationCallback) {
        this.context = context;
        this.mLocationCallback = mLocationCallback;
    }

    /**
     * @description 开始定位
     */
    public void startLocation() {
        // The manager is fetched and the status listener added only when none is held;
        // stopGpsLocation clears it, so each restart registers the listener once.
        if (systemLocationManager == null) {
            systemLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // 监听GPS状态
            systemLocationManager.addGpsStatusListener(this);
        }
        final Criteria criteria = new Criteria();
        // 设置高精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置海拔
        criteria.setAltitudeRequired(true);
        // 设置方向
        criteria.setBearingRequired(true);
        // 允许产生费用
        criteria.setCostAllowed(true);
        // 设置电池要求
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // With enabledOnly true this may return null; then no updates are requested, but the
        // timeout below is still armed, so the callback gets a null fix after 60 s.
        final String provider = systemLocationManager.getBestProvider(criteria, true);
        if (provider != null) {
            // A null looper delivers updates on the calling thread's looper, so this must be
            // called from a thread that has one.
            systemLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, null);
        }

        if (locationHandler == null) {
            // Handler's no-argument constructor binds to the current thread's looper, so worker
            // messages are handled on the thread that called startLocation.
            locationHandler = new LocationHandler(this);
        }

        // The old timeout runnable keeps sleeping, but its flag keeps it from posting a stop for
        // this new run.
        if (waitingGpsThread != null) {
            waitingGpsThread.stopThread();
        }
        if (getAddressThread != null) {
            getAddressThread.stopThread();
            getAddressThread = null;
        }
        waitingGpsThread = new WaitingForGpsLocationThread(locationHandler);
        TaskExecutor.execute(waitingGpsThread);
    }

    /**
     * @param mLocationCallback 提供外部设置回调
     * @description 设置回调
     */
    @Deprecated
    void setLocationCallback(final LocationCallback mLocationCallback) {
        this.mLocationCallback = mLocationCallback;
    }

    /**
     * @description 关闭GPS定位服务
     */
    void stopGpsLocation() {
        // Flags the timeout runnable so it will not post the stop message later.
        if (waitingGpsThread != null) {
            waitingGpsThread.stopThread();
        }

        // Removing both listeners and dropping the manager ends updates; a later startLocation
        // fetches and registers again.
        if (systemLocationManager != null) {
            systemLocationManager.removeGpsStatusListener(this);
            systemLocationManager.removeUpdates(this);
            //清空
            systemLocationManager = null;
        }
    }

    /**
     * @description 关闭获取地址线程
     */
    void stopGetAddressThread() {
        if (getAddressThread != null) {
            getAddressThread.stopThread();
            getAddressThread = null;
        }
    }

    /**
     * @return true表示开启GPS，false表示关闭GPS
     * @description 检查GPS状态
     */
    boolean checkGpsStatus() {
        // A manager fetched here is not kept, so a later startLocation still registers the
        // status listener.
        LocationManager manager = systemLocationManager;
        if (manager == null) {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * GPS没有开启时的提示，并且根据用户选择选择进入GPS设置
     */
    void requestToOpenGps() {
        // The dialog is shown through VdsAgent.showDialog; the negative button has no listener, so
        // it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
                context.getString(R.string.gps)).setMessage(context.getString(R.string.gps_no_open))
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The agent hook runs before openGps, so it sees every positive click.
                        VdsAgent.onClick(this, dialog, which);
                        openGps();
                    }
                }).setNegativeButton(context.getString(R.string.no), null);
        AlertDialog dialog = builder.create();
        VdsAgent.showDialog(dialog);
    }

    /**
     * 跳转GPS设置页面
     */
    private void openGps() {
        Intent intent = new Intent();
        // The location-settings screen is tried first; if no activity handles it, the same intent
        // is retried with the general settings screen.
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // 以新任务启动设置页面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting an activity from a non-Activity context needs the new-task flag set above.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @description GPS状态改变
     */
    @Override
    public void onGpsStatusChanged(final int event) {
        // Only satellite-status events are counted, and events arriving after stopGpsLocation
        // cleared the manager are ignored.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS && systemLocationManager != null) {
            final GpsStatus mGpsStatus = systemLocationManager.getGpsStatus(null);
            final Iterable<GpsSatellite> gpsSatellites = mGpsStatus.getSatellites();
            final Iterator<GpsSatellite> iterator = gpsSatellites.iterator();
            int numOfSatellites = 0;
            while (iterator.hasNext()) {
                final GpsSatellite gpsSatellite = iterator.next();
                if (gpsSatellite == null) {
                    // Counting stops at the first null entry, so satellites after it are not
                    // included.
                    break;
                }
                numOfSatellites++;
            }

            // The count is reported on every satellite event, including 0.
            mLocationCallback.onGpsStatusChanged(numOfSatellites);
        }
    }

    /**
     * @description 经纬度改变时，获取地址信息
     */
    @Override
    public void onLocationChanged(final Location location) {
        if (location != null) {
            // The GPS-coordinate fix is converted with
            // LocationStateManager.convertLocationToBdLocation, and its latitude and longitude
            // feed the address request.
            final BDLocation bdLocation = LocationStateManager.convertLocationToBdLocation(
                    CoordinateConverter.CoordType.GPS, location);

            if (locationHandler == null) {
                locationHandler = new LocationHandler(this);
            }

            // 获取地址
            getAddressThread = new GetAddressByLatLngThread(context, locationHandler, bdLocation);
            // The lookup runs on a pool thread; its address comes back later through
            // GET_ADDRESS_SUCCEED.
            TaskExecutor.execute(getAddressThread);

            // 返回定位经纬度
            mLocationCallback.onGpsLocationChanged(location);

        } else {
            // 返回GPS定位失败
            mLocationCallback.onLocationCompleted(null);
            // A null fix is reported as failure to both the location and the address callbacks.
            mLocationCallback.afterGetAddressByGpsLatLng(null);
        }

        // Runs after both branches, so only the first location callback of a run is handled; it
        // also disarms the timeout.
        stopGpsLocation();
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    /**
     * 等待获取GPS定位的线程 60S
     */
    private static final class WaitingForGpsLocationThread implements Runnable {

        /**
         * Only suppresses the final message; the sleep keeps running.
         */
        private boolean stopThread;
        private LocationHandler locationHandler;

        WaitingForGpsLocationThread(final LocationHandler locationHandler) {
            this.locationHandler = locationHandler;
        }

        @Override
        public void run() {
            // Holds a pool thread for the whole wait, even after stopThread is called.
            SystemClock.sleep(MAX_GPS_WAIT_TIME * 1000);
            if (!stopThread) {
                final Message msg = locationHandler.obtainMessage(FORCE_STOP_GPS_LOCATION);
                locationHandler.sendMessage(msg);
            }
        }

        void stopThread() {
            this.stopThread = true;
        }
    }

    /**
     * 根据经纬度获取地址
     */
    private static final class GetAddressByLatLngThread implements Runnable {

        /**
         * Held weakly so a slow lookup does not keep the context alive; it is used only for the
         * fallback text.
         */
        private WeakReference<Context> contextRef;

        private LocationHandler locationHandler;
        private BDLocation bdLocation;
        private boolean stopThread;

        GetAddressByLatLngThread(final Context context, final LocationHandler locationHandler,
                                 final BDLocation bdLocation) {
            this.locationHandler = locationHandler;
            this.bdLocation = bdLocation;
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            final String ak = Consts.gps_geo_ak;
            final String mCode = Consts.gps_mcode;
            // Latitude first, for example "39.9,116.4".
            final String latLngStr = bdLocation.getLatitude() + "," + bdLocation.getLongitude();
            final String url = String.format(GEO_URL, ak, latLngStr, mCode);
            JSONObject geo = null;
            String address = null;
            try {
                // 3000 ms is the connect timeout; geo stays null when no response stream could be
                // opened.
                geo = getJSONFromNetwork(3000, url);
                if (geo != null) {
                    // getJSONObject throws when "result" is missing, which is caught below;
                    // optString gives an empty string when the address is absent, and both cases
                    // fall through to the fallback text.
                    geo = geo.getJSONObject("result");
                    address = geo.optString("formatted_address");

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
            // The fallback is the none_address resource, or fixed English text if the context was
            // already collected.
            if (TextUtils.isEmpty(address)) {
                final Context context = contextRef.get();
                if (context != null) {
                    address = context.getString(R.string.none_address);
                } else {
                    address = "Cannot get address from network. Please try again later.";
                }
            }

            // Posted even when the lookup failed, carrying the fallback text, unless
            // stopGetAddressThread ran first.
            if (!stopThread) {
                final Message msg = locationHandler.obtainMessage(GET_ADDRESS_SUCCEED);
                msg.obj = address;
                locationHandler.sendMessage(msg);
            }
        }

        void stopThread() {
            this.stopThread = true;
        }

        private JSONObject getJSONFromNetwork(final int timeOut, final String urlStr)
                throws IOException, JSONException, TimeoutException {
            final InputStream is = getInputStreamFromNetwork(timeOut, urlStr);
            if (is != null) {
                InputStreamReader reader = new InputStreamReader(is);
                StringBuilder sbd = new StringBuilder();
                char[] buffer = new char[1024];
                int length;
                // Reads 1024-character chunks until read signals end of stream.
                while ((length = reader.read(buffer)) > 0) {
                    sbd.append(buffer, 0, length);
                }
                reader.close();
                is.close();

                // The whole body must be a single JSON object, or the JSONException propagates to
                // run.
                return new JSONObject(sbd.toString());
            }

            return null;
        }

        /**
         * Failures opening the response stream are swallowed into a null stream, while an invalid
         * URL or a failure in openConnection still throws IOException.
         */
        private InputStream getInputStreamFromNetwork(final int timeOut, final String urlStr) throws IOException {
            final URL url = new URL(urlStr);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeOut);
            InputStream stream = null;
            try {
                // Only the connect timeout is set, so this read has no time limit of its own.
                stream = connection.getInputStream();
            } catch (Exception e) {
            }

            return stream;
        }
    }

    /**
     * 处理子线程的Handler
     */
    private static final class LocationHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the state alive; a message arriving after it
         * was collected is dropped.
         */
        private WeakReference<GpsLocationState> ref;

        public LocationHandler(final GpsLocationState mGpsLocationState) {
            ref = new WeakReference<>(mGpsLocationState);
        }

        @Override
        public void handleMessage(final Message msg) {
            final GpsLocationState mGpsLocationState = ref.get();
            if (mGpsLocationState != null) {
                if (msg.what == GET_ADDRESS_SUCCEED) {
                    // The address text is delivered before the lookup is cleared, and a null state
                    // skips both steps.
                    mGpsLocationState.mLocationCallback.afterGetAddressByGpsLatLng((String) msg.obj);
                    mGpsLocationState.stopGetAddressThread();
                } else if (msg.what == FORCE_STOP_GPS_LOCATION) {
                    // GPS定位超过60S仍没有数据，关闭GPS定位
                    mGpsLocationState.stopGpsLocation();
                    // A timeout also cancels any pending address lookup before the null fix is
                    // reported.
                    mGpsLocationState.stopGetAddressThread();
                    // 返回GPS定位失败
                    mGpsLocationState.mLocationCallback.onGpsLocationChanged(null);
                }
            }
        }

    }

}
