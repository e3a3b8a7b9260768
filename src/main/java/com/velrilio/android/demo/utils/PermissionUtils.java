/*
 * Checks a set of runtime permissions for an Activity. Through checkPermissionArray, it requests
 * the whole set when any one of them is missing.
 */
package com.velrilio.android.demo.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限检查工具
 */
public class PermissionUtils {

    /**
     * 只检查：全部已授权时返回 true
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first denial. An empty array runs no iterations and yields true.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查，未全部授权时以 requestCode 申请，结果回到 onRequestPermissionsResult
     */
    public static boolean checkPermissionArray(Activity activity, String[] permissions, int requestCode) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        // Requests every permission in the array, including ones already granted. It returns false
        // before the user answers, so callers must carry on in the result callback.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }
}
