package com.velrilio.android.demo.network.response;

/**
 * versionNumber is compared as an int with the app's versionCode.
 */
public class DownLoadResponse {
    private UploadResponse downloadUrl;
    private String desc;
    private String versionNumber;

    public UploadResponse getDownloadUrl() {
        return downloadUrl;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Kept as text; it must hold a plain integer to be compared with versionCode.
     */
    public String getVersionNumber() {
        return versionNumber;
    }
}
