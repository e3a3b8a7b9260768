/*
 * Wraps the region tree in a code and message envelope; getData returns the top-level Region
 * nodes, and their children hold the deeper levels.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class RegionResponse {
    private String code;
    private String msg;
    private List<Region> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Region> getData() {
        return data;
    }
}
