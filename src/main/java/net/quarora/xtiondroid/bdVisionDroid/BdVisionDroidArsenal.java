/*
 * Factory that turns a weapon type and an image path into a BdOcrDetectAction tagged with that
 * type. args is cast to String as the file path, and any other type returns null.
 */
package net.quarora.xtiondroid.bdVisionDroid;

import net.quarora.xtiondroid.DroidWeaponType;
import net.quarora.xtiondroid.droidResearch.DroidArsenal;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;

/**
 * 百度识图机器人军备。
 */

public class BdVisionDroidArsenal implements DroidArsenal {

    @Override
    public <T> DroidWeaponModel buildWeapon(DroidWeaponType type, T args) {
        DroidWeaponModel model = null ;
        switch (type){

            case BusinessLicenseDetection:
                model = new BdOcrDetectAction((String) args).setWeaponType(DroidWeaponType.BusinessLicenseDetection) ;
                break ;

            case StoreSignDetection:
                model = new BdOcrDetectAction((String) args).setWeaponType(DroidWeaponType.StoreSignDetection) ;
                break ;
        }
        return model ;
    }
}
