/*
 * Builds a guide hint view as a horizontal LinearLayout: a caption or a second picture on the
 * left, and the picture given by picFingerId on its right. The model value passed to the
 * constructor picks between the two pairs when getView runs. Each getView call makes new widgets
 * from the inflater's Context, so the stored ids and text are its only input. The getters return
 * anchor 1, fit position 32, x offset -10 and y offset 0, with the offset on the horizontal axis
 * rather than the vertical one.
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

public class LeftComponent implements Component {
    private int picFingerId;//图片id
    private int textId;//文字id
    private String text;
    /**
     * Controls getView: 0 builds text plus picture, 1 builds two pictures, and other values return
     * an empty horizontal row.
     */
    private int model;

    public LeftComponent(int model, int picFingerId, int textId, String text) {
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
                //组件a 图片
                ImageView iv = new ImageView(inflater.getContext());
                //指明目标图片的索引
                iv.setImageResource(picFingerId);
                //组件三 文字
                TextView tv = new TextView(inflater.getContext());
                tv.setText(text);
                tv.setTextColor(inflater.getContext().getResources().getColor(R.color.white));
                tv.setTextSize(20f);
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A right margin of 10 pixels, because the text is added before the picture and so
                // sits to its left.
                tvParam.setMargins(0, 0, 10, 0);
                tv.setLayoutParams(tvParam);

                //将组件加入线性布局中
                ll.removeAllViews();
                // Text first, then picture, so the picture ends up at the right edge of the row.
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
                // In mode 1 textId is loaded with setImageResource and must be a drawable id,
                // while the text field goes unused.
                LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivParam.setMargins(0, 0, 10, 0);
                ivT.setLayoutParams(ivParam);

                //将组件加入线性布局中
                ll.removeAllViews();
                // The textId picture goes first here, putting picFingerId's picture on the right,
                // the same side it takes in mode 0.
                ll.addView(ivT);
                ll.addView(ivF);
                break;
        }
        return ll;
    }

    @Override
    public int getAnchor() {
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        // Negative 10 on x and 0 on y, the mirror image of RightComponent, which returns +10.
        return -10;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
