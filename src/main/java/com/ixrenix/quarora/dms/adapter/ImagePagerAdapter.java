package com.ixrenix.quarora.dms.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsUtil;
import com.squareup.picasso.Picasso;

/**
 * Pages of a product's images (URLs) with one dot per image in the given group; the dot of the
 * shown image is selected. With loop on the pages repeat without end.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] imgIdArray;
    private final ViewGroup group;
    private final boolean loop;
    private ImageView[] dots;

    private ImagePagerAdapter(Builder builder) {
        this.context = builder.context;
        this.imgIdArray = builder.imgIdArray == null ? new String[0] : builder.imgIdArray;
        this.group = builder.group;
        this.loop = builder.loop;
        if (group != null) {
            group.removeAllViews();
            dots = new ImageView[imgIdArray.length];
            for (int i = 0; i < imgIdArray.length; i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageResource(R.drawable.default_test_image);
                group.addView(dots[i], new ViewGroup.LayoutParams(12, 12));
            }
            setImageBackground(0);
        }
    }

    public boolean getLoop() {
        return loop;
    }

    /** Selects the dot of the image at the pager position. */
    public void setImageBackground(int position) {
        if (dots == null || dots.length == 0) {
            return;
        }
        int selected = position % dots.length;
        for (int i = 0; i < dots.length; i++) {
            dots[i].setSelected(i == selected);
            dots[i].setAlpha(i == selected ? 1f : 0.4f);
        }
    }

    @Override
    public int getCount() {
        if (imgIdArray.length == 0) {
            return 0;
        }
        return loop ? Integer.MAX_VALUE : imgIdArray.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = imgIdArray[position % imgIdArray.length];
        if (url == null || url.trim().isEmpty()) {
            imageView.setImageResource(R.drawable.default_test_image);
        } else {
            Picasso.with(context).load(DmsUtil.toBrowserCode(url.trim())).error(R.drawable.default_test_image).into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static class Builder {
        private final Context context;
        private String[] imgIdArray;
        private ViewGroup group;
        private boolean loop;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImgIdArray(String[] imgIdArray) {
            this.imgIdArray = imgIdArray;
            return this;
        }

        public Builder setGroup(ViewGroup group) {
            this.group = group;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public ImagePagerAdapter create() {
            return new ImagePagerAdapter(this);
        }
    }
}
