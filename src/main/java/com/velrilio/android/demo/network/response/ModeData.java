/*
 * Describes one mood task as received, with an id, a type code, a done flag, a bean reward, a
 * cover, a name, a finish time, a file link and timed lyric lines.
 */
package com.velrilio.android.demo.network.response;

import com.velrilio.android.demo.activity.music.model.LyricLine;

import java.util.List;

/**
 * A mood task: dataType "1" is audio (with lyricContent), else video; isOver 1 when done.
 */
public class ModeData {
    /**
     * Boxed, so unlike the int fields it can hold null.
     */
    private Integer id;
    private String dataType;
    private int isOver;
    /**
     * The bean reward is text here, while ModeHistItem and HealthBeanRecord carry it as an int.
     */
    private String healthyBeans;
    private String cover;
    private String name;
    private String taskDateTimeOver;
    /**
     * Typed as UploadResponse, so the media link is read as getFileUrl().getUrl().
     */
    private UploadResponse fileUrl;
    private List<LyricLine> lyricContent;

    public Integer getId() {
        return id;
    }

    public String getDataType() {
        return dataType;
    }

    public int getIsOver() {
        return isOver;
    }

    public String getHealthyBeans() {
        return healthyBeans;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getTaskDateTimeOver() {
        return taskDateTimeOver;
    }

    public UploadResponse getFileUrl() {
        return fileUrl;
    }

    public List<LyricLine> getLyricContent() {
        return lyricContent;
    }
}
