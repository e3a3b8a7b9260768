/*
 * Holds one entry of the mood task history, with its type code, task id, beans earned, update
 * time, cover and name.
 */
package com.velrilio.android.demo.network.response;

public class ModeHistItem {
    /**
     * An int here, while ModeData carries the same code as a String.
     */
    private int dataType;
    private String taskId;
    private int healthyBeans;
    private String updatedAt;
    private String cover;
    private String name;

    public int getDataType() {
        return dataType;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getHealthyBeans() {
        return healthyBeans;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }
}
