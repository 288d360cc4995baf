package com.ixrenix.quarora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带标题的水平进度条（通讯录下载进度）。写自 setProgress / setProgressTitle 的用法。
 */
public class CustomProgressBar extends LinearLayout {

	private final TextView title;
	private final ProgressBar bar;

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		title = new TextView(context);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		addView(title);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setProgress(int progress) {
		bar.setProgress(progress);
	}

	public int getProgress() {
		return bar.getProgress();
	}

	public void setProgressTitle(String text) {
		title.setText(text);
	}

	public CharSequence getProgressTitle() {
		return title.getText();
	}
}
