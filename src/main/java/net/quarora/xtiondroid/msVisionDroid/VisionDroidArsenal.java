/*
 * Maps a DroidWeaponType to a vision weapon and casts the supplied argument to the type that
 * weapon needs.
 */
package net.quarora.xtiondroid.msVisionDroid;

import android.graphics.Bitmap;

import net.quarora.xtiondroid.DroidWeaponType;
import net.quarora.xtiondroid.droidResearch.DroidArsenal;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;

public class VisionDroidArsenal implements DroidArsenal {

    @Override
    public <T> DroidWeaponModel buildWeapon(DroidWeaponType type, T args) {
        DroidWeaponModel weaponModel = null;
        switch (type) {
            case StoreSignDetection:
                weaponModel = new StoreSignDetectAction((Bitmap) args);
                break;
            default:
                break;
        }
        return weaponModel;
    }


}
