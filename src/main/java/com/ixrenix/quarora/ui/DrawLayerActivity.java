package com.ixrenix.quarora.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.widget.views.LayerlinesView;

/**
 * 货架分层：在照片上画出层线（可加减层数，线可拖动），然后以 "makesure"、"cancel" 或 "retake"
 * 返回（extras: position, todowhat；确定时还有 imgheight, layernum, yposition）。
 */
public class DrawLayerActivity extends BasicSherlockActivity {

	/** 第一次进入时显示拖线提示，拖过一次后为 false。 */
	public static boolean firstGuide = true;

	private LayerlinesView layerView;
	private int position;
	private int layerNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		position = in.getIntExtra("position", 0);
		String imagePath = in.getStringExtra("imagePath");
		String imageString = in.getStringExtra("imageString");
		String path = "";
		if (imageString != null) {
			String[] images = imageString.replace("img://", "").split(";");
			if (position >= 0 && position < images.length) {
				path = (imagePath == null ? "" : imagePath) + images[position];
			}
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		layerView = new LayerlinesView(this, path);
		layerView.setHideListener(new LayerlinesView.hideFirstGuideListener() {
			@Override
			public void hideFirstGuide() {
				firstGuide = false;
			}
		});
		root.addView(layerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		float[] lastPositions = in.getFloatArrayExtra("lastPositions");
		if (lastPositions != null && lastPositions.length > 1) {
			layerNum = lastPositions.length - 1;
			layerView.drawLine(lastPositions);
		}

		LinearLayout bar = new LinearLayout(this);
		bar.addView(button("加一层", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redraw(layerNum + 1);
			}
		}));
		bar.addView(button("减一层", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redraw(Math.max(1, layerNum - 1));
			}
		}));
		bar.addView(button("重拍", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back("retake");
			}
		}));
		bar.addView(button("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back("makesure");
			}
		}));
		root.addView(bar);
		setContentView(root);
	}

	private Button button(String text, View.OnClickListener l) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(l);
		return b;
	}

	private void redraw(int num) {
		layerNum = num;
		layerView.clear();
		layerView.drawLine(layerNum);
	}

	private void back(String todo) {
		Intent result = new Intent();
		result.putExtra("position", position);
		result.putExtra("todowhat", todo);
		if ("makesure".equals(todo)) {
			result.putExtra("imgheight", layerView.getImageHeight());
			result.putExtra("layernum", layerNum);
			result.putExtra("yposition", layerView.getyPostion());
		}
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onBackPressed() {
		back("cancel");
	}
}
