/*
 * Carries the list of ModeHistItem entries, read through getRecords.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class ModeHistResponse {
    private List<ModeHistItem> records;

    public List<ModeHistItem> getRecords() {
        return records;
    }
}
