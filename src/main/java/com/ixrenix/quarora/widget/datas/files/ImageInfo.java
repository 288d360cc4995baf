/*
 * Describes a JPEG file in a per-account image folder and loads it lazily as a Bitmap. getImage
 * reuses the cached bitmap unless it is null or recycled. In that case it decodes the file at
 * getFilePath, but only when fileName is non-empty.
 */
package com.ixrenix.quarora.widget.datas.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixrenix.basedatabase.user.UserProxy;

public class ImageInfo extends FileInfo{

    Bitmap bitmap;

    // 图片的标注文字
    public String mark;

    @Override
    String getPrefixedPath() {
        // The account string is joined straight to "Images/", so account abc gives
        // .../com.ixrenix.quarora/abcImages/.
        return Environment.getExternalStorageDirectory().getPath() + "/com.ixrenix.quarora/" + UserProxy.getEAccount() +"Images/" ;
    }

    @Override
    String getFileSuffix() {
        return ".jpeg";
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getImage(){
        if(bitmap==null || bitmap.isRecycled()){
            if(fileName != null && !"".equals(fileName)){
                bitmap = BitmapFactory.decodeFile(getFilePath());
                return bitmap;
            }else{
                return null;
            }
        }
        return bitmap;
    }

}
