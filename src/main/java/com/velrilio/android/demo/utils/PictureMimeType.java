/*
 * Picks an image file extension from a path, falling back to .jpg.
 */
package com.velrilio.android.demo.utils;

/**
 * 图片类型工具类
 */
public class PictureMimeType {

    /**
     * 取路径的图片后缀（如 ".jpg"）；没有或不是图片后缀时返回 ".jpg"
     */
    public static String getLastImgType(String path) {
        int index = path == null ? -1 : path.lastIndexOf(".");
        // The dot must come after the last slash, so /a.b/photo gives .jpg; a dot at index 0, as
        // in a bare .png, is also rejected.
        if (index > 0 && index > path.lastIndexOf("/")) {
            String type = path.substring(index);
            switch (type.toLowerCase()) {
                case ".jpg":
                case ".jpeg":
                case ".png":
                case ".webp":
                case ".bmp":
                case ".gif":
                    // The extension keeps its original case, so .PNG stays .PNG.
                    return type;
            }
        }
        return ".jpg";
    }
}
