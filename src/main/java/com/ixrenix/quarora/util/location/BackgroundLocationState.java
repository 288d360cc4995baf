/*
 * Runs a two-step location lookup between the BD and GD providers in NormalLocationState.
 * startLocation starts only the default provider, and onlyGd wins if both onlyBd and onlyGd are
 * set. If its first fix is not failed and is strictly below maxAccuracy it is returned; otherwise
 * the fix is kept in preBdLocation or preGdLocation and the other provider is started. The second
 * callback returns the better of the two (smaller accuracy or radius, BD winning ties), may switch
 * defaultMethod to the winner, and calls destroy. setLocationMode is empty, so the XLocationStatus
 * passed in has no effect here.
 */
package com.ixrenix.quarora.util.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

public class BackgroundLocationState extends NormalLocationState {

    public BackgroundLocationState(final Context context, final LocationCallback locationCallback,
                                   final LocationStateManager.XLocationStatus xLocationStatus) {
        super(context, locationCallback, xLocationStatus);
    }

    @Override
    protected void setLocationMode(final LocationStateManager.XLocationStatus xLocationStatus) {

    }

    @Override
    protected void startLocation() {
        // onlyGd is checked last, so it overrides onlyBd when both are true.
        if (onlyBd) {
            defaultMethod = LocationMethod.BD;
        }
        if (onlyGd) {
            defaultMethod = LocationMethod.GD;
        }
        // Every value other than GD, including BD, starts the BD provider.
        switch (defaultMethod) {
            case GD:
                initAndStartGdLocation();
                break;
            default:
                initAndStartBdLocation();
        }
    }

    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        // With BD as default this GD callback is the second step, and preBdLocation holds the BD
        // fix kept when BD was imprecise or failed.
        if (defaultMethod == LocationMethod.BD) {
            if (isBdLocationFailed(preBdLocation) && isGdLocationFailed(aMapLocation)) {
                mLocationCallback.onLocationCompleted(null);
            } else if (!isBdLocationFailed(preBdLocation) && isGdLocationFailed(aMapLocation)) {
                mLocationCallback.onLocationCompleted(preBdLocation);
            } else if (isBdLocationFailed(preBdLocation) && !isGdLocationFailed(aMapLocation)) {
                changeDefaultMethod(LocationMethod.GD);
                returnGdResult(aMapLocation);
            } else if (aMapLocation.getAccuracy() < preBdLocation.getRadius()) {
                changeDefaultMethod(LocationMethod.GD);
                returnGdResult(aMapLocation);
            } else {
                mLocationCallback.onLocationCompleted(preBdLocation);
            }

            destroy();
        } else {
            // GD is the first step here, so a failed or imprecise GD fix starts BD instead of
            // answering.
            if (isGdLocationFailed(aMapLocation)) {
                initAndStartBdLocation();
            } else if (aMapLocation.getAccuracy() < maxAccuracy) {
                returnGdResult(aMapLocation);
                destroy();
            } else {
                preGdLocation = aMapLocation;
                initAndStartBdLocation();
            }
        }

        // Runs after every GD callback, whatever branch was taken, so the GD client is stopped,
        // unregistered and destroyed once it has delivered.
        if (gdLocationClient != null) {
            gdLocationClient.stopLocation();
            gdLocationClient.unRegisterLocationListener(this);
            gdLocationClient.onDestroy();
        }
    }

    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        // With GD as default this BD callback is the second step, compared against preGdLocation
        // from the first.
        if (defaultMethod == LocationMethod.GD) {
            if (isBdLocationFailed(bdLocation) && isGdLocationFailed(preGdLocation)) {
                mLocationCallback.onLocationCompleted(null);
            } else if (isBdLocationFailed(bdLocation) && !isGdLocationFailed(preGdLocation)) {
                returnGdResult(preGdLocation);
            } else if (!isBdLocationFailed(bdLocation) && isGdLocationFailed(preGdLocation)) {
                changeDefaultMethod(LocationMethod.BD);
                mLocationCallback.onLocationCompleted(bdLocation);
            } else if (preGdLocation.getAccuracy() < bdLocation.getRadius()) {
                returnGdResult(preGdLocation);
            } else {
                changeDefaultMethod(LocationMethod.BD);
                mLocationCallback.onLocationCompleted(bdLocation);
            }

            destroy();
        } else {
            // BD is the first step here; GD is started before the BD client is stopped below.
            if (isBdLocationFailed(bdLocation)) {
                initAndStartGdLocation();
            } else if (bdLocation.getRadius() < maxAccuracy) {
                mLocationCallback.onLocationCompleted(bdLocation);
                destroy();
            } else {
                preBdLocation = bdLocation;
                initAndStartGdLocation();
            }
        }

        if (bdLocationClient != null) {
            bdLocationClient.stop();
        }
    }
}
