package com.ixrenix.quarora.util.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * 定位状态基类：百度(BD)与高德(GD)两种定位的启动、结果判断、转换与释放。
 * 子类决定先用哪一种、何时再问另一种，以及把哪个结果交给回调。
 */
public abstract class NormalLocationState implements BDLocationListener, AMapLocationListener {

    private static final String PREFS = "location_state";
    private static final String KEY_DEFAULT_METHOD = "default_method";

    /**
     * 精度(米)低于此值的定位直接返回，否则再用另一种方式定位比较。
     */
    protected float maxAccuracy = 100f;

    protected Context context;
    protected LocationCallback mLocationCallback;
    protected LocationStateManager.XLocationStatus xLocationStatus;

    protected LocationClient bdLocationClient;
    protected LocationClientOption bdOptions;
    protected AMapLocationClient gdLocationClient;
    protected AMapLocationClientOption gdOptions;

    protected LocationMethod defaultMethod;
    protected boolean onlyBd;
    protected boolean onlyGd;

    protected BDLocation preBdLocation;
    protected AMapLocation preGdLocation;

    public NormalLocationState(Context context, LocationCallback locationCallback,
                               LocationStateManager.XLocationStatus xLocationStatus) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mLocationCallback = locationCallback;
        this.xLocationStatus = xLocationStatus;
        // 上一次较好的定位方式作为默认
        String method = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_DEFAULT_METHOD, LocationMethod.BD.name());
        this.defaultMethod = LocationMethod.GD.name().equals(method) ? LocationMethod.GD : LocationMethod.BD;
    }

    protected abstract void setLocationMode(LocationStateManager.XLocationStatus xLocationStatus);

    protected abstract void startLocation();

    @Deprecated
    public void setFirstLocation(boolean firstLocation) {
    }

    public void setOnlyBd(boolean onlyBd) {
        this.onlyBd = onlyBd;
    }

    public void setOnlyGd(boolean onlyGd) {
        this.onlyGd = onlyGd;
    }

    /**
     * 记住默认定位方式，下次定位先用它
     */
    protected void changeDefaultMethod(LocationMethod method) {
        defaultMethod = method;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_DEFAULT_METHOD, method.name()).apply();
    }

    /**
     * 百度定位(bd09ll坐标)
     */
    protected void initAndStartBdLocation() {
        if (bdLocationClient == null) {
            bdLocationClient = new LocationClient(context);
            bdLocationClient.registerLocationListener(this);
        }
        if (bdOptions == null) {
            bdOptions = new LocationClientOption();
            bdOptions.setCoorType("bd09ll");
            bdOptions.setIsNeedAddress(true);
            bdOptions.setOpenGps(true);
        }
        LocationMethod current = defaultMethod;
        defaultMethod = LocationMethod.BD;
        setLocationMode(xLocationStatus);
        defaultMethod = current;
        bdLocationClient.setLocOption(bdOptions);
        if (bdLocationClient.isStarted()) {
            bdLocationClient.requestLocation();
        } else {
            bdLocationClient.start();
        }
    }

    /**
     * 高德定位(单次)
     */
    protected void initAndStartGdLocation() {
        try {
            gdLocationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
            gdLocationClient = null;
            onLocationChanged(null);
            return;
        }
        if (gdOptions == null) {
            gdOptions = new AMapLocationClientOption();
            gdOptions.setOnceLocation(true);
            gdOptions.setNeedAddress(true);
        }
        LocationMethod current = defaultMethod;
        defaultMethod = LocationMethod.GD;
        setLocationMode(xLocationStatus);
        defaultMethod = current;
        gdLocationClient.setLocationOption(gdOptions);
        gdLocationClient.setLocationListener(this);
        gdLocationClient.startLocation();
    }

    protected boolean isBdLocationFailed(BDLocation location) {
        if (location == null) {
            return true;
        }
        int type = location.getLocType();
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            return true;
        }
        return Math.abs(location.getLatitude()) < 1e-6 && Math.abs(location.getLongitude()) < 1e-6;
    }

    protected boolean isGdLocationFailed(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            return true;
        }
        return Math.abs(location.getLatitude()) < 1e-6 && Math.abs(location.getLongitude()) < 1e-6;
    }

    /**
     * 高德结果转为百度格式(bd09ll)后与原高德结果一起交给回调
     */
    protected void returnGdResult(AMapLocation aMapLocation) {
        mLocationCallback.onGdLocationCompleted(convertGdToBd(aMapLocation), aMapLocation);
    }

    protected static BDLocation convertGdToBd(AMapLocation gd) {
        LatLng bd = CoordinateConverter.gcjToBd(new LatLng(gd.getLatitude(), gd.getLongitude()));
        BDLocation location = new BDLocation();
        location.setLatitude(bd.latitude);
        location.setLongitude(bd.longitude);
        location.setCoorType("bd09ll");
        location.setRadius(gd.getAccuracy());
        location.setSpeed(gd.getSpeed());
        location.setAltitude(gd.getAltitude());
        location.setDirection(gd.getBearing());
        location.setLocationDescribe(gd.getDescription());
        location.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(gd.getTime() > 0 ? gd.getTime() : System.currentTimeMillis())));
        location.setLocType(gd.getLocationType() == AMapLocation.LOCATION_TYPE_GPS
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            location.setNetworkLocationType(gd.getLocationType() == AMapLocation.LOCATION_TYPE_CELL ? "cl" : "wf");
        }
        location.setAddr(new Address.Builder().country(gd.getCountry()).province(gd.getProvince())
                .city(gd.getCity()).cityCode(gd.getCityCode()).district(gd.getDistrict())
                .street(gd.getStreet()).streetNumber(gd.getStreetNum()).build());
        return location;
    }

    /**
     * 释放两种定位客户端
     */
    public void destroy() {
        if (bdLocationClient != null) {
            bdLocationClient.unRegisterLocationListener(this);
            bdLocationClient.stop();
            bdLocationClient = null;
        }
        if (gdLocationClient != null) {
            gdLocationClient.stopLocation();
            gdLocationClient.unRegisterLocationListener(this);
            gdLocationClient.onDestroy();
            gdLocationClient = null;
        }
    }
}
