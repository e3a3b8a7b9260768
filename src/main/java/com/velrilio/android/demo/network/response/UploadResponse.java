package com.velrilio.android.demo.network.response;

/**
 * A stored file: {"url": ...}. Also the type of the file links in other responses.
 */
public class UploadResponse {
    /**
     * url is the only field; a reply without it leaves it null.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
