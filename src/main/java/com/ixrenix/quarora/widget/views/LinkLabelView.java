/*
 * Builds a white, vertically stacked row that holds a padded text label above a one-pixel grey
 * divider. Callers fill the label through getTextView or the public mTextView field. The view
 * creates no presenter, so getPresenter returns null.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * <p>Description: 链接视图</p>
 */
@TargetApi(8)
public class LinkLabelView extends LinearLayout implements IView {
	/**超链接标签*/
	public TextView mTextView = null;
	private View divider = null;
	private LinearLayout layout = null;
	/*** 超链接线*/
	private Paint mPaint = null;
	public LinkLabelView(final Rtx rtx) {
		super(rtx.getContext());
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);// 设置空心
		mPaint.setColor(0xFF0000FF);
		layout = new LinearLayout(rtx.getContext());
		layout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		// The inner layout and the label each get 10 px of top and bottom padding, so the text
		// sits 20 px from each edge of the row.
		layout.setPadding(0, 10, 0, 10);
		// 构造文本显示控件TextView 对象
		mTextView = new TextView(rtx.getContext());
		mTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mTextView.setPadding(0, 10, 0, 10);
		divider = new View(rtx.getContext());
		divider.setLayoutParams(new LayoutParams(
		LayoutParams.FILL_PARENT, 1));
		divider.setBackgroundColor(0xFFDADADA);
		layout.addView(mTextView);
		LayoutParams param = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The order of these calls matters: the inner layout is added before the divider, so
			// the line sits below the text in the vertical stack.
			addView(layout);
			addView(divider);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		this.setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(param);
	}
	/*
	 * (non-Javadoc)
	 * @see com.ixrenix.quarora.widget.views.IView#getPresenter()
	 */
	public IPresenter getPresenter() {
		// No presenter is attached to this view.
		return null;
	}

	public TextView getTextView() {
		return mTextView;
	}
}
