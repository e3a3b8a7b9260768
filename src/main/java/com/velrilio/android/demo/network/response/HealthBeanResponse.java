/*
 * Carries a list of HealthBeanRecord entries, readable only through getRecords.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class HealthBeanResponse {
    private List<HealthBeanRecord> records;

    public List<HealthBeanRecord> getRecords() {
        return records;
    }
}
