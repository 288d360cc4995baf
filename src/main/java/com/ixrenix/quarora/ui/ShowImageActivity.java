package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quarora.baseutils.ImageUtils;

/**
 * 图片浏览：显示拍照控件的图片，可前后翻看；"重拍" 或返回时把当前位置带回
 * （extras: position, retake）。图片列表来自 imageString（"img://a.jpeg;b.jpeg;"），目录为 imagePath。
 */
public class ShowImageActivity extends Activity {

	private String[] images = new String[0];
	private String imagePath = "";
	private int position;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String imageString = in.getStringExtra("imageString");
		if (imageString != null) {
			imageString = imageString.replace("img://", "");
			if (imageString.length() > 0) {
				images = imageString.split(";");
			}
		}
		if (in.getStringExtra("imagePath") != null) {
			imagePath = in.getStringExtra("imagePath");
		}
		position = in.getIntExtra("position", 0);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.addView(button("上一张", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(position - 1);
			}
		}));
		bar.addView(button("下一张", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(position + 1);
			}
		}));
		bar.addView(button("重拍", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(true);
			}
		}));
		bar.addView(button("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(false);
			}
		}));
		root.addView(bar);
		setContentView(root);
		show(position);
	}

	private Button button(String text, View.OnClickListener l) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(l);
		return b;
	}

	private void show(int pos) {
		if (images.length == 0) {
			return;
		}
		position = Math.max(0, Math.min(pos, images.length - 1));
		Bitmap bitmap = ImageUtils.getBitmapFromFile(imagePath + images[position], 1);
		imageView.setImageBitmap(bitmap);
	}

	private void back(boolean retake) {
		Intent result = new Intent();
		result.putExtra("position", position);
		result.putExtra("retake", retake);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onBackPressed() {
		back(false);
	}
}
