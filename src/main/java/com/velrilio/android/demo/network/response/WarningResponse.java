/*
 * Carries the list of WarningRecord entries, read through getRecords.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class WarningResponse {
    private List<WarningRecord> records;

    public List<WarningRecord> getRecords() {
        return records;
    }
}
