/*
 * Creates a guide hint view as a vertical LinearLayout: the first picture on top, and under it
 * either a caption in white 20sp text or a second picture. The model value from the constructor
 * selects which pair getView builds. getView allocates every widget anew on each call from the
 * inflater's Context, leaving the stored fields untouched. The getters return constants for the
 * Component interface: anchor 4, fit position 16, offsets 0 and 10, all the same as the other
 * Bottom components except the fit position.
 */
package com.blog.www.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.R;

public class BottomStartComponent implements Component {
    private int picFingerId;//图片id
    private int textId;//文字id
    private String text;
    /**
     * Mode switch for getView, where 0 builds picture plus text and 1 builds two pictures. Other
     * values add nothing, and the empty layout is still returned.
     */
    private int model;

    public BottomStartComponent(int model, int picFingerId, int textId, String text) {
        this.model = model;
        this.picFingerId = picFingerId;
        this.text = text;
        this.textId = textId;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //上下结构
        ll.setOrientation(LinearLayout.VERTICAL);
        // Match-parent width with wrap-content height; the picture and text keep their own
        // wrap-content sizes inside it.
        ll.setLayoutParams(llParam);

        switch (model) {
            case 0:
                //组件a 图片
                ImageView iv = new ImageView(inflater.getContext());
                //指明目标图片的索引
                iv.setImageResource(picFingerId);
                //组件三 文字
                TextView tv = new TextView(inflater.getContext());
                tv.setText(text);
                tv.setTextColor(inflater.getContext().getResources().getColor(R.color.white));
                // Scaled-pixel size, per TextView.setTextSize(float), so system font scaling
                // affects it.
                tv.setTextSize(20f);
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Top margin of 10 pixels separates the text from the picture above it; the other
                // sides stay at 0.
                tvParam.setMargins(0, 10, 0, 0);
                tv.setLayoutParams(tvParam);

                //将组件加入线性布局中
                ll.removeAllViews();
                ll.addView(iv);
                ll.addView(tv);
                break;
            case 1:
                //组件a图片
                ImageView ivF = new ImageView(inflater.getContext());
                //指明目标图片的索引
                ivF.setImageResource(picFingerId);
                //组件二 图片
                ImageView ivT = new ImageView(inflater.getContext());
                //指明目标图片的索引
                ivT.setImageResource(textId);
                // Here textId is used as an image resource for the lower picture, so the String
                // text has no effect in mode 1.
                LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivParam.setMargins(0, 10, 0, 0);
                ivT.setLayoutParams(ivParam);
                //将组件加入线性布局中
                ll.removeAllViews();
                ll.addView(ivF);
                ll.addView(ivT);
                break;
        }
        return ll;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        // The lowest of the three fit values used by the Bottom components (16, 32, 48), which all
        // share anchor 4.
        return 16;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // A vertical offset of 10; the Top components use -10 and the Left and Right ones use 0.
        return 10;
    }
}
