/*
 * Runs the inherited OCR request and then post-processes its result. The override of action wraps
 * the caller's callback, so the OCR response passes through dealWithBusinessLicense before the
 * caller receives it. Each region's lines are visited in order, and the first word of each line is
 * matched against field labels.
 */
package net.quarora.xtiondroid.msVisionDroid;

import android.graphics.Bitmap;

import net.quarora.xtiondroid.droidResearch.DroidActionResult;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msVisionDroid.pojo.LinesItem;
import net.quarora.xtiondroid.msVisionDroid.pojo.MsOcrResponse;
import net.quarora.xtiondroid.msVisionDroid.pojo.RegionsItem;
import net.quarora.xtiondroid.msVisionDroid.pojo.WordsItem;

public class BusinessLicenseDetectAction extends StoreSignDetectAction {

    public BusinessLicenseDetectAction(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public void action(final DroidWeaponModel.ActionCallback callback) {
        // Casts the delivered result to MsOcrResponse, so this relies on the parent action
        // delivering that type.
        DroidWeaponModel.ActionCallback superCallback = new DroidWeaponModel.ActionCallback() {
            @Override
            public <T> void callback(DroidActionResult<T> result) {
                MsOcrResponse response = (MsOcrResponse) result.getResult();
                DroidActionResult<String> finalResult = dealWithBusinessLicense(response);
                callback.callback(finalResult);
            }
        };
        super.action(superCallback);
    }

    /**
     * Calls size() on getRegions() and on each region's getLines() directly, so both lists must be
     * non-null or a NullPointerException follows.
     */
    private DroidActionResult<String> dealWithBusinessLicense(MsOcrResponse response) {
        for (int i = 0; i < response.getRegions().size(); i++) {
            RegionsItem item = response.getRegions().get(i);
            for (int j = 0; j < item.getLines().size(); j++) {
                LinesItem words = item.getLines().get(j);
                pickWords(words);
            }
        }
        return new DroidActionResult<>();
    }

    private void pickWords(LinesItem words) {
        // get(0) requires every line to have at least one word, or it throws
        // IndexOutOfBoundsException. A String switch on a null text throws NullPointerException.
        WordsItem firstWord = words.getWords().get(0);
        String text = firstWord.getText();
        switch (text) {
            case "字号名称":

                break;
            case "经营者姓名":

                break;
            case "组成形式":

                break;
            case "经营场所":

                break;
            case "":

                break;
            default:
                break;
        }
    }
}
