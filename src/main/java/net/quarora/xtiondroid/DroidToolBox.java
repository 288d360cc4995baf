/*
 * Bitmap helpers for the droids: JPEG encoding to a byte array, and re-encoding an image file into
 * one fixed file on external storage after EXIF rotation and downscaling. saveImgToNewPath first
 * reads only the image bounds, then uses calculateInSampleSize and density scaling to shrink the
 * decode, rotates the result and writes it as JPEG, returning the path. Every call writes the same
 * file, so each result overwrites the one before.
 */
package net.quarora.xtiondroid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DroidToolBox {

    public static byte[] convertBitmapIntoByteArray(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the maximum; JPEG keeps no alpha channel, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public static String saveImgToNewPath(String imgPath){
        String FILE_URI = Environment.getExternalStorageDirectory().getPath() + "/net.quarora.aidroid";
        String FILE_NAME = "/test.jpg";
        String FILE_FULL = FILE_URI + FILE_NAME;
        File fileFolder = new File(FILE_FULL);
        if (!fileFolder.exists()) { // 如果文件不存在，则创建一个文件
            fileFolder.getParentFile().mkdirs();
            try {
                fileFolder.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        Bitmap resultBitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decoding only fills outWidth and outHeight and returns
        // null, so bm is null and the catch fallback below yields no bitmap.
        Bitmap bm = BitmapFactory.decodeFile(imgPath, opts);

        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // 讀取圖片中相機方向資訊
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // The rotation is applied to the decoded bitmap below.
            Matrix mMatrix = new Matrix();
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mMatrix.preRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mMatrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mMatrix.preRotate(270);
                    break;
                default:
                    break;
            }
            int supportedSize = 2560;// 尺寸
            // Target size is the shorter side capped at 2560; e.g. 8000x6000 gives size 2560 and
            // inSampleSize 2, then inDensity 8000 and inTargetDensity 2*2560 = 5120 scale the
            // 4000-wide sampled image by 5120/8000 to 2560x1920.
            int size = Math.min(opts.outWidth, opts.outHeight);
            size = Math.min(size, supportedSize);
            opts.inSampleSize = calculateInSampleSize(opts,size,size);
            opts.inScaled = true;
            opts.inDensity = opts.outWidth;
            opts.inTargetDensity = opts.inSampleSize*size; //图像宽度 = inTargetDensity / inDensity * 原始图像
            // RGB_565 takes two bytes per pixel with no alpha, half the memory of ARGB_8888.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inJustDecodeBounds = false;

            Bitmap decoded = BitmapFactory.decodeFile(imgPath, opts);
            resultBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), mMatrix, true);
            // createBitmap can return the source itself when no transform is needed, so decoded is
            // recycled only when a new bitmap was made.
            if (decoded != resultBitmap) {
                decoded.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultBitmap = bm;
        }
        try {
            // If decoding returned null, compress throws, the catch logs it, the stream stays
            // open and no path is returned.
            FileOutputStream fout = new FileOutputStream(FILE_FULL);
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);// 壓縮完成, 存到建立的路徑中
            resultBitmap.recycle();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            FILE_FULL = null;
        }
        // The isRecycled checks skip a bitmap already released after compress, so nothing is
        // recycled twice.
        if (bm != null && !bm.isRecycled()){
            bm.recycle();
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()){
            resultBitmap.recycle();
        }
        // Null when the image could not be decoded, compressed or written.
        return FILE_FULL;
    }

    /**
     * 计算图片的缩放值
     * @param options
     * @param reqWidth 想要的宽度
     * @param reqHeight 想要的高度
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Bitmap的原始宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Returns a power of two, at least 1, and stays 1 when the image already fits; e.g.
        // 4000x3000 with 1000x1000 requested: halves 1500 and 2000 pass at 1, so it becomes 2,
        // then 1500/2 = 750 is below 1000 and 2 is returned.
        int inSampleSize = 1;
        //根据参数缩放图片
        if (height > reqHeight || width > reqWidth) {
            //缩放到原来的一半
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
