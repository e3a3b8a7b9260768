/*
 * Reuses CaptureActivity's camera and decoding, but accepts any decoded text as a health ID,
 * trimmed, without checking its form.
 */
package com.velrilio.android.demo.activity;

import android.content.Intent;

import com.velrilio.android.demo.activity.mine.AddJhrActivity;

/**
 * 扫描健康号二维码（内容即健康号）：相机预览和解码沿用 CaptureActivity，
 * 识别到后打开 AddJhrActivity（extra "health_id"）并关闭本页。
 */
public class CaptureTwoActivity extends CaptureActivity {

    @Override
    protected void onScanned(String text) {
        // Stops frames so only one AddJhrActivity starts.
        releaseCamera();
        Intent intent = new Intent(this, AddJhrActivity.class);
        intent.putExtra("health_id", text.trim());
        startActivity(intent);
        finish();
    }
}
