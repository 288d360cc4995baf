/*
 * Builds a read-only labelled row that shows a computed value, with a full-width line underneath.
 * The row holds a grey right-aligned title in the left third of the canvas, a hidden
 * required-marker, a thin vertical divider, and a result text that fills the remaining width. Both
 * texts start empty: callers fill them through getTitle and getResult, and getLayout exposes the
 * inner row itself. The hosting context must be a UILogicHelper for the width lookup.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * <p>
 * Description: <统计组件>
 * </p>
 */
@TargetApi(8)
public class StatisticsView extends LinearLayout implements IView {

    private TextView mTitle = null;
    private TextView mResult = null;
    private LinearLayout layout = null;
    private ImageView star = null;
    private View Hdivider = null;
    private View Vdivider = null;

    public StatisticsView(Rtx rtx) {
        super(rtx.getContext());
        LayoutParams parm = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A 6-pixel right margin separates the marker from the divider that follows it.
        parm.setMargins(0, 0, 6, 0);
        // Label column width, for example 480 / 3 = 160 pixels. Integer division drops any
        // remainder.
        int width = ((UILogicHelper) rtx.getContext()).getCanvasWidth() / 3;
        layout = new LinearLayout(rtx.getContext());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(0, 10, 0, 10);
        LinearLayout text_layout = new LinearLayout(rtx.getContext());
        text_layout.setLayoutParams(new LayoutParams(width,
                LayoutParams.WRAP_CONTENT));
        text_layout.setGravity(Gravity.RIGHT);
        mTitle = new TextView(rtx.getContext());

        mTitle.setPadding(0, 0, 10, 0);
        mTitle.setSingleLine(true);
        mTitle.setTextSize(14);
        mTitle.setTextColor(0xff70787e);
        mTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        text_layout.addView(mTitle);
        layout.addView(text_layout);
        star = new ImageView(rtx.getContext());
        star.setBackgroundResource(R.drawable.ic_important);
        // INVISIBLE keeps the marker's space, so titles line up across rows whether or not it is
        // shown.
        star.setVisibility(View.INVISIBLE);
        layout.addView(star, parm);

        Hdivider = new View(rtx.getContext());
        Hdivider.setLayoutParams(new LayoutParams(1, 50));
        Hdivider.setBackgroundColor(0xffdadada);
        layout.addView(Hdivider);
        mResult = new TextView(rtx.getContext());
        mResult.setTextSize(14);

        // MATCH_PARENT width makes the result take whatever the row has left after the title,
        // marker and divider.
        mResult.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(mResult);
        Vdivider = new View(rtx.getContext());
        Vdivider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        Vdivider.setBackgroundColor(0xffdadada);
        // Children are measured at layout time, so setting the orientation after adding them still
        // stacks the row above its divider line.
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(layout);
        this.addView(Vdivider);
        this.setBackgroundColor(0xffffffff);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(param);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public LinearLayout getLayout() {
        return this.layout;
    }

    public TextView getTitle() {
        return this.mTitle;
    }

    public TextView getResult() {
        return this.mResult;
    }
}
