/*
 * Adapts vision actions to the DroidModel interface. act runs the given weapon and forwards its
 * DroidActionResult unchanged to the DroidActionCallback, and getDroidArsenal supplies the factory
 * that builds those weapons. init does nothing, so act needs no setup first.
 */
package net.quarora.xtiondroid.msVisionDroid;

import android.content.Context;

import net.quarora.xtiondroid.droidResearch.DroidActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidActionResult;
import net.quarora.xtiondroid.droidResearch.DroidArsenal;
import net.quarora.xtiondroid.droidResearch.DroidModel;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;

public class VisionDroid implements DroidModel {

    public VisionDroid() {
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void act(DroidWeaponModel weapon, final DroidActionCallback callback) {
        weapon.action(new DroidWeaponModel.ActionCallback() {
            @Override
            public void callback(DroidActionResult result) {
                callback.actionCallback(result);
            }
        });
    }

    @Override
    public DroidArsenal getDroidArsenal() {
        // Creates a new arsenal on every call. It holds no state, so separate instances behave the
        // same.
        return new VisionDroidArsenal();
    }
}
