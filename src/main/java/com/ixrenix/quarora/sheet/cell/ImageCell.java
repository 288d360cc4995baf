/*
 * Displays an image that Picasso loads from the cell's text, read as a URI, and scales to fit
 * inside the view. Each request is resized to the sheet's default cell size rather than the column
 * width and is tagged with the activity, so requests can be grouped by that tag. Subclasses can
 * instead load a drawable resource with the same size and tag.
 */
package com.ixrenix.quarora.sheet.cell;

import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;

public class ImageCell extends Cell {
    private static final String TAG = "ImageCell";

    protected ImageView imageView;

    public ImageCell(View itemView, MainAdapter adapter) {
        super(itemView, adapter);
        imageView = itemView.findViewById(R.id.imageView);

        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Left empty, so the adapter's yellow highlight has no effect on image cells.
     */
    @Override
    public void setBgColor(@ColorInt int bgColor) {
    }

    @Override
    public void setTextColor(@ColorInt int textColor) {
    }

    @Override
    public void setTheme() {
    }

    @Override
    public void setData(int pos) {
        setImageFromUri(pos);
    }

    protected void setImageFromUri(int pos) {
        String imageUri = getAdapter().getPlainText(pos);
        int width = getAdapter().getDefaultCellWidth();
        int height = getAdapter().getDefaultCellHeight();

        // Null or empty text sets the view to transparent, which also clears an image left from an
        // earlier item on a recycled holder.
        if (imageUri == null || imageUri.equals(""))
            imageView.setImageResource(android.R.color.transparent);
        else {
            Picasso.with(mActivity)
                    .load(imageUri)
                    .resize(width, height)
                    .tag(mActivity)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // On failure, the pending request for this view is cancelled.
                            Picasso.with(mActivity).cancelRequest(imageView);
                        }
                    });
        }
    }

    protected void setImageFromDrawable(int resId) {
        int width = getAdapter().getDefaultCellWidth();
        int height = getAdapter().getDefaultCellHeight();
        Picasso.with(mActivity)
                .load(resId)
                .resize(width, height)
                .tag(mActivity)
                .into(imageView);
    }
}
