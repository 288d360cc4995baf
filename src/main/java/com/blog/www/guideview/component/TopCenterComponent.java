/*
 * Builds a guide hint view as a vertical LinearLayout: a white caption or a second picture on top,
 * and the picFingerId picture beneath it. The constructor stores the model value, and getView
 * reads it to choose between those two pairs. Each call to getView creates a new LinearLayout and
 * new child views from the inflater's Context. The getters return anchor 2, fit position 32, x
 * offset 0 and y offset -10, matching the other Top components except for the fit position.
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

public class TopCenterComponent implements Component {
    private int picFingerId;//图片id
    private int textId;//文字id
    private String text;
    /**
     * Branch key in getView: 0 builds text plus picture, 1 builds two pictures, and any other
     * value leaves the column empty.
     */
    private int model;

    public TopCenterComponent(int model, int picFingerId, int textId, String text) {
        this.model = model;
        this.picFingerId = picFingerId;
        this.text = text;
        this.textId = textId;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        // Full parent width and wrap-content height; the wrapped children stay at their natural
        // sizes inside it.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //上下结构
        ll.setOrientation(LinearLayout.VERTICAL);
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
                // The 20 is in scaled pixels, as TextView.setTextSize(float) uses by default.
                tv.setTextSize(20f);
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A bottom margin of 10 pixels, because the text is added above the picture, the
                // reverse of the Bottom components.
                tvParam.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(tvParam);

                //将组件加入线性布局中
                ll.removeAllViews();
                // Text before picture puts the picFingerId picture at the bottom of the column.
                ll.addView(tv);
                ll.addView(iv);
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
                // The upper picture uses textId as its image resource, so in mode 1 that id must
                // be a drawable and text is ignored.
                LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivParam.setMargins(0, 0, 0, 10);
                ivT.setLayoutParams(ivParam);
                //将组件加入线性布局中
                ll.removeAllViews();
                ll.addView(ivT);
                ll.addView(ivF);
                break;
        }
        return ll;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        // Shares anchor 2 with TopStart and TopEnd, which return fit positions of 16 and 48.
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // A y offset of -10, the opposite of the Bottom components' +10, with no horizontal shift.
        return -10;
    }
}
