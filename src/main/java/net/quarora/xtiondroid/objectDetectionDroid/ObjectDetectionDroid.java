/*
 * Implements DroidModel with an empty init and act and returns a null arsenal. act therefore never
 * calls its callback, and callers of getDroidArsenal must handle null.
 */
package net.quarora.xtiondroid.objectDetectionDroid;

import android.content.Context;

import net.quarora.xtiondroid.droidResearch.DroidActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidArsenal;
import net.quarora.xtiondroid.droidResearch.DroidModel;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;

public class ObjectDetectionDroid implements DroidModel {

    @Override
    public void init(Context context) {

    }

    @Override
    public void act(DroidWeaponModel weapon, DroidActionCallback callback) {

    }

    @Override
    public DroidArsenal getDroidArsenal() {
        return null;
    }
}
