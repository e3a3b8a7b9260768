/*
 * Article detail parsed from JSON into private fields and exposed only through getters, so it is
 * never changed after parsing.
 */
package com.velrilio.android.demo.network.response;

/**
 * Article detail; content is HTML. isLive 1 means the user has liked it.
 */
public class ArticleModel {
    private String title;
    private String cover;
    private String content;
    private String shareLink;
    private String updatedAt;
    private String desc;
    /**
     * An int flag rather than a boolean; a missing field parses as 0, which reads as not liked.
     */
    private int isLive;
    private int liveNum;
    private int viewNum;
    /**
     * Reuses UploadResponse's shape for the video; it is null when the JSON has no videoLink.
     */
    private UploadResponse videoLink;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDesc() {
        return desc;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public UploadResponse getVideoLink() {
        return videoLink;
    }
}
