/*
 * Creates a guide hint view as a vertical LinearLayout: the caption or second picture comes first,
 * and the picFingerId picture sits below it. The model value saved in the constructor chooses
 * between these two pairs when getView runs. getView creates new widgets from the inflater's
 * Context on each call and never changes the stored fields. The fixed getters return anchor 2, fit
 * position 48, x offset 0 and y offset -10; only the fit position differs from TopStart and
 * TopCenter.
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

public class TopEndComponent implements Component {
    private int picFingerId;//图片id
    private int textId;//文字id
    private String text;
    /**
     * getView builds text plus picture when this is 0 and two pictures when it is 1; any other
     * value returns a column with no children.
     */
    private int model;

    public TopEndComponent(int model, int picFingerId, int textId, String text) {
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
                // TextView.setTextSize(float) reads this as scaled pixels, so it follows the
                // device font scale.
                tv.setTextSize(20f);
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 10 pixel gap is placed under the text because the text is the upper child.
                tvParam.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(tvParam);

                //将组件加入线性布局中
                ll.removeAllViews();
                // Adding the text first puts the picture under it, the reverse of the Bottom
                // components.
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
                // textId goes to setImageResource for the upper picture, so it has to name a
                // drawable when model is 1.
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
        // The largest of the Top fit values (16, 32, 48), and all three Top components share
        // anchor 2.
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // A y offset of -10 with no x offset, the same pair TopStart and TopCenter return.
        return -10;
    }
}
