/*
 * Obtains a single fix from the platform LocationManager, with a timeout watchdog and a
 * reverse-geocoding step, and reports through LocationCallback. startLocation registers for
 * satellite status and for updates from the best enabled provider, then schedules a
 * WaitingForGpsLocationThread on the task pool. If no fix has flagged that watchdog within 60
 * seconds, it posts a message that makes LocationHandler stop everything and report a null GPS
 * location. The first fix is converted to a Baidu location and handed to a
 * GetAddressByLatLngThread for Baidu reverse geocoding; it is then reported, and updates are
 * removed. The geocoded address returns through LocationHandler.
 */
package net.quarora.baseutils.location;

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
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import net.quarora.baseutils.R;
import net.quarora.baseutils.concurrent.TaskExecutor;

@SuppressWarnings("deprecation")
class GpsLocationState implements GpsStatus.Listener, LocationListener {

    //百度逆地理编码接口地址
    private static final String GEO_URL = "http://api.map.baidu.com/geocoder/v2/?output=json&pois=0&ak=%s&location=%s&coordtype=bd09ll&mcode=%s";

    /**
     * Minimum interval, in milliseconds, between updates requested from LocationManager.
     */
    private static final long MIN_TIME = 1000;//时间间隔
    /**
     * Minimum distance in meters between updates.
     */
    private static final float MIN_DISTANCE = 2.0f;

    /**
     * Message codes handled by LocationHandler: the watchdog posts this one, and the address
     * thread posts GET_ADDRESS_SUCCEED.
     */
    private static final int FORCE_STOP_GPS_LOCATION = 1033;
    private static final int GET_ADDRESS_SUCCEED = 1032;

    /**
     * Watchdog delay in seconds; it is multiplied by 1000 for SystemClock.sleep, so 60 becomes
     * 60000 ms.
     */
    private static final int MAX_GPS_WAIT_TIME = 60;

    private Context context;

    /**
     * Created lazily and set back to null by stopGpsLocation, so a later startLocation registers
     * the status listener again.
     */
    private LocationManager systemLocationManager;

    //手机版的定位回调
    private LocationCallback mLocationCallback;

    //消息处理器
    private LocationHandler locationHandler;

    //Gps等待线程
    private WaitingForGpsLocationThread waitingGpsThread;

    //获取地址线程
    private GetAddressByLatLngThread getAddressThread;

    GpsLocationState(Context context, LocationCallback locationCallback) {
        this.context = context;
        mLocationCallback = locationCallback;
    }

    public void startLocation() {
        if (systemLocationManager == null) {
            systemLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            systemLocationManager.addGpsStatusListener(this);
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);//是否提供海拔/高程信息
        criteria.setBearingRequired(true);//是否提供方位信息
        criteria.setCostAllowed(true);//是否允许产生费用
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // The true flag limits the choice to enabled providers. When none matches, no updates are
        // requested, and only the watchdog can end the attempt with a null report.
        String best = systemLocationManager.getBestProvider(criteria, true);
        if (best != null) {
            systemLocationManager.requestLocationUpdates(best, MIN_TIME, MIN_DISTANCE, this, null);
        }
        if (locationHandler == null) {
            locationHandler = new LocationHandler(this);
        }
        // An earlier watchdog is only flagged, not interrupted: it still sleeps out its full wait
        // and then posts nothing.
        if (waitingGpsThread != null) {
            waitingGpsThread.stopThread();
        }

        // A pending geocode from an earlier fix is silenced, so its address is not delivered for
        // this request.
        if (getAddressThread != null) {
            getAddressThread.stopThread();
            getAddressThread = null;
        }


        waitingGpsThread = new WaitingForGpsLocationThread(locationHandler);
        TaskExecutor.execute(waitingGpsThread);
    }

    @Deprecated
    void setLocationCallback(LocationCallback locationCallback) {
        this.mLocationCallback = locationCallback;
    }

    /**
     * Holds its owner through a weak reference so that a pending watchdog message does not keep
     * the owner reachable; messages that arrive after the owner is collected are dropped. It is
     * created with no looper argument, so messages run on the looper of the thread that created
     * it.
     */
    private static final class LocationHandler extends Handler {
        private WeakReference<GpsLocationState> ref;

        public LocationHandler(GpsLocationState gpsLocationState) {
            ref = new WeakReference<>(gpsLocationState);
        }

        @Override
        public void handleMessage(Message msg) {
            GpsLocationState gpsLocationState = ref.get();
            if(gpsLocationState == null)return;
            if (msg.what == GET_ADDRESS_SUCCEED) {
                gpsLocationState.mLocationCallback.afterGetAddressByGpsLatLng((String) msg.obj);
                // Once the address is delivered, the thread reference is cleared so a later fix
                // can start a new one.
                gpsLocationState.stopGetAddressThread();
            } else if (msg.what == FORCE_STOP_GPS_LOCATION) {
                // Timeout path: the listeners and updates are removed, and any pending address is
                // silenced, before null is reported as the GPS location.
                gpsLocationState.stopGpsLocation();
                gpsLocationState.stopGetAddressThread();
                gpsLocationState.mLocationCallback.onGpsLocationChanged(null);
            }
        }
    }

