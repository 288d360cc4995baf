/*
 * Creates a guide hint view as a horizontal LinearLayout: the picFingerId picture on the left,
 * followed by either a white caption or a second picture. The model value stored by the
 * constructor decides which of these getView builds. Every getView call allocates a new layout and
 * new children from the inflater's Context. The getters return anchor 3, fit position 32, an x
 * offset of 10 and a y offset of 0, which mirrors LeftComponent's anchor 1 and x offset of -10.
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

public class RightComponent implements Component {
    private int picFingerId;//图片id
    private int textId;//文字id
    private String text;
    /**
     * Selects the content in getView: 0 gives picture plus text, 1 gives two pictures, and any
     * other value gives an empty row.
     */
    private int model;

    public RightComponent(int model, int picFingerId, int textId, String text) {
        this.model = model;
        this.picFingerId = picFingerId;
        this.text = text;
        this.textId = textId;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //左右结构
        ll.setOrientation(LinearLayout.HORIZONTAL);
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
                tv.setTextSize(20f);
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A left margin of 10 pixels, since the text comes after the picture in this row.
                tvParam.setMargins(10, 0, 0, 0);
                tv.setLayoutParams(tvParam);

                //将组件加入线性布局中
                ll.removeAllViews();
                // Picture first, then text, the reverse of LeftComponent's order, so the picture
                // stays on the left.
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
                // textId is used as a drawable here, so in mode 1 it must name an image, and text
                // is not read.
                LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivParam.setMargins(10, 0, 0, 0);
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
        // LeftComponent returns anchor 1 with the same fit position of 32.
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        // A positive x offset of 10 with no vertical shift, the opposite sign from LeftComponent's
        // -10.
        return 10;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
