/*
 * Runs the Baidu OCR SDK's general text recognition on one image file and reports back through an
 * ActionCallback as a DroidActionResult. A success carries the SDK GeneralResult with a null error
 * message. A failure carries a null result and a message, whether the SDK reports it or the call
 * throws.
 */
package net.quarora.xtiondroid.bdVisionDroid;

import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

import net.quarora.xtiondroid.DroidWeaponType;
import net.quarora.xtiondroid.droidResearch.DroidActionResult;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;

/**
 * 百度OCR识别命令
 */
public class BdOcrDetectAction implements DroidWeaponModel {

    /**
     * Set through setWeaponType; BdVisionDroid switches on this value to pick the result parser.
     */
    DroidWeaponType type ;
    private String filePath;

    public BdOcrDetectAction(String filePath){
        this.filePath = filePath ;
    }

    @Override
    public DroidWeaponModel setWeaponType(DroidWeaponType type) {
        this.type = type ;
        return this;
    }

    @Override
    public DroidWeaponType getWeaponType() {
        return type;
    }

    /**
     * Kept for the interface; the argument is ignored.
     */
    @Override
    @Deprecated
    public DroidWeaponModel setActionType(actionType type) {
        return this;
    }

    @Override
    public void action(final ActionCallback callback) {
        // 通用文字识别参数设置
        GeneralParams param = new GeneralParams();
        // Direction detection and vertex coordinates are requested; the business licence parser
        // reads each line's location and vertices from the result JSON.
        param.setDetectDirection(true);
        param.setVertexesLocation(true) ;
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(filePath));
        try {
            OCR.getInstance().recognizeGeneral(param, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    StringBuilder sb = new StringBuilder();
                    // Each entry is cast to Word to read its text; the joined lines are only
                    // logged, and the whole result is passed on.
                    for (WordSimple wordSimple : result.getWordList()) {
                        Word word = (Word) wordSimple;
                        sb.append(word.getWords());
                        sb.append("\n");
                    }

                    Log.d("DetectExtension", sb.toString());
                    callback.callback(new DroidActionResult<>(result , null));
                }
                @Override
                public void onError(OCRError error) {
                    Log.d("DetectExtension", error.getMessage());
                    callback.callback(new DroidActionResult<GeneralResult>(null , error.getMessage()));
                }
            });
        } catch (Exception ex){
            Log.d("DetectExtension" , "识别失败: " + ex.getMessage()) ;
            callback.callback(new DroidActionResult<GeneralResult>(null , "识别失败")) ;
        }
    }
}
