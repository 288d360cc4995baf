/*
 * Runs a foreground location lookup between the BD and GD providers in NormalLocationState.
 * startLocation clears both kept fixes and starts one provider, the default unless onlyBd or
 * onlyGd forces it. A BD fix that is usable and strictly below maxAccuracy is returned at once; on
 * the first BD callback a failed or imprecise fix starts GD instead, and the GD callback then
 * returns the better of the two (smaller accuracy or radius). After the first BD callback
 * isFirstLocation is false, so later BD callbacks answer directly without falling back to GD.
 * setLocationMode maps XLocationStatus onto the options of whichever provider is currently the
 * default.
 */
package com.ixrenix.quarora.util.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

/**
 * 前台定位
 */
public class ForegroundLocationState extends NormalLocationState {

    /**
     * Starts true, so only the first BD callback of an instance can fall back to GD unless
     * setFirstLocation sets it again.
     */
    protected boolean isFirstLocation = true;

    public ForegroundLocationState(final Context context, final LocationCallback locationCallback,
                                   final LocationStateManager.XLocationStatus xLocationStatus) {
        super(context, locationCallback, xLocationStatus);
    }

    public ForegroundLocationState(final Context context, final LocationCallback locationCallback) {
        // Without a status argument the lookup uses High_Accuracy.
        this(context, locationCallback, LocationStateManager.XLocationStatus.High_Accuracy);
    }

    @Override
    protected void setLocationMode(final LocationStateManager.XLocationStatus xLocationStatus) {
        // Only the current default provider's options are changed, and null options are skipped.
        // NETWORK sets BD to Battery_Saving and GD to Hight_Accuracy, GPS sets both to
        // Device_Sensors, and every other status, such as High_Accuracy, sets Hight_Accuracy.
        switch (xLocationStatus) {
            case NETWORK:
                if (bdOptions != null && defaultMethod == LocationMethod.BD) {
                    bdOptions.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                }
                if (gdOptions != null && defaultMethod == LocationMethod.GD) {
                    gdOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                }
                break;
            case GPS:
                if (bdOptions != null && defaultMethod == LocationMethod.BD) {
                    bdOptions.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
                }
                if (gdOptions != null && defaultMethod == LocationMethod.GD) {
                    gdOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                }
                break;
            default:
                if (bdOptions != null && defaultMethod == LocationMethod.BD) {
                    bdOptions.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                }
                if (gdOptions != null && defaultMethod == LocationMethod.GD) {
                    gdOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                }
                break;
        }
    }

    @Override
    protected void startLocation() {
        // Clearing the kept fixes stops a previous run's result from being compared in this one.
        preBdLocation = null;
        preGdLocation = null;
        if (onlyBd) {
            defaultMethod = LocationMethod.BD;
        }
        // onlyGd is checked last, so it overrides onlyBd when both are true.
        if (onlyGd) {
            defaultMethod = LocationMethod.GD;
        }
        if (defaultMethod == LocationMethod.GD) {
            initAndStartGdLocation();
        } else {
            initAndStartBdLocation();
        }
    }

    /**
     * Only sets the flag; it takes effect on the next BD callback.
     */
    @Override
    @Deprecated
    public void setFirstLocation(final boolean isFirstLocation) {
        this.isFirstLocation = isFirstLocation;
    }

    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        // The default is set to BD first and becomes GD only in the two branches that return
        // preBdLocation.
        changeDefaultMethod(LocationMethod.BD);

        // A GD callback here follows a BD fix kept as preBdLocation or a failed BD fix, so the
        // result is chosen from the two and the run ends with destroy.
        if (isGdLocationFailed(aMapLocation)) {
            if (isBdLocationFailed(preBdLocation)) {
                mLocationCallback.onLocationCompleted(null);
            } else {
                mLocationCallback.onLocationCompleted(preBdLocation);
                changeDefaultMethod(LocationMethod.GD);
            }
        } else {
            if (isBdLocationFailed(preBdLocation)) {
                returnGdResult(aMapLocation);
            } else if (aMapLocation.getAccuracy() < preBdLocation.getRadius()) {
                returnGdResult(aMapLocation);
            } else {
                mLocationCallback.onLocationCompleted(preBdLocation);
                changeDefaultMethod(LocationMethod.GD);
            }
        }

        destroy();
    }

    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        // The default stays GD unless the GD callback later switches it.
        changeDefaultMethod(LocationMethod.GD);

        if (isBdLocationFailed(bdLocation)) {
            // Only the first BD callback falls back to GD; after that a failed BD fix is reported
            // as null.
            if (isFirstLocation) {
                initAndStartGdLocation();
            } else {
                mLocationCallback.onLocationCompleted(null);
                destroy();
            }
        } else {
            if (bdLocation.getRadius() < maxAccuracy) {
                mLocationCallback.onLocationCompleted(bdLocation);
                destroy();
            } else if (isFirstLocation) {
                preBdLocation = bdLocation;
                initAndStartGdLocation();
            } else {
                mLocationCallback.onLocationCompleted(bdLocation);
                destroy();
            }
        }

        // Cleared after every BD callback, whichever branch ran.
        isFirstLocation = false;

        // The BD client is stopped after each callback, including when GD has just been started as
        // the fallback.
        if (bdLocationClient != null) {
            bdLocationClient.stop();
        }
    }

}
