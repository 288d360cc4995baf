/*
 * Baidu OCR implementation of DroidModel. init requests an access token with the configured API
 * key and secret, and the token and flag are written asynchronously from the SDK callback. act
 * wraps the caller's callback in a parser chosen by the weapon's type and then runs the weapon, so
 * OCR results pass through that parser first. getDroidArsenal supplies the factory for the OCR
 * weapons.
 */
package net.quarora.xtiondroid.bdVisionDroid;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import net.quarora.xtiondroid.DroidWeaponType;
import net.quarora.xtiondroid.droidResearch.DefalutWeaponActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidArsenal;
import net.quarora.xtiondroid.droidResearch.DroidModel;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;

public class BdVisionDroid implements DroidModel{

    private boolean hasGotToken = false ;
    private String token = "" ;

    @Override
    public void init(Context context) {
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                token = result.getAccessToken();
                hasGotToken = true ;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, context, BdAppConfig.APIKey , BdAppConfig.SecretKey);
    }

    @Override
    public void act(DroidWeaponModel weapon, DroidActionCallback callback) {
        weapon.action(buildWeaponExtensionCallback(weapon.getWeaponType() , callback)) ;
    }

    @Override
    public DroidArsenal getDroidArsenal() {
        return new BdVisionDroidArsenal();
    }

    private DroidWeaponModel.ActionCallback buildWeaponExtensionCallback(DroidWeaponType weaponType, DroidActionCallback callback){
        DefalutWeaponActionCallback weaponCallback ;
        // Switching on a null type throws NullPointerException, so the weapon must have its type
        // set; any type other than the two listed uses the plain pass-through callback.
        switch (weaponType){
            case StoreSignDetection:
                weaponCallback = new BdStoreDetectExtension(callback) ;
                break ;

            case BusinessLicenseDetection:
                weaponCallback = new BdBusinessLicenseDetectExtension(callback) ;
                break;

            default:
                weaponCallback = new DefalutWeaponActionCallback(callback) ;
        }
        return weaponCallback ;
    }
}
