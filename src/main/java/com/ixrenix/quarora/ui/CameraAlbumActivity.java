package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 从相册选图：打开系统的图片选择，最多取 photoNumber 张（默认 1 张），把选中的图片存成本地文件，
 * 以 RESULT_OK 返回，路径放在 "resultArray"（String[]）里。
 */
public class CameraAlbumActivity extends Activity {

	private static final int PICK = 1;
	private int photoNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoNumber = Math.max(1, getIntent().getIntExtra("photoNumber", 1));
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoNumber > 1);
			try {
				startActivityForResult(pick, PICK);
			} catch (Exception e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		List<String> paths = new ArrayList<String>();
		for (Uri uri : uris) {
			if (paths.size() >= photoNumber) {
				break;
			}
			String path = toFile(uri);
			if (path != null) {
				paths.add(path);
			}
		}
		Intent result = new Intent();
		result.putExtra("resultArray", paths.toArray(new String[paths.size()]));
		setResult(RESULT_OK, result);
		finish();
	}

	/** A file uri is used as it is; other content is copied into the cache folder. */
	private String toFile(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			File file = new File(getCacheDir(), "album_" + UUID.randomUUID() + ".jpeg");
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
