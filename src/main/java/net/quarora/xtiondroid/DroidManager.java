/*
 * Single entry point for the face and OCR droids: a holder-based singleton that init fills with
 * three droid models from DroidFactory. Each action follows one path: wrap the arguments in a
 * params object, have the droid's arsenal build a weapon of a DroidWeaponType, then pass it to act
 * with a callback. init must run before any action, since the droid fields start null; release
 * clears the face and vision droids but keeps the OCR one. The face methods that return strings
 * fill a StringBuilder inside the callback and return it straight after act.
 */
package net.quarora.xtiondroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;

import net.quarora.xtiondroid.bdVisionDroid.BdAppConfig;
import net.quarora.xtiondroid.droidResearch.DroidActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidActionResult;
import net.quarora.xtiondroid.droidResearch.DroidModel;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.CreatePersonParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.CreatePersonResponse;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceAddedParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceAddedResponse;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceDetectionParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceGroupCreationParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceIdentifyParams;

import okhttp3.OkHttpClient;

public class DroidManager extends QuaroraDroid{

    /**
     * Set in init; msDroid serves every face call, bdOcrDroid the two document detections, and
     * visionDroid is only created and cleared here.
     */
    DroidModel msDroid;
    DroidModel visionDroid;
    DroidModel bdOcrDroid;

    private DroidManager(){

    }

    /**
     * Lazy holder idiom: the instance is built on first call, and class loading makes that
     * construction happen once, thread-safely.
     */
    public  static DroidManager getIns(){
        return InstnceHolder.INS;
    }

    private static class InstnceHolder{
        private static final DroidManager INS = new DroidManager();
    }

    public void init(Context context, String APIKey, String SecretKey){
        // Keys overwrite the shared BdAppConfig values only when non-null and non-empty, so
        // passing null keeps keys already set; both are written before bdOcrDroid.init runs.
        if(null != APIKey && !APIKey.equals(""))
            BdAppConfig.APIKey = APIKey;
        if(null != SecretKey && !SecretKey.equals("")){
            BdAppConfig.SecretKey = SecretKey;
        }
        msDroid = DroidFactory.getFactoryEnter().getAiDroid(DroidTypeList.MsFaceDetectDroid);
        visionDroid = DroidFactory.getFactoryEnter().getAiDroid(DroidTypeList.VisionDroid);
        bdOcrDroid = DroidFactory.getFactoryEnter().getAiDroid(DroidTypeList.BdVisionDroid);
        // Only the OCR droid gets init(context) here; the face and vision droids are used as the
        // factory returns them.
        bdOcrDroid.init(context);
    }

    /**
     * create face group
     * @param groupId
     * @param groupName
     * @param userData
     * @return
     */
    public String createFaceGroup(@NonNull final String groupId, @NonNull final String groupName, @Nullable final String userData){
        // The builder is final so the anonymous callback can append to it; the returned text holds
        // groupId only if the callback has run with a non-null result by the time act returns,
        // otherwise it is empty.
        final StringBuilder builder = new StringBuilder();
        FaceGroupCreationParams params = new FaceGroupCreationParams(groupId, groupName, userData);
        DroidWeaponModel weapon = msDroid.getDroidArsenal().buildWeapon(DroidWeaponType.FaceGroupCreation, params);
        msDroid.act(weapon, new DroidActionCallback() {

            @Override
            public void actionCallback(DroidActionResult result) {
                if(null != result.getResult())
                    builder.append(groupId);
            }
        });
        return builder.toString();
    }

    /**
     * add person into face group
     * @param groupId
     * @param name
     * @param userData
     * @return person id
     */
    public String addPersonIntoGroup(@NonNull final String groupId, @NonNull final String name, @Nullable final String userData){
        final StringBuilder builder = new StringBuilder();
        CreatePersonParams params = new CreatePersonParams(groupId, name, userData);
        DroidWeaponModel weapon = msDroid.getDroidArsenal().buildWeapon(DroidWeaponType.CreatePerson, params);
        msDroid.act(weapon, new DroidActionCallback() {
            @Override
            public void actionCallback(DroidActionResult result) {
                Log.d("DroidManager", "Yes,we make it !");
                // A non-null result is cast to CreatePersonResponse and its person id becomes the
                // return value; with no result, or a callback that has not run yet, an empty
                // string is returned.
                if(null != result.getResult())
                    builder.append(((CreatePersonResponse) result.getResult()).getPersonId());
            }
        });
        return builder.toString();
    }

