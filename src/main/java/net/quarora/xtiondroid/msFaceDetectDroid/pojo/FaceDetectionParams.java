/*
 * Bundles either an image URL or a bitmap with the requested face attributes; each constructor
 * sets only its own source, leaving the other null, and turns the attribute list into a
 * FaceAttributeInstance.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import net.quarora.xtiondroid.FaceAttr;

public class FaceDetectionParams {
    FaceAttributeInstance faceAttr;
    Bitmap bitmap;
    String url;

    public FaceDetectionParams(@NonNull String url, FaceAttr... attrs) {
        faceAttr = new FaceAttributeInstance(attrs);
        this.url = url;
    }

    public FaceDetectionParams(@NonNull Bitmap bitmap, FaceAttr... attrs) {
        faceAttr = new FaceAttributeInstance(attrs);
        this.bitmap = bitmap;
    }

    /**
     * Both constructors set faceAttr, so this call never meets a null field.
     */
    public String getFaceAttr() {
        return faceAttr.toString();
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
