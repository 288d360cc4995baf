package com.ixrenix.quarora.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 列表图标的异步加载（内存和磁盘缓存由 Picasso 负责），全应用一个实例。
 */
public class ImageLoader {

	private static ImageLoader instance;
	private final Context context;

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/** 把 url 的图片加载到 imageView；url 为空时不做什么。 */
	public void addTask(String url, ImageView imageView) {
		if (url == null || url.trim().length() == 0 || imageView == null) {
			return;
		}
		Picasso.with(context).load(url).into(imageView);
	}
}
