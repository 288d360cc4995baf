/*
 * Builds a multi-line input block stacked vertically. A grey single-line title with a hidden
 * required-marker sits on its own row, a borderless three-line text box sits below it, and a
 * full-width line runs underneath. The text box is TextFiledView's MyEditText, so its touch
 * handling and presenter hook apply here as well. setEnabled locks or unlocks only that box.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * <p>Description: <多行输入组件>
 * </p>
 */
@TargetApi(8)
public class TextAreaView extends LinearLayout implements IView{
    private TextFiledView.MyEditText editText;
    private TextView textView;
    private LinearLayout layout;
    public Rtx rtx = null;
    private ImageView star = null;
    private View Hdivide;
    private View Vdivide;

	public TextAreaView(Rtx rtxc) {
    	super(rtxc.getContext());
        rtx = rtxc;
        this.textView = new TextView(rtx.getContext());
        // Plain wrap-content params with no margin, used for the marker beside the title.
        LayoutParams parm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int width = ((UILogicHelper) rtx.getContext()).getCanvasWidth() / 3;
        layout = new LinearLayout(rtx.getContext());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setPadding(0, 10, 0, 10);
        LinearLayout text_layout = new LinearLayout(rtx.getContext());
        // The title row wraps its content and sits above the input, unlike the single-line views,
        // where the title takes a fixed third of the canvas beside the input.
        text_layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setPadding(20, 10, 10, 10);
        textView.setSingleLine(true);
        textView.setTextSize(14);
        textView.setTextColor(0xff70787e);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text_layout.addView(textView);
        text_layout.setGravity(Gravity.CENTER_VERTICAL);
        star = new ImageView(rtx.getContext());
        star.setBackgroundResource(R.drawable.ic_important);
        star.setVisibility(View.INVISIBLE);
        text_layout.addView(star, parm);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editText = new TextFiledView.MyEditText(rtx.getContext());
        editText.setTextSize(14);
        // Resource 0 clears the default background, so the box has no frame and the row's white
        // background shows through.
        editText.setBackgroundResource(0);
        editText.setLines(3);
        editText.setHint("请输入内容");
        editText.setHintTextColor(0xffc3cace);
        // TOP gravity starts the text on the first line instead of centring it vertically in the
        // three-line box.
        editText.setGravity(Gravity.TOP);
        layout.addView(editText, params);
        Vdivide = new View(rtx.getContext());
        Vdivide.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        Vdivide.setBackgroundColor(0xffdadada);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(text_layout);
        this.addView(layout);
        this.addView(Vdivide);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, 0);
        this.setLayoutParams(param);
        this.setBackgroundColor(0xffffffff);
    }

	@Override
	public IPresenter getPresenter() {
		return null;
	}
	
	public TextFiledView.MyEditText getEditText() {
        return this.editText;
    }

    public TextView getTextView() {
        return this.textView;
    }

    public ImageView getStar() {
        return this.star;
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(0xff70787e);
    }
    
    /**
     * Focusability follows the enabled flag, so a disabled box cannot take focus. super is not
     * called, so the title is unaffected.
     */
    @Override
    public void setEnabled(boolean enabled) {
    	this.editText.setEnabled(enabled);
    	this.editText.setFocusable(enabled);
    }

}
