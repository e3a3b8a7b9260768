package com.velrilio.android.demo.activity.music.model;

import java.io.Serializable;

/**
 * One lyric line, shown from startTime up to endTime (whole seconds); Serializable because the
 * lyrics travel as an extra.
 */
public class LyricLine implements Serializable {
    private String word;
    private int startTime;
    private int endTime;

    public LyricLine(String word, int startTime, int endTime) {
        this.word = word;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getWord() {
        return word;
    }

    /**
     * The end is exclusive, so at a shared boundary the next line is current.
     */
    public boolean isCurrentLyric(int seconds) {
        // For example, start 10 and end 15 is current for seconds 10 to 14. A line with equal
        // start and end is never current.
        return seconds >= startTime && seconds < endTime;
    }
}
