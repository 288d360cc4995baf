/*
 * Builds a labelled drop-down row with a full-width line beneath it. The row holds a right-aligned
 * title in the left third of the canvas, a hidden required-marker, a thin vertical divider, and
 * then a spinner and a loading text that share the rest of the row. The spinner starts GONE and
 * the loading text starts visible, so the row shows a loading state until a caller swaps their
 * visibility through getSpinner and getLoadView. The hosting context must be a UILogicHelper for
 * the width lookup.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 
 * <p>Description: <下拉列表组件>
 * </p>
 */
@TargetApi(8)
public class SpinnerView extends LinearLayout implements IView {
    private Spinner spinner;
    private TextView textView;
    private TextView loadView;
    private LinearLayout layout;
    private ImageView star;
    private Rtx rtx;
    private View Hdivide;
    private View Vdivide;

	public SpinnerView(Rtx rtxc) {
        super(rtxc.getContext());
        this.rtx = rtxc;
        textView = new TextView(rtxc.getContext());
        spinner = new Spinner(this.rtx.getContext());
        loadView = new TextView(this.rtx.getContext());
        loadView.setText("加载数据中...");
        LayoutParams parm = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        parm.setMargins(0, 0, 6, 0);
        // The label column is a third of the canvas, for example 160 pixels on a 480-wide canvas.
        // The title is right-aligned inside it so that titles line up against the divider.
        int width = ((UILogicHelper) rtx.getContext()).getCanvasWidth() / 3;
        layout = new LinearLayout(rtx.getContext());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(0, 10, 0, 10);
        // The trailing 0 is a weight of zero, so the title keeps its natural width inside its
        // column.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        LinearLayout text_layout = new LinearLayout(rtx.getContext());
        text_layout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        text_layout.setGravity(Gravity.RIGHT);

        textView.setLayoutParams(params);
        textView.setPadding(0, 0, 10, 0);
        textView.setSingleLine(true);
        textView.setTextSize(14);
        text_layout.addView(textView);
        layout.addView(text_layout);
        star = new ImageView(rtx.getContext());
        star.setBackgroundResource(R.drawable.ic_important);
        // INVISIBLE rather than GONE keeps the marker's space, so rows with and without it stay
        // aligned. Callers reveal it through getStar.
        star.setVisibility(View.INVISIBLE);
        layout.addView(star, parm);

        Hdivide = new View(rtx.getContext());
        // One pixel wide and 50 tall, so it forms a vertical separator between the label and the
        // value.
        Hdivide.setLayoutParams(new LayoutParams(1, 50));
        Hdivide.setBackgroundColor(0xffdadada);
        layout.addView(Hdivide);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(params1);
        // Hidden until data arrives. loadView fills the same slot in the meantime, since both use
        // the same MATCH_PARENT params.
        spinner.setVisibility(View.GONE);
        layout.addView(spinner);
        loadView.setLayoutParams(params1);
        loadView.setPadding(10, 15, 10, 15);
        layout.addView(loadView);
        Vdivide = new View(rtx.getContext());
        Vdivide.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        Vdivide.setBackgroundColor(0xffdadada);
        this.addView(layout);
        this.addView(Vdivide);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(0xffffffff);
        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, 0);
        this.setLayoutParams(param);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public Spinner getSpinner() {
        return this.spinner;
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(0xff70787e);
    }

    public TextView getTitleView() {
        return this.textView;
    }

    public ImageView getStar() {
        return this.star;
    }

    public TextView getLoadView() {
        return this.loadView;
    }
    
    /**
     * Only the spinner's enabled state changes. super is not called, so the container and its
     * title keep their own state.
     */
    @Override
    public void setEnabled(boolean enabled) {
    	spinner.setEnabled(enabled);
    }
}
