/*
 * Carries one month score and fourteen separate chart series. Each series is a list typed as the
 * chart's own BarChartView.BarData, so a series can be used by that widget without mapping. Each
 * series has its own getter, and no code here combines the series or checks them.
 */
package com.velrilio.android.demo.network.response;

import com.velrilio.android.demo.widget.BarChartView;

import java.util.List;

/**
 * Month score and one series of {date, value} per index.
 */
public class ScoreResponse {
    /**
     * A single int for the month; the series hold the values for each date.
     */
    private int score;
    /**
     * The series are independent, and nothing in this class ties their lengths or dates together.
     */
    private List<BarChartView.BarData> spiritStateScoreList;
    private List<BarChartView.BarData> cardconScoreList;
    private List<BarChartView.BarData> hrchaScoreList;
    private List<BarChartView.BarData> bpcompScoreList;
    private List<BarChartView.BarData> sleepQualityScoreList;
    private List<BarChartView.BarData> diurnalRhythmScoreList;
    private List<BarChartView.BarData> synScoreList;
    private List<BarChartView.BarData> pynScoreList;
    /**
     * Named autonersList, without the Score infix the others have, so its getter is
     * getAutonersList.
     */
    private List<BarChartView.BarData> autonersList;
    private List<BarChartView.BarData> gzsbScoreList;
    private List<BarChartView.BarData> pzsdeScoreList;
    private List<BarChartView.BarData> energyScoreList;
    private List<BarChartView.BarData> bmiScoreList;
    private List<BarChartView.BarData> qiScoreList;

    public int getScore() {
        return score;
    }

    /**
     * Each getter returns the field itself, so callers share the list rather than get a copy.
     */
    public List<BarChartView.BarData> getSpiritStateScoreList() {
        return spiritStateScoreList;
    }

    public List<BarChartView.BarData> getCardconScoreList() {
        return cardconScoreList;
    }

    public List<BarChartView.BarData> getHrchaScoreList() {
        return hrchaScoreList;
    }

    public List<BarChartView.BarData> getBpcompScoreList() {
        return bpcompScoreList;
    }

    public List<BarChartView.BarData> getSleepQualityScoreList() {
        return sleepQualityScoreList;
    }

    public List<BarChartView.BarData> getDiurnalRhythmScoreList() {
        return diurnalRhythmScoreList;
    }

    public List<BarChartView.BarData> getSynScoreList() {
        return synScoreList;
    }

    public List<BarChartView.BarData> getPynScoreList() {
        return pynScoreList;
    }

    public List<BarChartView.BarData> getAutonersList() {
        return autonersList;
    }

    public List<BarChartView.BarData> getGzsbScoreList() {
        return gzsbScoreList;
    }

    public List<BarChartView.BarData> getPzsdeScoreList() {
        return pzsdeScoreList;
    }

    public List<BarChartView.BarData> getEnergyScoreList() {
        return energyScoreList;
    }

    public List<BarChartView.BarData> getBmiScoreList() {
        return bmiScoreList;
    }

    public List<BarChartView.BarData> getQiScoreList() {
        return qiScoreList;
    }
}
