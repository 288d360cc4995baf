/*
 * Builds an SMS form as a vertical stack of three parts: an empty title text, a row with a number
 * label and a single edit field, and a row with a content label and a ten-line edit field. Both
 * edit fields get a fixed pixel width taken from the canvas width of the hosting context. That
 * context must be a UILogicHelper, or the cast throws. Callers read and fill the form through the
 * three getters.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * <p>
 * Description: <短信发送组件>
 * </p>
 */
@TargetApi(8)
public class SmsView extends LinearLayout implements IView {

    private LinearLayout.LayoutParams lp;
    private TextView numberTv;
    private TextView contentTv;
    private EditText numberView;
    private EditText contentView;
    private TextView titleView;

    public SmsView(Rtx rtx) {
        super(rtx.getContext());
        this.numberTv = new TextView(rtx.getContext());
        numberTv.setText("联系人号码：");
        this.contentTv = new TextView(rtx.getContext());
        contentTv.setText("短信内容：　");
        titleView = new TextView(rtx.getContext());

        this.numberView = new EditText(rtx.getContext());
        numberView.setGravity(Gravity.TOP);
        this.contentView = new EditText(rtx.getContext());
        contentView.setLines(10);
        contentView.setGravity(Gravity.TOP);
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width kept for the label column: 80 on canvases up to 320 wide, 135 above that. On a
        // 480-wide canvas each edit field gets 480 - 135 - 50 = 295 pixels. On a 320-wide canvas
        // it gets 320 - 80 - 50 = 190.
        int width = 80;
        if (((UILogicHelper) rtx.getContext()).getCanvasWidth() > 320) {
            width = 135;
        }
        LinearLayout numberlayout = new LinearLayout(rtx.getContext());
        numberlayout.setOrientation(LinearLayout.HORIZONTAL);
        numberlayout.addView(numberTv);
        numberView.setLayoutParams(new LayoutParams(((UILogicHelper) rtx.getContext()).getCanvasWidth() - width - 50, LayoutParams.WRAP_CONTENT));
        numberlayout.addView(numberView);

        LinearLayout contentLayout = new LinearLayout(rtx.getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(contentTv);
        contentView.setLayoutParams(new LayoutParams(((UILogicHelper) rtx.getContext()).getCanvasWidth() - width - 50, LayoutParams.WRAP_CONTENT));
        contentLayout.addView(contentView);

        this.setOrientation(LinearLayout.VERTICAL);
        // Every child shares the same MATCH_PARENT by WRAP_CONTENT params, so each row spans the
        // full width and is as tall as its content.
        this.addView(titleView, lp);
        this.addView(numberlayout, lp);
        this.addView(contentLayout, lp);
    }

    /**
     * The inflation constructor builds no children, so every getter returns null for a view made
     * this way.
     */
    public SmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public EditText getNumberView() {
        return numberView;
    }

    public EditText getContentView() {
        return contentView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
