package com.ixrenix.quarora.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 看大图：images 里的图片（网址或本地路径）从 position 开始，点一下看下一张。
 */
public class PictureActivity extends Activity {

	private ArrayList<String> images;
	private int position;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = getIntent().getStringArrayListExtra("images");
		if (images == null) {
			images = new ArrayList<String>();
		}
		position = getIntent().getIntExtra("position", 0);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (images.size() > 1) {
					show((position + 1) % images.size());
				} else {
					finish();
				}
			}
		});
		setContentView(imageView);
		show(position);
	}

	private void show(int pos) {
		if (images.isEmpty()) {
			return;
		}
		position = Math.max(0, Math.min(pos, images.size() - 1));
		String image = images.get(position);
		if (image.startsWith("/")) {
			Picasso.with(this).load(new File(image)).into(imageView);
		} else {
			Picasso.with(this).load(image).into(imageView);
		}
	}
}
