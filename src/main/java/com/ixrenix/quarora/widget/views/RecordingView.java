/*
 * Lays out a recording control: an empty title text, a large centered timer reading "00:00", and a
 * row with a record button. A play button sits in that row but is hidden at first. Callers update
 * the timer, title and buttons through the getters. getPresenter returns null.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@SuppressLint("ViewConstructor")
@TargetApi(8)
public class RecordingView extends LinearLayout implements IView {
	/** 录音标题 */
	private TextView titleView;
	/** 录音时间 */
	private TextView recordTimeView;
	/** 布局参数 */
	private LayoutParams lp;
	/** 放音按钮 */
	private Button playView;
	/** 录音按钮 */
	public Button startView;

	public RecordingView(Rtx rtx) {
		super(rtx.getContext());
		this.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(rtx.getContext());
		recordTimeView = new TextView(rtx.getContext());
		// This is the starting timer value, shown until a caller updates it through
		// getRecordTimeView.
		recordTimeView.setText("00:00");
		recordTimeView.setTextColor(Color.BLACK);
		recordTimeView.setTextSize(40F);
		recordTimeView.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER;
		super.addView(titleView, lp);
		// These margins put 10 px above and below the timer.
		lp.setMargins(0, 10, 0, 10);
		super.addView(recordTimeView, lp);
		playView = new Button(rtx.getContext());
		playView.setText("播放");
		playView.setBackgroundResource(R.drawable.record_button_bg_gray);
		startView=new Button(rtx.getContext());
		startView.setText("录音");
		startView.setBackgroundResource(R.drawable.record_button_bg_gray);
		LinearLayout layout=new LinearLayout(rtx.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// This local lp shadows the field. Both buttons share it: 200 px wide plus weight 1, so
		// they split any extra width.
		LayoutParams lp = new LayoutParams(200, LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER;
		// With play hidden, the record button takes the full row. Once play is shown, a 720 px row
		// gives each button 360 px.
		lp.weight=1;
		layout.addView(startView,lp);
		layout.addView(playView,lp);
		// The play button takes no space until a caller makes it visible.
		playView.setVisibility(View.GONE);
		super.addView(layout);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrenix.quarora.widget.views.IView#getPresenter()
	 */
	public IPresenter getPresenter() {
		return null;
	}

	public Button getStartView() {
		return startView;
	}

	public Button getPlayView() {
		return playView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getRecordTimeView() {
		return recordTimeView;
	}

	/**
	 * Only the field changes. The original timer view stays in the layout.
	 */
	public void setRecordTimeView(TextView recordTimeView) {
		this.recordTimeView = recordTimeView;
	}
}
