/*
 * A device's type, MAC and IMEI as read from JSON; there are no setters, so values come only from
 * parsing.
 */
package com.velrilio.android.demo.network.response;

public class DeviceModel {
    private String deviceType;
    private String mac;
    private String imei;

    public String getDeviceType() {
        return deviceType;
    }

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }
}
