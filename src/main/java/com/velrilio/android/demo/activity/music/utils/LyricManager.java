/*
 * Supplies lyric lines, either parsed from JSON or as a fixed sample, finds the line active at a
 * playback time, and formats seconds as minutes and seconds. Every method is static and keeps no
 * state. A caller builds a list with one of the two builders, then passes it to
 * getCurrentLyricIndex, which leaves the per-line test to LyricLine.isCurrentLyric.
 */
package com.velrilio.android.demo.activity.music.utils;

import com.velrilio.android.demo.activity.music.model.LyricLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricManager {
    
    /**
     * Expects an object whose "lyricContent" array holds objects with "word", "startTime" and
     * "endTime"; lines keep the array's order. A JSONException from bad syntax, a missing key or a
     * non-integer time stops the loop, and the lines built before it are still returned, so the
     * result can be partial or empty.
     */
    public static List<LyricLine> parseLyricsFromJson(String json) {
        List<LyricLine> lyrics = new ArrayList<>();
        
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray lyricContent = jsonObject.getJSONArray("lyricContent");
            
            for (int i = 0; i < lyricContent.length(); i++) {
                JSONObject lyricObj = lyricContent.getJSONObject(i);
                String word = lyricObj.getString("word");
                int startTime = lyricObj.getInt("startTime");
                int endTime = lyricObj.getInt("endTime");
                
                lyrics.add(new LyricLine(word, startTime, endTime));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return lyrics;
    }
    
    /**
     * Sixteen placeholder lines whose ranges run back to back from 20 to 133, each end equal to
     * the next start.
     */
    public static List<LyricLine> createSampleLyrics() {
        List<LyricLine> lyrics = new ArrayList<>();
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容这里是歌词内容", 20, 25));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 25, 32));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 32, 38));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 38, 44));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 44, 49));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 49, 56));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 56, 62));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 62, 69));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 69, 74));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 74, 78));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 78, 83));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 83, 90));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 90, 95));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 95, 102));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 102, 107));
        lyrics.add(new LyricLine("这里是歌词内容这里是歌词内容", 107, 133));
        return lyrics;
    }
    
    /**
     * Linear scan that returns the first index isCurrentLyric accepts, or -1 for an empty list or
     * no match; if a shared boundary such as 25 satisfies two neighbours, the earlier line wins.
     */
    public static int getCurrentLyricIndex(List<LyricLine> lyrics, int currentTime) {
        for (int i = 0; i < lyrics.size(); i++) {
            LyricLine line = lyrics.get(i);
            if (line.isCurrentLyric(currentTime)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Minutes are not padded and seconds always take two digits: 125 gives "2:05", 600 gives
     * "10:00".
     */
    public static String formatTime(int seconds) {
        int minutes = seconds / 60;
        int secs = seconds % 60;
        return String.format("%d:%02d", minutes, secs);
    }
}
