package com.ixrenix.quarora.util.location;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

/**
 * Receives results from the platform GPS, BD and GD location paths.
 */
public interface LocationCallback {

    /**
     * @param bdLocation 百度定位
     * @description 定位成功回调
     */
    void onLocationCompleted(@Nullable BDLocation bdLocation);

    /**
     * @param location 通过手机GPS定位返回经纬度
     * @description 定位成功回调
     */
    void onGpsLocationChanged(@Nullable Location location);

    /**
     * @param address 通过手机GPS定位返回经纬度并逆地址编码获取地址文字
     * @description 获取GPS地址
     */
    void afterGetAddressByGpsLatLng(String address);

    /**
     * @param numOfSatellites 卫星数量
     * @description GPS状态改变
     */
    void onGpsStatusChanged(int numOfSatellites);

    /**
     * @param bdLocation    百度定位
     * @param aMapLocation  高德定位
     * @description 高德定位完成
     */
    void onGdLocationCompleted(@NonNull BDLocation bdLocation, @NonNull AMapLocation aMapLocation);

}
