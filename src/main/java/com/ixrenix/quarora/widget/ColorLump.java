package com.ixrenix.quarora.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 九宫格中的一块彩色方块: 背景色, 图标, 名称, 至多两行 "标题: 值", 右上角的未读数.
 */
public class ColorLump extends FrameLayout {

	/**
	 * 方块内容: 名称, 背景色, 图标, 标题/值 行, 是否显示信息数
	 */
	public static class ColorLumpData {
		public String name;
		public int color;
		public Bitmap icon;
		public ArrayList<Pair<String, String>> dataStr;
		public boolean showInfoCount;

		public ColorLumpData(String name, int color, Bitmap icon, ArrayList<Pair<String, String>> dataStr,
				boolean showInfoCount) {
			this.name = name;
			this.color = color;
			this.icon = icon;
			this.dataStr = dataStr;
			this.showInfoCount = showInfoCount;
		}
	}

	private LinearLayout content;
	private ImageView iconView;
	private TextView nameView;
	private LinearLayout dataLayout;
	private TextView counterView;
	private ColorLumpData data;

	public ColorLump(Context context) {
		super(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		content.addView(iconView, new LinearLayout.LayoutParams(96, 96));
		nameView = new TextView(context);
		nameView.setTextColor(Color.WHITE);
		nameView.setTextSize(15);
		nameView.setGravity(Gravity.CENTER);
		content.addView(nameView);
		dataLayout = new LinearLayout(context);
		dataLayout.setOrientation(LinearLayout.VERTICAL);
		dataLayout.setGravity(Gravity.CENTER);
		content.addView(dataLayout);
		addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		counterView = new TextView(context);
		counterView.setTextColor(Color.WHITE);
		counterView.setBackgroundColor(0xffe53935);
		counterView.setTextSize(11);
		counterView.setPadding(8, 2, 8, 2);
		counterView.setVisibility(View.GONE);
		addView(counterView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public void setData(ColorLumpData data) {
		this.data = data;
		content.setBackgroundColor(data.color);
		if (data.icon != null) {
			iconView.setImageBitmap(data.icon);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
		nameView.setText(data.name);
		dataLayout.removeAllViews();
		if (data.dataStr != null) {
			for (Pair<String, String> p : data.dataStr) {
				TextView tv = new TextView(getContext());
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(12);
				tv.setText(p.first + ": " + (p.second == null ? "" : p.second));
				dataLayout.addView(tv);
			}
		}
	}

	public ColorLumpData getData() {
		return data;
	}

	/**
	 * 显示未读数
	 */
	public void setMsgCounter(int count) {
		counterView.setText(String.valueOf(count));
		counterView.setVisibility(View.VISIBLE);
	}

	/**
	 * 已读: 隐藏未读数
	 */
	public void setMsgRead() {
		counterView.setVisibility(View.GONE);
	}
}
