/*
 * Carries the list of ReportModel entries, read through getRecords.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class ReportResponse {
    private List<ReportModel> records;

    public List<ReportModel> getRecords() {
        return records;
    }
}
