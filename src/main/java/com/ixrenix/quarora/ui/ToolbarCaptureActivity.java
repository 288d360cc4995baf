package com.ixrenix.quarora.ui;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码页面：zxing-android-embedded 的 CaptureActivity，标题栏显示“扫一扫”，扫描结果由 IntentIntegrator 返回给调用方
 */
public class ToolbarCaptureActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
    }
}
