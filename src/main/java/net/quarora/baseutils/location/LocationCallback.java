/*
 * Receives the results the location states deliver: the chosen Baidu-format fix, satellite counts,
 * raw platform GPS fixes and reverse-geocoded addresses. Expect null when a fix fails. The
 * Baidu/Amap strategies pass null when both providers fail, and GpsLocationState passes null on a
 * timeout or a null fix.
 */
package net.quarora.baseutils.location;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

/**
 * 提供基于百度sdk位置api的封装回调
 */
public interface LocationCallback {
    /**
     * 基于百度提供的接口的定位callback
     * 一般在onDestroy中将正在执行的线程清理
     */
    void onLocationCompleted(@Nullable BDLocation location);

    /**
     * 当前GPS状态
     */
    void onGpsStatusChanged(int numOfSatellites);

    /**
     * GPS定位位置
     */
    void onGpsLocationChanged(@Nullable Location location);

    /**
     * 定位之后返回当前的地址,需要请求网络，请在合适的地方停止定位
     */
    void afterGetAddressByGpsLatLng(String address);

    void onGdLocationCompleted(@NonNull BDLocation mBdLocation, @NonNull AMapLocation mGdLocation);

}
