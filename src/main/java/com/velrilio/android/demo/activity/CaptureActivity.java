/*
 * Scans the camera preview for a QR code and accepts it only as a device code. The camera opens
 * only once both the screen is resumed and the preview surface exists, which is tracked by
 * hasSurface. It is released on pause or when the surface goes away. Each preview frame is decoded
 * in onPreviewFrame, and any text found goes to onScanned, which subclasses override to accept
 * other content. Text that is not a device code gets one toast per distinct text, and scanning
 * goes on.
 */
package com.velrilio.android.demo.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrilio.android.demo.activity.device.DeviceActivity;
import com.velrilio.android.demo.model.DeviceInfo;
import com.belrabex.app.R;

/**
 * 扫描设备二维码：逐帧解码相机预览（二维码内容为 {"mac":..., "imei":...}），
 * 识别到设备后打开 DeviceActivity（extra "device"）并关闭本页。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null means closed; openCamera and releaseCamera both check it, so repeated open or release
     * calls do nothing.
     */
    Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;
    /**
     * On first start onResume runs before the surface exists, so the camera is opened from
     * surfaceCreated instead. After a pause the surface may still exist, so onResume reopens it.
     */
    private boolean hasSurface;
    /**
     * The last text rejected as not a device code. The same code stays in view for many frames, so
     * this keeps it to one toast; a different text shows its own toast.
     */
    private String rejectedText;
    /**
     * Reused for every frame and reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.scan_back_view).setOnClickListener(v -> finish());
        surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Turns the on-screen preview to portrait.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            // Read once per open; onPreviewFrame uses it to tell the decoder the frame's width and
            // height.
            previewSize = camera.getParameters().getPreviewSize();
            // Preview callbacks are delivered to the thread that opened the camera, here the main
            // thread, so onScanned may show toasts and start activities.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // A half-opened camera is released before leaving, so the device is not held.
            releaseCamera();
            Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame arrives after the camera is
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 预览帧为 NV21，亮度平面在前；帧里没有可读的二维码时等下一帧。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Only the leading luminance plane is read. For example, a 1280x720 frame uses its first
        // 921600 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // ReaderException covers frames with no code or an unreadable one.
            return;
        } finally {
            reader.reset();
        }
        onScanned(text);
    }

    /**
     * 识别到二维码：设备二维码打开 DeviceActivity，其他内容提示一次后等下一帧。
     */
    protected void onScanned(String text) {
        // Gson returns null for empty text and throws JsonSyntaxException for text that is not
        // JSON. A JSON object without mac or imei yields empty fields, and all three cases are
        // rejected below.
        DeviceInfo deviceInfo;
        try {
            deviceInfo = new Gson().fromJson(text, DeviceInfo.class);
        } catch (JsonSyntaxException e) {
            deviceInfo = null;
        }
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getMac()) || TextUtils.isEmpty(deviceInfo.getImei())) {
            if (!text.equals(rejectedText)) {
                rejectedText = text;
                Toast.makeText(this, "不是设备二维码", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Released first so that no further frame can start a second DeviceActivity before finish
        // takes effect.
        releaseCamera();
        Intent intent = new Intent(this, DeviceActivity.class);
        intent.putExtra("device", deviceInfo);
        startActivity(intent);
        finish();
    }
}
