/*
 * Declares a BaseAdapter for photo paths, with an LruCache of bitmaps, a wait list of positions
 * and a background BitmapLoadTask. As written it reports zero items, so a list using it shows no
 * rows.
 */
package com.ixrenix.quarora.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class GalleryListAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = "GalleryListAdapter";

    private List<String> photoPathList = null;
    private List<Integer> waitList = null;

    private Handler handler;

    private LruCache<String, Bitmap> cache;

    private String filePath = null;

    /**
     * Returns filePath, which stays null until setSelectResult stores a value.
     */
    public String selectResult() {
        return filePath;
    }

    @SuppressWarnings("unused")
    private void setSelectResult(String selectResult) {
        this.filePath = selectResult;
    }

    class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Object... arg) {

            // Loops without exit or pause; each pass with a non-empty waitList reads its first
            // position, looks up that path in photoPathList and passes it to getImage, whose
            // result is not kept.
            while (true) {
                if (waitList.size() != 0) {
                    int tmlPos = waitList.get(0);
                    String url = photoPathList.get(tmlPos);
                    getImage(url);
                }
            }

        }

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return null;
    }

    private Bitmap getImage(final String path) {
        return null;
    }

    private void addBitmapToLru(String key, Bitmap bitmap) {
        Log.v(TAG, "adding to LRU:" + key);
        if (getBitmapFromLru(key) == null) {

        }
    }

    @SuppressWarnings("unused")
    private Bitmap getBitmapFromLru(String key) {
        return cache.get(key);
    }

}
