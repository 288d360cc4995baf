/*
 * Builds a guide hint view as a vertical LinearLayout with a picture on top and, below it, either
 * a white caption or a second picture, chosen by the model value given to the constructor. The
 * constructor only stores its four arguments, and getView reads them and creates new widgets on
 * every call, so no two calls share a view tree. The four remaining methods return fixed values
 * for the Component interface: anchor 4, fit position 32, x offset 0 and y offset 10.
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

public class BottomCenterComponent implements Component {
    private int picFingerId;//图片id
    private int textId;//文字id
    private String text;
    /**
     * Picks the branch in getView: 0 gives picture plus caption, 1 gives two pictures, and any
     * other value returns the layout with no children.
     */
    private int model;

    public BottomCenterComponent(int model, int picFingerId, int textId, String text) {
        this.model = model;
        this.picFingerId = picFingerId;
        this.text = text;
        this.textId = textId;
    }


    @Override
    public View getView(LayoutInflater inflater) {
        // Each widget is built from the inflater's Context; nothing is inflated from XML.
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //上下结构
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(llParam);

        switch (model) {
            case 0:
                ImageView iv = new ImageView(inflater.getContext());
                //指明目标图片的索引
                iv.setImageResource(picFingerId);
                //组件三 文字
                TextView tv = new TextView(inflater.getContext());
                tv.setText(text);
                tv.setTextColor(inflater.getContext().getResources().getColor(R.color.white));
                // TextView.setTextSize(float) reads this as scaled pixels, so the caption follows
                // the user's font scale.
                tv.setTextSize(20f);
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The picture is added first, so this 10 pixel top margin puts the gap between the
                // picture and the caption under it.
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
                // In this mode textId goes to setImageResource, so it must name a drawable
                // resource, and the text field is not used.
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
        // All three Bottom components share anchor 4 and differ only here: 16 for BottomStart, 32
        // here, 48 for BottomEnd.
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // A positive 10, where the three Top components return -10 and keep their gap on the
        // opposite side.
        return 10;
    }
}