    /**
     * add person face for training
     * @param groupId
     * @param personId
     */
    public String addPersonFace(@NonNull String groupId, @NonNull String personId, @NonNull Bitmap faceBitmap){
        final StringBuilder builder = new StringBuilder();
        FaceAddedParams params = new FaceAddedParams(groupId, personId, faceBitmap, null, null);
        DroidWeaponModel weapon = msDroid.getDroidArsenal().buildWeapon(DroidWeaponType.FaceAddedWithStream, params);
        msDroid.act(weapon, new DroidActionCallback() {
            @Override
            public void actionCallback(DroidActionResult result) {
                // The result is cast to FaceAddedResponse and its persisted face id appended; the
                // caller sees it only if this ran before act returned.
                FaceAddedResponse response = (FaceAddedResponse) result.getResult();
                builder.append(response.getPersistedFaceId());
                Log.d("DroidManager", "Yes,we make it !");
            }
        });
        return builder.toString();
    }

    public String addPersonWithUrl(){
        // Builds a URL-based face-add request from fixed group, person and image values; the
        // callback only logs, and the method always returns null.
        FaceAddedParams params = new FaceAddedParams("10982", "04c09de1-5aaf-4f89-9916-05ec2329f12d", "http://images.china.cn/attachement/jpg/site1000/20160209/b8aeed9904a81823ca3f25.jpg", null, null);
        DroidWeaponModel weapon = msDroid.getDroidArsenal().buildWeapon(DroidWeaponType.FaceAddedWithUrl, params);
        msDroid.act(weapon, new DroidActionCallback() {
            @Override
            public <T> void actionCallback(DroidActionResult<T> result) {
                Log.d("Droid Manager", "we make it");
            }
        });
        return null;
    }

    /**
     * detect person face and return person face data
     * @param faceBitmap
     */
    public void detectPersonFace(@NonNull Bitmap faceBitmap){
        // The detection result reaches only the logging callback; nothing is returned or passed on
        // to the caller.
        FaceDetectionParams params = new FaceDetectionParams(faceBitmap);
        DroidWeaponModel detectWeapon = msDroid.getDroidArsenal().buildWeapon(DroidWeaponType.FaceDetectionWithBitmap, params);
        msDroid.act(detectWeapon, new DroidActionCallback() {

            @Override
            public void actionCallback(DroidActionResult result) {
                Log.d("DroidManager", "Yes,we make it !");
            }
        });
    }

    /**
     * compare faces with group person
     * @param faceIds
     * @param personGroupId
     */
    public void verifyPersonFace(@NonNull List<String> faceIds, @Nullable String personGroupId){
        // Identifies the given face ids against the person group; as with detection, the outcome
        // is only logged.
        FaceIdentifyParams params = new FaceIdentifyParams(faceIds, personGroupId);
        DroidWeaponModel weapon = msDroid.getDroidArsenal().buildWeapon(DroidWeaponType.FaceIdentify, params);
        msDroid.act(weapon, new DroidActionCallback() {
            @Override
            public void actionCallback(DroidActionResult result) {
                Log.d("DroidManager", "Yes,we make it !");
            }
        });
    }
    public void detectStoreSign(@NonNull String filePath, DroidActionCallback callback){
        // OCR requests pass the file path itself as params and forward the caller's callback, so
        // results go straight to the caller; bdOcrDroid is null until init has run.
        DroidWeaponModel weaponModel = bdOcrDroid.getDroidArsenal().buildWeapon(DroidWeaponType.StoreSignDetection, filePath);
        bdOcrDroid.act(weaponModel, callback);
    }
    public void detectBusinessLicense(@NonNull String filePath, DroidActionCallback callback){
        DroidWeaponModel weaponModel = bdOcrDroid.getDroidArsenal().buildWeapon(DroidWeaponType.BusinessLicenseDetection, filePath);
        bdOcrDroid.act(weaponModel, callback);
    }
    public void release(){
        // After this the face methods cannot work until init runs again, because msDroid is null;
        // bdOcrDroid stays set, so the OCR methods keep working.
        msDroid = null;
        visionDroid = null;
    }

    private void downloadFiles(SparseArray<String> urlArray){

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

    }
}
