package com.velrilio.android.demo.network.response;

/**
 * A list entry of articles; type 1 is an article, anything else a video.
 */
public class NewsModel {
    private String id;
    /**
     * Any type other than 1 counts as video, including 0 when the reply omits it.
     */
    private int type;
    private String title;
    private String cover;
    /**
     * updatedAt stays server text and is not parsed here.
     */
    private String updatedAt;
    private int viewNum;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getViewNum() {
        return viewNum;
    }
}
