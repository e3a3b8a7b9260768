/*
 * Holds one report summary, with an id, a title, a report time as text and a whole-number score,
 * read through getters only.
 */
package com.velrilio.android.demo.network.response;

public class ReportModel {
    private String id;
    private String title;
    private String reportTime;
    private int score;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReportTime() {
        return reportTime;
    }

    public int getScore() {
        return score;
    }
}
