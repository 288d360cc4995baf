package com.ixrenix.quarora.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 树形九宫格中的一块彩色方块: 背景色和标题; 选中(focus)时加白色边框并在标题前加 "✔".
 */
public class ColorTreeLump extends TextView {

	/**
	 * 方块内容: 标题, 背景色, 是否选中, 是否已确认选中
	 */
	public static class ColorLumpData {
		public String title;
		public int color;
		public boolean focus;
		public boolean selectFocus;

		public ColorLumpData(String title, int color, boolean focus, boolean selectFocus) {
			this.title = title;
			this.color = color;
			this.focus = focus;
			this.selectFocus = selectFocus;
		}
	}

	private ColorLumpData data;

	public ColorTreeLump(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(15);
	}

	public void setData(ColorLumpData data) {
		this.data = data;
		android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
		bg.setColor(data.color);
		if (data.focus) {
			bg.setStroke(6, Color.WHITE);
		}
		setBackgroundDrawable(bg);
		setText(data.focus ? "\u2714 " + data.title : data.title);
	}

	public ColorLumpData getData() {
		return data;
	}
}
