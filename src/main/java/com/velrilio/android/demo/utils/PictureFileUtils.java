/*
 * Resolves a directory path for cached pictures and creates the directory when it is absent.
 */
package com.velrilio.android.demo.utils;

import android.content.Context;

import java.io.File;

/**
 * 图片文件工具类
 */
public class PictureFileUtils {

    /**
     * 图片缓存目录：优先外部缓存，不可用时使用内部缓存
     */
    public static String getDiskCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getPath();
    }
}
