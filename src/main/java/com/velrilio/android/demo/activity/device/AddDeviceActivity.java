/*
 * Shows a scanning screen whose progress indicator runs until the user taps the stop label or a
 * ten-second timer fires. Both paths share the scanning flag, so the stopped state is applied only
 * once. The scan button checks the camera permission before it opens the capture screen and closes
 * this one. Without the permission it shows a confirm dialog, and confirming requests the
 * permission and can store a flag in user preferences.
 */
package com.velrilio.android.demo.activity.device;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.CaptureActivity;
import com.velrilio.android.demo.utils.PermissionUtils;
import com.velrilio.android.demo.utils.PowerClickEvent;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.velrilio.android.demo.widget.PowerDialog;
import com.belrabex.app.R;

public class AddDeviceActivity extends BaseActivity {


    private ProgressBar progressScan;
    private TextView tvStopScan;
    private Button btnScan;
    /**
     * Starts true because the progress indicator is visible on launch; whichever of the tap or the
     * timer comes first flips it, and the later one then does nothing.
     */
    private boolean scanning = true;
    /**
     * The only permission set checked before opening the capture screen, and also the set passed
     * to the request with code 10002.
     */
    private String[] permissionCameraArray = new String[]{Manifest.permission.CAMERA};
    private String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);

        progressScan = findViewById(R.id.progress_scan);
        tvStopScan = findViewById(R.id.tv_stop_scan);
        btnScan = findViewById(R.id.btn_scan);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // Manual stop: hides the progress bar and turns the label into a grey stopped message, the
        // same steps the timer runs.
        tvStopScan.setOnClickListener(v -> {
            if (scanning) {
                scanning = false;
                progressScan.setVisibility(View.GONE);
                tvStopScan.setText("已停止");
                tvStopScan.setTextColor(Color.GRAY);
            }
        });

        btnScan.setOnClickListener(v -> {
            // The permission check and dialog run only on API 23 and above, where runtime
            // permissions exist.
            if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionUtils.hasPermissions(AddDeviceActivity.this, permissionCameraArray)) {
                startActivity(new Intent(AddDeviceActivity.this, CaptureActivity.class));
                // Closing this screen means pressing back from the capture screen skips it.
                finish();
            } else {
                // The confirm action requests the permission; cancel leaves everything unchanged
                // and the scan button can be tapped again.
                PowerDialog.showMessageDialog(AddDeviceActivity.this,
                        "需要获取您的“相机”权限用来拍照，是否开启？",
                    0, new PowerClickEvent() {
                            @Override
                            public void sure() {
                                requestPermissionCamera();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                }
            }
        });

        // 模拟扫描结束
        new Handler().postDelayed(() -> {
            // Runs 10000 ms after onCreate; the guard keeps it from repeating the UI changes if
            // the user already stopped the scan.
            if (scanning) {
                scanning = false;
                progressScan.setVisibility(View.GONE);
                tvStopScan.setText("已停止");
                tvStopScan.setTextColor(Color.GRAY);
            }
        }, 10000); // 扫描10秒
    }
    /**
     * Passes the camera set and request code 10002 to checkPermissionArray; only a true result
     * stores "1" under the preference key permissionCamera, and a false result stores nothing.
     */
    private void requestPermissionCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionUtils.checkPermissionArray(AddDeviceActivity.this,
                    permissionCameraArray, 10002)) {
                UserSPHelper.setParam(AddDeviceActivity.this,"permissionCamera","1");
                return;
            }
        }
    }

}
