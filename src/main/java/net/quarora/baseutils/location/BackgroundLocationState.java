/*
 * Background location strategy that asks one provider, Baidu or Amap, first and then falls back to
 * or cross-checks with the other before it reports one result through mLocationCallback.
 * startLocation picks the first provider from defaultMethod; the onlyBd and onlyGd flags override
 * that choice. If the first provider fails, the second is started. If it succeeds with accuracy no
 * better than maxAccuracy, its fix is kept in preBdLocation or preGdLocation and the second is
 * started. The second provider's callback then weighs both results and reports one.
 * setLocationMode does nothing in this strategy.
 */
package net.quarora.baseutils.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.growingio.android.sdk.agent.VdsAgent;

import net.quarora.baseutils.location.LocationStateManager.XLocationStatus;

public class BackgroundLocationState extends NormalLocationState {

    public BackgroundLocationState(Context context, LocationCallback locationCallback, XLocationStatus status) {
        super(context, locationCallback, status);
    }

    @Override
    protected void setLocationMode(XLocationStatus mLocationStatus) {

    }

    @Override
    protected void startLocation() {

        //是否开启只用百度或只用高德来定位
        if (onlyBd)
            defaultMethod = LocationMethod.BD;
        // When both flags are set, onlyGd wins because it is checked last.
        if (onlyGd)
            defaultMethod = LocationMethod.GD;

        //默认使用的方法
        switch (defaultMethod) {
            case GD:
                initAndStartGdLocation();
                break;
            // Any method other than GD, including BD, starts with Baidu.
            default:
                initAndStartBdLocation();
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        VdsAgent.onLocationChanged(this, location);
        if (defaultMethod == LocationMethod.BD) {
            // This branch runs when Amap is the second provider: Baidu ran first, and
            // preBdLocation carries its kept fix if it had one.
            if (isBdLocationFailed(preBdLocation) && isGdLocationFailed(location)) {
                //都定位失败
                mLocationCallback.onLocationCompleted(null);
            } else if (!isBdLocationFailed(preBdLocation) && isGdLocationFailed(location)) {
                //百度定位成功，高德定位失败
                mLocationCallback.onLocationCompleted(preBdLocation);
            } else if (isBdLocationFailed(preBdLocation) && !isGdLocationFailed(location)) {
                //百度定位失败，高德定位成功
                changeDefaultMethod(LocationMethod.GD);
                returnGdResult(location);
            } else {
                //两种方式都定位成功
                if (location.getAccuracy() < preBdLocation.getRadius()) {
                    //高德精度高，切换为高德定位
                    changeDefaultMethod(LocationMethod.GD);
                    // Example: an Amap accuracy of 30 against a Baidu radius of 80 takes this
                    // branch. On a tie Baidu's fix is reported, because the test is strictly
                    // less-than.
                    returnGdResult(location);
                } else {
                    //百度精度高，返回百度定位结果
                    mLocationCallback.onLocationCompleted(preBdLocation);
                }
            }
            // Both providers have answered, so the request is torn down after any of the four
            // outcomes.
            destroy();
        } else { //使用高德先定位的
            if (isGdLocationFailed(location)) { //高德定位失败
                initAndStartBdLocation();
            } else { //高德定位成功
                // With maxAccuracy at 50, say, an Amap accuracy of 20 is reported at once. An
                // accuracy of 120 is kept in preGdLocation and Baidu is asked for a second fix.
                if (location.getAccuracy() < maxAccuracy) {   //高德精度已经比较好，不用调用百度定位了
                    returnGdResult(location);
                    destroy();
                } else {
                    preGdLocation = location;
                    initAndStartBdLocation();
                }
            }

        }

        //清理高德资源(事件中耗时)
        if (gdLocationClient != null) {
            // This runs after every branch, including those that have just started Baidu, so the
            // Amap client is stopped and released whether or not the request is finished.
            gdLocationClient.stopLocation();
            gdLocationClient.unRegisterLocationListener(this);
            gdLocationClient.onDestroy();
        }

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        VdsAgent.onReceiveLocation(this, location);
        // Mirror of onLocationChanged with the roles swapped: here Amap ran first, and
        // preGdLocation carries its kept fix if it had one.
        if (defaultMethod == LocationMethod.GD) {
            if (isBdLocationFailed(location) && isGdLocationFailed(preGdLocation)) {
                //都定位失败
                mLocationCallback.onLocationCompleted(null);
            } else if (isBdLocationFailed(location) && !isGdLocationFailed(preGdLocation)) {
                //百度定位失败，高德定位成功
                returnGdResult(preGdLocation);
            } else if (!isBdLocationFailed(location) && isGdLocationFailed(preGdLocation)) {
                //百度定位成功，高德定位失败
                changeDefaultMethod(LocationMethod.BD);
                mLocationCallback.onLocationCompleted(location);
            } else {
                //两种方式都定位成功
                if (preGdLocation.getAccuracy() < location.getRadius()) {
                    //高德精度高，返回高德定位结果
                    returnGdResult(preGdLocation);
                } else {
                    //百度精度高，切换为百度定位
                    changeDefaultMethod(LocationMethod.BD);
                    mLocationCallback.onLocationCompleted(location);
                }
            }
            destroy();
        } else { //使用百度先定位的
            if (isBdLocationFailed(location)) { //百度定位失败
                initAndStartGdLocation();
            } else { //百度定位成功
                // A radius below maxAccuracy is good enough on its own; otherwise the fix is kept
                // and Amap is asked for a second opinion.
                if (location.getRadius() < maxAccuracy) {   //百度精度已经比较好，不用调用高德定位了
                    mLocationCallback.onLocationCompleted(location);
                    destroy();
                } else {
                    preBdLocation = location;
                    initAndStartGdLocation();
                }
            }

        }

        //清理百度资源(事件中耗时)
        if (bdLocationClient != null) {
            // Only stop is called on the Baidu client, whereas the Amap client above is also
            // unregistered and destroyed.
            bdLocationClient.stop();
        }

    }

}
