package com.velrilio.android.demo.model;

import java.io.Serializable;

/**
 * A scanned device, handed to DeviceActivity as the "device" extra.
 */
public class DeviceInfo implements Serializable {
    /**
     * No setters: only reflection-based deserialization fills these fields.
     */
    private String imei;
    private String mac;

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }
}
