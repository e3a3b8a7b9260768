/*
 * One point of a trend, holding a date string and an int value; it is Serializable like the other
 * report types.
 */
package com.velrilio.android.demo.network.response;

import java.io.Serializable;

public class ReportTrend implements Serializable {
    private String date;
    private int value;

    public String getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }
}
