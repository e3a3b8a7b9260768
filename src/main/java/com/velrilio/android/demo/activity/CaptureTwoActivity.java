package com.velrilio.android.demo.activity;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrilio.android.demo.activity.mine.AddJhrActivity;

/**
 * 扫描健康号二维码（内容即健康号）：相机预览沿用 CaptureActivity，
 * 识别到后打开 AddJhrActivity（extra "health_id"）并关闭本页。
 */
public class CaptureTwoActivity extends CaptureActivity {

    private final QRCodeReader reader = new QRCodeReader();

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (isFinishing()) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String healthId;
        try {
            healthId = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText().trim();
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        Intent intent = new Intent(this, AddJhrActivity.class);
        intent.putExtra("health_id", healthId);
        startActivity(intent);
        finish();
    }
}
