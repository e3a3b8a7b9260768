/*
 * One measured index, with its name, value and reference range as text, plus valueType, an int
 * code for where the value falls.
 */
package com.velrilio.android.demo.network.response;

import java.io.Serializable;

/**
 * valueType: 0 normal, 1 and 2 out of range.
 */
public class TestingIndex implements Serializable {
    private String name;
    private String value;
    private String range;
    private int valueType;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getRange() {
        return range;
    }

    public int getValueType() {
        return valueType;
    }
}
