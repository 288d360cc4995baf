/*
 * Helpers for location handling: converting an AMap fix into a BDLocation, judging whether a Baidu
 * or AMap fix is accurate enough to use, checking and opening the system location settings, and
 * storing which map provider to use. Both validity checks follow one pattern: reject a null or
 * near-zero fix (and, for AMap, any non-zero error code), then accept only if the accuracy radius
 * is within a limit chosen per location type. The provider choice is a single boolean in
 * preferences, written by setLocationMap and read by isBDLocation.
 */
package net.quarora.baseutils.mlocation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import net.quarora.baseutils.SPUtils;

public class LocationUtil {

    /**
     * 高德To百度
     * @param googlePoint
     * @return
     */
    public static BDLocation convertGDToBD(AMapLocation googlePoint){
        // The AMap latitude and longitude go through Baidu's CoordinateConverter as
        // CoordType.COMMON input; only the point is converted, and every other field is copied
        // unchanged.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(googlePoint.getLatitude(),googlePoint.getLongitude()));
        LatLng convert = converter.convert();
        BDLocation location = new BDLocation();
        location.setLatitude(convert.latitude);
        location.setLongitude(convert.longitude);

        Address address = new Address.Builder().country(googlePoint.getCountry())
                .province(googlePoint.getProvince())
                .city(googlePoint.getCity())
                .cityCode(googlePoint.getCityCode())
                .district(googlePoint.getDistrict())
                .street(googlePoint.getStreet())
                .streetNumber(googlePoint.getStreetNum())
                .build();

        location.setAddr(address);
        location.setSpeed(googlePoint.getSpeed());
        // AMap accuracy becomes the Baidu radius, which is what isBDLocationValid compares against
        // its limits.
        location.setRadius(googlePoint.getAccuracy());
        location.setLocationDescribe(googlePoint.getDescription());
        // The loc type holds either the AMap location type (error code 0) or the AMap error code,
        // copied as-is and not mapped onto BDLocation's constants, so a reader must know which
        // AMap value it is seeing.
        if(googlePoint.getErrorCode() == 0){ //没有错
            location.setLocType(googlePoint.getLocationType());
        }
        else{
            location.setLocType(googlePoint.getErrorCode());
        }
        return location;
    }

    /**
     * 判断定位是否有效
     * @param location
     * @return
     */
    public static boolean isBDLocationValid(BDLocation location){
        // A fix with both coordinates at or below 1, such as the 0,0 of an empty location, counts
        // as no fix; lat 0.5 with lon 116 still passes because only one of them is small.
        boolean hasFix = location != null &&
                !(location.getLatitude() <= 1 && location.getLongitude() <= 1);
        if(!hasFix)
            return false;
        int type = location.getLocType();
        float radius = location.getRadius();
        // Radius limits per type: GPS up to 40, Wi-Fi network up to 200, cell network strictly
        // below 1000, offline up to 1000; any other type, including a network fix of another
        // subtype, falls through to false.
        if(type == BDLocation.TypeGpsLocation && radius <= 40f)
            return true;
        else if(type == BDLocation.TypeNetWorkLocation){ //基于网络的定位，根据定位type判断定位精度可信度
            if(location.getNetworkLocationType().equals("wf") && radius <= 200f)
                return true;
            else if(location.getNetworkLocationType().equals("cl") && radius < 1000f)
                return true;
        }
        else if(type == BDLocation.TypeOffLineLocation && radius <= 1000f)
            return true;
        return false;
    }
    public static boolean isGDLocationValid(AMapLocation location){
        // Any non-zero AMap error code fails at once; the GPS limit here is 100 and the cell limit
        // is inclusive at 1000.
        boolean hasFix = location != null && location.getErrorCode() == 0 &&
                !(location.getLongitude() <= 1 && location.getLatitude() <= 1);
        if(!hasFix)
            return false;
        int type = location.getLocationType();
        float radius = location.getAccuracy();
        if(type == AMapLocation.LOCATION_TYPE_GPS && radius <= 100f )
            return true;
        else if(type == AMapLocation.LOCATION_TYPE_WIFI && radius <= 200f )
            return true;
        else if(type == AMapLocation.LOCATION_TYPE_CELL && radius <= 1000f )
            return true;
        return false;
    }
    /**
     * 判断GPS是否开启
     * @param context
     * @return true 表示开启
     */
    public static final boolean isGPSOpen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being on does not make this
        // true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * 打开定位设置页面
     * @param activity
     */
    public static final void openGPS(Activity activity,int requestCode) {
        Intent GPSIntent = new Intent();
        // The result arrives in the activity's onActivityResult with requestCode, whichever of the
        // two settings screens opened.
        GPSIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // No NEW_TASK flag: with it the result would come back at once as cancelled, not when the
        // user returns from the settings screen.
        try{
            activity.startActivityForResult(GPSIntent,requestCode);
        }
        catch(ActivityNotFoundException ex)
        {
            // The location settings activity may not be found.
            // In that case show the general settings.
            GPSIntent.setAction(Settings.ACTION_SETTINGS);
            try {
                activity.startActivityForResult(GPSIntent, requestCode);
            }
            catch (Exception e) {
                // If even the general settings screen cannot be started, the failure is only
                // printed and the caller is not told.
                e.printStackTrace();
            }
        }
    }
    public static final void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // Required because the context may not be an Activity, and starting an activity from a
        // non-Activity context needs a new task; no result comes back on this path.
        GPSIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            context.startActivity(GPSIntent);
        }
        catch(ActivityNotFoundException ex)
        {
            // The location settings activity may not be found.
            // In that case show the general settings.
            GPSIntent.setAction(Settings.ACTION_SETTINGS);
            try {
                context.startActivity(GPSIntent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * GPS和网络定位是否开启
     * @param context
     * @return true表示至少有一个开启，false表示都关闭
     */
    public static boolean isGPSAndWiFiClosed(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when GPS or network location is enabled, false only when both are off.
        return gps || network;
    }

    public static boolean isBDLocation(Context context){
        // Reads the "isbaidu" flag in the "locationmap" preferences that setLocationMap writes;
        // with nothing stored it defaults to true, so Baidu is chosen until set otherwise.
        return SPUtils.getBoolean(context, "locationmap", "isbaidu",true);
    }
    public static void setLocationMap(Context context, boolean isBD){
        SPUtils.putBoolean(context, "locationmap", "isbaidu", isBD);
    }
}
