// Stand-in for zxing's Barcode Scanner CaptureActivity (com.google.zxing.client.android), never published as a
// library. It runs the scanner of zxing-android-embedded (IntentIntegrator) and hands the scanned text back
// as the "number" extra, with the caller's "textFieldId" extra echoed; with no scan it finishes with
// RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		setResult(RESULT_CANCELED);
		try {
			new IntentIntegrator(this).setOrientationLocked(false).initiateScan();
		} catch (ActivityNotFoundException e) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null && result.getContents() != null) {
			Intent reply = new Intent();
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				reply.putExtras(extras);
			}
			reply.putExtra("number", result.getContents());
			setResult(RESULT_OK, reply);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
