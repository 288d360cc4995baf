/*
 * Result handler for store-sign detection that forwards every result, success or error, unchanged
 * through the parent DefalutWeaponActionCallback.
 */
package net.quarora.xtiondroid.bdVisionDroid;

import net.quarora.xtiondroid.droidResearch.DefalutWeaponActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidActionResult;

public class BdStoreDetectExtension extends DefalutWeaponActionCallback {

    public BdStoreDetectExtension(DroidActionCallback externalCallback) {
        super(externalCallback);
    }

    @Override
    public <T> void callback(DroidActionResult<T> result) {
        super.callback(result);
    }
}