    private static final boolean DEBUG = false;

    /**
     * Each step is guarded, so calling this again after a stop only flags the watchdog again.
     */
    void stopGpsLocation() {
        if (waitingGpsThread != null) {
            waitingGpsThread.stopThread();
        }
        if (systemLocationManager != null) {
            systemLocationManager.removeGpsStatusListener(this);
            systemLocationManager.removeUpdates(this);
            systemLocationManager = null;
        }
    }

    void stopGetAddressThread() {
        if (getAddressThread != null) {
            getAddressThread.stopThread();
            getAddressThread = null;
        }
    }

    /**
     * Checks the GPS provider specifically, whereas startLocation may use any provider that
     * getBestProvider picks.
     */
    boolean checkGpsStatus() {
        if (systemLocationManager == null) {
            systemLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return systemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Yes opens the system location settings and no only dismisses. AlertDialog.Builder needs a
     * context that can show windows, such as an Activity.
     */
    void requestToOpenGps() {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.gps))
                .setMessage(context.getString(R.string.gps_no_open))
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        openGps();
                    }
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .create();
        if (dialog instanceof AlertDialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    private void openGps() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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

    @Override
    public void onGpsStatusChanged(int event) {
        //得到gps活动卫星的数目
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS && systemLocationManager != null) {
            GpsStatus mGpsStatus = systemLocationManager.getGpsStatus(null);
            Iterable<GpsSatellite> gpsSatellites = mGpsStatus.getSatellites();
            Iterator<GpsSatellite> iterator = gpsSatellites.iterator();
            int numOfSatellites = 0;
            // Counts every listed satellite, whether or not it is used in the fix, and stops at
            // the first null entry. For example, three satellites followed by a null give 3.
            while (iterator.hasNext()) {
                GpsSatellite gpsSatellite = iterator.next();
                if (gpsSatellite == null) {
                    break;
                }else {
                    numOfSatellites++;
                }
            }
            mLocationCallback.onGpsStatusChanged(numOfSatellites);
        }
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        VdsAgent.onLocationChanged(this, location);
        // A null location is reported as null to both the completion and the address callbacks,
        // and no geocode is started.
        if (location != null) {
            // The source coordinate type passed here is GPS, since the fix comes straight from the
            // platform provider.
            BDLocation bdLocation = LocationStateManager.convertLocationToBdLocation(CoordinateConverter.CoordType.GPS, location);

            // The address thread posts its result through this handler, so it must exist before
            // that thread starts.
            if (locationHandler == null) {
                locationHandler = new LocationHandler(this);
            }
            getAddressThread = new GetAddressByLatLngThread(bdLocation);
            TaskExecutor.execute(getAddressThread);

            mLocationCallback.onGpsLocationChanged(location);
        } else {
            mLocationCallback.onLocationCompleted(null);
            mLocationCallback.afterGetAddressByGpsLatLng(null);
        }
        // Only the first fix is used: updates and the status listener are removed, and the
        // watchdog is flagged so it will not report a timeout.
        stopGpsLocation();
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

    /**
     * A plain Runnable run on the task pool. It sleeps for the whole wait and checks its flag only
     * once afterwards, so a stop request takes effect only at that check.
     */
    private static final class WaitingForGpsLocationThread implements Runnable {

        private LocationHandler locationHandler;

        private boolean stopThread;

        WaitingForGpsLocationThread(LocationHandler locationHandler) {
            this.locationHandler = locationHandler;
        }

        @Override
        public void run() {
            SystemClock.sleep(MAX_GPS_WAIT_TIME * 1000);
            if (!stopThread) {
                Message msg = locationHandler.obtainMessage(FORCE_STOP_GPS_LOCATION);
                locationHandler.sendMessage(msg);
            }
        }

        void stopThread() {
            stopThread = true;
        }
    }

    /**
     * A HandlerThread run as a Runnable on the task pool: its run prepares a looper on the pool
     * thread, onLooperPrepared starts the Baidu reverse geocode, and the looper keeps that pool
     * thread busy until a geocode callback calls quit. It is an inner class so that it can post
     * through the owner's locationHandler.
     */
    private final class GetAddressByLatLngThread extends HandlerThread {

        private boolean stopThread;

        private BDLocation bdLocation;

        GetAddressByLatLngThread(BDLocation bdLocation) {
            super(GetAddressByLatLngThread.class.getSimpleName());
            this.bdLocation = bdLocation;
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    // A forward-geocode result is not used here; it only ends the looper.
                    quit();
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // A stopped thread still quits but posts nothing, so an address from a
                    // superseded or timed-out request is dropped.
                    if (!stopThread) {
                        locationHandler.obtainMessage(GET_ADDRESS_SUCCEED, result.getAddress()).sendToTarget();
                    }
                    quit();
                }
            });
            geoCoder.reverseGeoCode(option);
        }

        void stopThread() {
            stopThread = true;
        }
    }

}
