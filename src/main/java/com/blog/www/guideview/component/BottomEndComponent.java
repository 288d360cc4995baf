/*
 * Builds a guide hint view as a vertical stack: a picture on top, then a white caption or a second
 * picture, depending on the stored model value. The constructor saves the arguments unchanged, and
 * each getView call creates a fresh LinearLayout and new children from the inflater's Context. The
 * fixed getters give anchor 4, fit position 48, no horizontal offset and a vertical offset of 10.
 * Only the fit position differs from BottomStart and BottomCenter, so the view trees they build
 * are the same.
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

public class BottomEndComponent implements Component {
    private int picFingerId;//图片id
    private int textId;//文字id
    private String text;
    /**
     * Read only in getView: 0 means picture plus text, 1 means two pictures, and any other number
     * yields an empty vertical layout.
     */
    private int model;

    public BottomEndComponent(int model, int picFingerId, int textId, String text) {
        this.model = model;
        this.picFingerId = picFingerId;
        this.text = text;
        this.textId = textId;
    }


    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        // The root takes the full parent width and wraps its height, so the children's widths
        // never stretch it sideways.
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
                // The unit is scaled pixels, the default for TextView.setTextSize(float).
                tv.setTextSize(20f);
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 10 pixel top margin only, because the text sits below the picture in this
                // vertical order.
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
                // The second picture loads textId as a drawable; in mode 1 that id must point to
                // an image, not a string.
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
        // Shares anchor 4 with the other Bottom components, and this 48 sets it apart from their
        // 16 and 32.
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Moves the view 10 down from where the anchor and fit position put it, with no sideways
        // shift.
        return 10;
    }
}
