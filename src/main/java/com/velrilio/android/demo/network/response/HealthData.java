/*
 * Mutable record of one health summary: date labels, step, distance and calorie totals with their
 * targets, optional overall and per-organ scores, a report reference and a ranking list. Primitive
 * fields default to 0 when unset, while the Integer scores stay null, so a missing score can be
 * told apart from a real zero.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class HealthData {

    /**
     * Date parts are free text; nothing here parses or checks them.
     */
    private String year;
    private String monthDays;
    private String timeRange;
    private String season;
    private String advice;
    /**
     * Step, mileage and calorie counts are whole numbers, unlike mileageKg and mileageTarget,
     * which are doubles.
     */
    private int step;
    private int mileage;
    private int calorie;
    /**
     * Separate double value; it is not derived from mileage in this class.
     */
    private double mileageKg;
    /**
     * Targets pair with step, calorie and mileage above; no ratio or progress value is computed
     * here.
     */
    private int stepTarget;
    private int calorieTarget;
    private double mileageTarget;

    /**
     * An int flag rather than a boolean, so callers must compare it against specific values.
     */
    private int hideDev;

    /**
     * Boxed Integer fields stay null when not set; unboxing one into an int without a null check
     * throws NullPointerException.
     */
    private Integer score;
    private Integer scoreRate;

    private Integer exceed;
    /**
     * The four organ scores are independent values; none is derived from score or the others.
     */
    private Integer heartMultiScore;

    private Integer kidneyMultiScore;
    private Integer liverMultiScore;
    private Integer spleenMultiScore;

    /**
     * Report time and id are plain strings, null until set.
     */
    private String reportTime;

    private String reportId;

    /**
     * Null until set; the getter hands back the stored list itself, so changes to it are visible
     * here.
     */
    private List<RankingItem> rankingList;

    public int getHideDev() {
        return hideDev;
    }

    public void setHideDev(int hideDev) {
        this.hideDev = hideDev;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public List<RankingItem> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<RankingItem> rankingList) {
        this.rankingList = rankingList;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonthDays() {
        return monthDays;
    }

    public void setMonthDays(String monthDays) {
        this.monthDays = monthDays;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public double getMileageKg() {
        return mileageKg;
    }

    public void setMileageKg(double mileageKg) {
        this.mileageKg = mileageKg;
    }

    public int getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(int stepTarget) {
        this.stepTarget = stepTarget;
    }

    public int getCalorieTarget() {
        return calorieTarget;
    }

    public void setCalorieTarget(int calorieTarget) {
        this.calorieTarget = calorieTarget;
    }

    public double getMileageTarget() {
        return mileageTarget;
    }

    public void setMileageTarget(double mileageTarget) {
        this.mileageTarget = mileageTarget;
    }

    /**
     * Returns null rather than 0 when no score was set.
     */
    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Like score, may be null; no relation between score and scoreRate is enforced.
     */
    public Integer getScoreRate() {
        return scoreRate;
    }

    public void setScoreRate(Integer scoreRate) {
        this.scoreRate = scoreRate;
    }

    public Integer getExceed() {
        return exceed;
    }

    public void setExceed(Integer exceed) {
        this.exceed = exceed;
    }

    public Integer getHeartMultiScore() {
        return heartMultiScore;
    }

    public void setHeartMultiScore(Integer heartMultiScore) {
        this.heartMultiScore = heartMultiScore;
    }

    public Integer getKidneyMultiScore() {
        return kidneyMultiScore;
    }

    public void setKidneyMultiScore(Integer kidneyMultiScore) {
        this.kidneyMultiScore = kidneyMultiScore;
    }

    public Integer getLiverMultiScore() {
        return liverMultiScore;
    }

    public void setLiverMultiScore(Integer liverMultiScore) {
        this.liverMultiScore = liverMultiScore;
    }

    public Integer getSpleenMultiScore() {
        return spleenMultiScore;
    }

    public void setSpleenMultiScore(Integer spleenMultiScore) {
        this.spleenMultiScore = spleenMultiScore;
    }

    /**
     * Leaves out hideDev, reportTime, reportId and rankingList, so log output does not show them.
     */
    @Override
    public String toString() {
        return "HealthData{" +
                "year='" + year + '\'' +
                ", monthDays='" + monthDays + '\'' +
                ", timeRange='" + timeRange + '\'' +
                ", season='" + season + '\'' +
                ", advice='" + advice + '\'' +
                ", step=" + step +
                ", mileage=" + mileage +
                ", calorie=" + calorie +
                ", mileageKg=" + mileageKg +
                ", stepTarget=" + stepTarget +
                ", calorieTarget=" + calorieTarget +
                ", mileageTarget=" + mileageTarget +
                ", score=" + score +
                ", scoreRate=" + scoreRate +
                ", exceed=" + exceed +
                ", heartMultiScore=" + heartMultiScore +
                ", kidneyMultiScore=" + kidneyMultiScore +
                ", liverMultiScore=" + liverMultiScore +
                ", spleenMultiScore=" + spleenMultiScore +
                '}';
    }
}
