/*
 * Handles the camera runtime permission. It checks the grant against a Context, asks a Fragment
 * whether to show a rationale, requests the permission through that Fragment, and opens this app's
 * system settings page.
 */
package com.velrilio.android.demo.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 摄像头权限：检查、申请（请求码 1001，结果回到 Fragment.onRequestPermissionsResult）、跳转应用设置
 */
public class CameraPermissionManager {

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment) {
        return fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(Fragment fragment) {
        // The request code is fixed at 1001, so the Fragment's result handler must compare against
        // that number.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the settings page start from a non-Activity Context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
