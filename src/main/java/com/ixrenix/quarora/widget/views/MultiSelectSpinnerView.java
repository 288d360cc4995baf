/*
 * Builds a form row sized from the canvas width of the hosting context, so that context must be a
 * UILogicHelper. The row has a right-aligned title in the left third and a hidden star mark. A
 * one-pixel vertical line follows, then single-line content text that starts as "请选择". A one-pixel
 * horizontal line runs under the whole row. Callers set the title, content and star visibility
 * through the getters, and no presenter is attached.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.graphics.Color;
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
 * <p>
 * Description: 多选按钮
 * </p>
 */
@TargetApi(8)
public class MultiSelectSpinnerView extends LinearLayout implements IView {
	private TextView tvTitle;// 标题
	private TextView tvContent;// 内容文本
	private ImageView star = null;
	private LinearLayout layout;
	/**
	 * One pixel wide and full height, so it draws the vertical line between the title and the
	 * content.
	 */
	private View Hdivide;
	/**
	 * Full width and one pixel high, so it draws the line under the row.
	 */
	private View Vdivide;

	public MultiSelectSpinnerView(Rtx rtx) {
		super(rtx.getContext());
		LayoutParams parm = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The 6 px right margin keeps the star off the vertical line.
		parm.setMargins(0, 0, 6, 0);
		LinearLayout text_layout;
		// The title column is one third of the canvas. For example, a 720 px canvas gives 240 px.
		int width = ((UILogicHelper) rtx.getContext()).getCanvasWidth() / 3;
		layout = new LinearLayout(rtx.getContext());
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(((UILogicHelper) rtx.getContext()).getCanvasWidth() / 6) - 10));
		layout.setPadding(0, 10, 0, 10);
		// 设置文本

		text_layout = new LinearLayout(rtx.getContext());
		text_layout.setLayoutParams(new LayoutParams(width,
				LayoutParams.FILL_PARENT));
		text_layout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tvTitle = new TextView(rtx.getContext());
		tvTitle.setSingleLine(true);
		tvTitle.setTextSize(14);
		tvTitle.setTextColor(0xFF70787E);
		tvTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		text_layout.addView(tvTitle);
		layout.addView(text_layout);
		star = new ImageView(rtx.getContext());
		star.setBackgroundResource(R.drawable.ic_important);
		// INVISIBLE rather than GONE keeps the star's space reserved, so the line and content
		// don't shift when the star is shown.
		star.setVisibility(INVISIBLE);
		layout.addView(star, parm);
		Hdivide = new View(rtx.getContext());
		Hdivide.setLayoutParams(new LayoutParams(1,
				LayoutParams.FILL_PARENT));
		Hdivide.setBackgroundColor(0xFFDADADA);
		layout.addView(Hdivide);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// A 10 px left margin separates the content text from the vertical line.
		params.setMargins(10, 0, 0, 0);

		tvContent = new TextView(rtx.getContext());
		tvContent.setGravity(Gravity.CENTER_VERTICAL);
		tvContent.setSingleLine(true);
		tvContent.setTextSize(14);
		tvContent.setTextColor(0xFF70787E);
		layout.addView(tvContent, params);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		Vdivide = new View(rtx.getContext());
		Vdivide.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		Vdivide.setBackgroundColor(0xFFDADADA);
		this.setGravity(Gravity.CENTER_VERTICAL);
		addView(layout);
		addView(Vdivide);
		// Vertical orientation stacks Vdivide under the row instead of beside it.
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, 0);
		this.setLayoutParams(param);
		this.setBackgroundColor(Color.WHITE);
		// This placeholder stays until a caller sets real content through getContent.
		tvContent.setText("请选择");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrenix.quarora.widget.views.IView#getPresenter()
	 */
	public IPresenter getPresenter() {
		return null;
	}

	// 标题
	public TextView getTitle() {
		return tvTitle;
	}

	// 内容
	public TextView getContent() {
		return tvContent;
	}

	public LinearLayout getLayout() {
		return layout;
	}
	public ImageView getStar(){
		return star;
	}
}
