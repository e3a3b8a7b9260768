package com.velrilio.android.demo.utils;

/**
 * 权限回调接口
 */
public interface PermissionCallback {
    /**
     * 权限被授予
     */
    void onPermissionGranted();
    
    /**
     * 权限被拒绝
     */
    void onPermissionDenied();
    
    /**
     * 权限被永久拒绝
     */
    void onPermissionPermanentlyDenied();
}
