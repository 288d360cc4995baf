/*
 * Shows a sheet cell's photo, loading a local JPEG named by the cell's text into the image view.
 * The file is looked up under a per-account folder on external storage, and the image is scaled to
 * the adapter's default cell size. A blank cell shows the take-photo icon instead.
 */
package com.ixrenix.quarora.sheet.cell;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;

import java.io.File;

public class PhotoCell extends ImageCell {
    /**
     * Built once per cell at construction, so it keeps the account that was active when the cell
     * was created. The cell text is appended to it as a file base name.
     */
    private String image_path = Environment.getExternalStorageDirectory().getPath() + "/com.ixrenix.quarora/" + UserProxy.getEAccount() + "Images/";
    private static final String TAG = "PhotoCell";

    public PhotoCell(View root, MainAdapter adapter) {
        super(root, adapter);
    }

    /**
     * Example: cell text "a1" loads image_path + "a1.jpeg". A null or empty text skips loading and
     * shows the take-photo icon.
     */
    public void setData(int pos) {
        String imagePath = getAdapter().getPlainText(pos);
        if (imagePath != null && !imagePath.equals("")) {
            imagePath = image_path + imagePath + ".jpeg";
            final File file = new File(imagePath);
            Uri imageUri = Uri.fromFile(file);
            int defaultWidth = getAdapter().getDefaultCellWidth();
            int defaultHeight = getAdapter().getDefaultCellHeight();
            // Tagging with the activity groups all of this screen's requests, so Picasso can pause
            // or cancel them together by that tag.
            Picasso.with(mActivity).load(imageUri).resize(defaultWidth, defaultHeight).tag(mActivity).into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // On a failed load the request is dropped and the view is cleared. This keeps
                    // a recycled view from showing another row's picture.
                    Picasso.with(mActivity).cancelRequest(imageView);
                    imageView.setImageResource(android.R.color.transparent);
                }
            });

        } else {
            imageView.setImageResource(R.drawable.icon_takephoto);
        }
    }
}
