/*
 * Uses the same JPEG folder and lazy Bitmap loading as ImageInfo, adding a URL and a change flag
 * that are only stored and returned. The file at getFilePath is decoded only when the cached
 * bitmap is null or recycled and fileName is non-empty. Otherwise the cached bitmap, or null, is
 * returned.
 */
package com.ixrenix.quarora.widget.datas.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixrenix.basedatabase.user.UserProxy;

public class SignImageInfo extends FileInfo{

    private Bitmap bitmap;
    private String url;

    /**
     * Defaults to false until setChange is called.
     */
    private boolean change;

    @Override
    String getPrefixedPath() {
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

    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl(){
        return this.url;
    }

    public void setChange(final boolean change) {
        this.change = change;
    }

    public boolean getChange() {
        return change;
    }
}
