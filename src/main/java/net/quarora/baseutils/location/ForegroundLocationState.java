/*
 * Foreground location strategy that reports a single fix per startLocation, from Baidu, Amap or
 * neither. startLocation clears the kept fixes and starts Baidu or Amap according to
 * defaultMethod, with onlyBd and onlyGd overriding it. Baidu's callback goes on to Amap only on
 * the first request, tracked by isFirstLocation. Amap's callback always finishes the request,
 * weighing its result against any kept Baidu fix. Each callback also sets defaultMethod for the
 * next request, and setLocationMode maps the requested XLocationStatus to the SDK mode of
 * whichever provider is current.
 */
package net.quarora.baseutils.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;

import net.quarora.baseutils.location.LocationStateManager.XLocationStatus;

public class ForegroundLocationState extends NormalLocationState {

    public ForegroundLocationState(Context context, LocationCallback locationCallback, XLocationStatus status) {
        super(context, locationCallback, status);
        // The first Baidu callback clears this flag, so only the first request may continue to
        // Amap after Baidu has answered.
        isFirstLocation = true;
    }

    public ForegroundLocationState(Context context, LocationCallback locationCallback) {
        this(context, locationCallback, XLocationStatus.High_Accuracy);
    }

    protected boolean isFirstLocation;

    /**
     * 已废弃，不要再使用
     */
    @Override
    @Deprecated
    public void setFirstLocation(boolean firstLocation) {
        isFirstLocation = firstLocation;
    }

    @Override
    protected void setLocationMode(XLocationStatus mLocationStatus) {
        switch (mLocationStatus) {
            case High_Accuracy:
                // Each case sets only the current provider's options, and only if those options
                // already exist; the other provider keeps whatever mode it had.
                if (bdOptions != null && defaultMethod == LocationMethod.BD)
                    bdOptions.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                if (gdOptions != null && defaultMethod == LocationMethod.GD)
                    gdOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
            // NETWORK gives Baidu its battery-saving mode but leaves Amap on high accuracy.
            case NETWORK:
                if (bdOptions != null && defaultMethod == LocationMethod.BD)
                    bdOptions.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                if (gdOptions != null && defaultMethod == LocationMethod.GD)
                    gdOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
            case GPS:
                if (bdOptions != null && defaultMethod == LocationMethod.BD)
                    bdOptions.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
                if (gdOptions != null && defaultMethod == LocationMethod.GD)
                    gdOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                break;
            // Any other status is treated like High_Accuracy.
            default:
                if (bdOptions != null && defaultMethod == LocationMethod.BD)
                    bdOptions.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                if (gdOptions != null && defaultMethod == LocationMethod.GD)
                    gdOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
        }
    }

    @Override
    protected void startLocation() {
        //重新开始定位
        preBdLocation = null;
        preGdLocation = null;

        //是否开启只用百度或只用高德来定位
        if (onlyBd)
            defaultMethod = LocationMethod.BD;
        // When both flags are set, onlyGd wins because it is checked last.
        if (onlyGd)
            defaultMethod = LocationMethod.GD;

        //默认使用的方法
        if (defaultMethod == LocationMethod.GD) {
            initAndStartGdLocation();
        } else {
            initAndStartBdLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        VdsAgent.onLocationChanged(this, location);
        // Sets the next request to start with Baidu; only Baidu's fix winning the accuracy
        // comparison below switches it back to Amap.
        changeDefaultMethod(LocationMethod.BD);

        // Amap is the last provider this strategy consults, so every branch below reports exactly
        // once and destroy follows.
        if (isGdLocationFailed(location)) {
            if (isBdLocationFailed(preBdLocation)) {
                //都定位失败，只能返回null了
                mLocationCallback.onLocationCompleted(null);
            } else {
                //高德定位失败，使用百度的结果
                mLocationCallback.onLocationCompleted(preBdLocation);
                changeDefaultMethod(LocationMethod.BD);
            }
        } else {
            // Example: an Amap accuracy of 40 against a Baidu radius of 90 reports Amap. The
            // values 90 against 40, or a tie, report Baidu.
            if (isBdLocationFailed(preBdLocation)) {
                //百度定位失败，高德定位成功，使用高德的结果
                returnGdResult(location);
            } else {
                //都定位成功，比较两者精度
                if (location.getAccuracy() < preBdLocation.getRadius()) {
                    //高德的精度比百度的精度高
                    returnGdResult(location);
                } else {
                    //百度的精度更高，返回百度的结果
                    mLocationCallback.onLocationCompleted(preBdLocation);
                    changeDefaultMethod(LocationMethod.GD);
                }
            }
        }
        destroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        VdsAgent.onReceiveLocation(this, location);
        // This is set before any branch runs, so the next request starts with Amap whatever the
        // outcome here.
        changeDefaultMethod(LocationMethod.GD);

        if (isBdLocationFailed(location)) { //百度定位失败
            // A Baidu failure falls back to Amap only on the first request; on later requests it
            // reports null at once.
            if (isFirstLocation) {
                initAndStartGdLocation();
            } else {
                mLocationCallback.onLocationCompleted(null);
                destroy();
            }
        } else { //百度定位成功

            // With maxAccuracy at 50, say, a first fix with radius 200 goes on to Amap. The same
            // radius on a later request is reported as it is, because the flag has been cleared.
            if (location.getRadius() < maxAccuracy || !isFirstLocation) {   //百度精度已经比较好，不用调用高德定位了
                mLocationCallback.onLocationCompleted(location);
                destroy();
            } else {
                //精度不够，再用高德定位一次
                preBdLocation = location;
                initAndStartGdLocation();
            }
        }
        // The flag is cleared on every Baidu callback, including those that hand the request to
        // Amap.
        isFirstLocation = false;

        //清理百度资源(事件中耗时)
        if (bdLocationClient != null) {
            // The Baidu client is stopped after every branch, whether the request finished or
            // moved on to Amap.
            bdLocationClient.stop();
        }
    }

}
