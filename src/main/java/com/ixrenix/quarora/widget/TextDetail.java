package com.ixrenix.quarora.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 联系人详情中的一行：左边标题，右边内容。写自 AddressContentActivity / ContactDetailsActivity 的用法。
 */
public class TextDetail extends LinearLayout {

	private final TextView title;
	private final TextView content;

	public TextDetail(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		title = new TextView(context);
		content = new TextView(context);
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setText(String name, String value) {
		title.setText(name == null ? "" : name + "：");
		content.setText(value == null ? "" : value);
	}
}
