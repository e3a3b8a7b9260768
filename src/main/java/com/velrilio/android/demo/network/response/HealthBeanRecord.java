/*
 * Holds one entry of the health bean log, with a title, a whole-number bean count and a creation
 * time kept as text, exposed through getters only.
 */
package com.velrilio.android.demo.network.response;

/**
 * One line of the health bean log.
 */
public class HealthBeanRecord {
    private String title;
    private int healthyBeans;
    private String createdAt;

    public String getTitle() {
        return title;
    }

    public int getHealthyBeans() {
        return healthyBeans;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
