package net.quarora.baseutils.location;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 定位入口：按状态(前台/后台)选用定位方式，结果经 LocationCallback 返回
 */
public class LocationStateManager {

    /**
     * 定位模式：高精度、仅网络、仅GPS
     */
    public enum XLocationStatus {
        High_Accuracy, NETWORK, GPS
    }

    private NormalLocationState locationState;

    public LocationStateManager(Context context, LocationCallback locationCallback) {
        this(context, locationCallback, XLocationStatus.High_Accuracy);
    }

    public LocationStateManager(Context context, LocationCallback locationCallback, XLocationStatus status) {
        locationState = new ForegroundLocationState(context, locationCallback, status);
    }

    public void startLocation() {
        locationState.startLocation();
    }

    public void stopLocation() {
        locationState.destroy();
    }

    /**
     * 系统定位结果转为百度定位(bd09ll)
     */
    public static BDLocation convertLocationToBdLocation(CoordinateConverter.CoordType from, Location location) {
        LatLng p = new CoordinateConverter().from(from)
                .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(p.latitude);
        bdLocation.setLongitude(p.longitude);
        bdLocation.setCoorType("bd09ll");
        bdLocation.setRadius(location.getAccuracy());
        bdLocation.setSpeed(location.getSpeed());
        bdLocation.setAltitude(location.getAltitude());
        bdLocation.setDirection(location.getBearing());
        bdLocation.setLocType(BDLocation.TypeGpsLocation);
        bdLocation.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis())));
        return bdLocation;
    }
}
