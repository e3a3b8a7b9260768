/*
 * Holds five text fields describing an activity: objective, rule, reward, time and tips, each a
 * free-form String that is null until set.
 */
package com.velrilio.android.demo.network.response;

public class ActiveResponse {

    /**
     * No field is required; any combination may be null, so display code must handle each
     * independently.
     */
    private String activityObjective;
    private String activityRule;
    private String activityReward;
    /**
     * Time is kept as plain text, so no date parsing or range check happens here.
     */
    private String activityTime;
    private String activityTips;

    public String getActivityObjective() {
        return activityObjective;
    }

    public void setActivityObjective(String activityObjective) {
        this.activityObjective = activityObjective;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    public String getActivityReward() {
        return activityReward;
    }

    public void setActivityReward(String activityReward) {
        this.activityReward = activityReward;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getActivityTips() {
        return activityTips;
    }

    public void setActivityTips(String activityTips) {
        this.activityTips = activityTips;
    }

    /**
     * Prints all five fields quoted; a null field appears as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ActiveResponse{" +
                "activityObjective='" + activityObjective + '\'' +
                ", activityRule='" + activityRule + '\'' +
                ", activityReward='" + activityReward + '\'' +
                ", activityTime='" + activityTime + '\'' +
                ", activityTips='" + activityTips + '\'' +
                '}';
    }
}
