/*
 * Serializable location and status record for a device, mapped from JSON mostly through Gson field
 * annotations. Coordinates, battery and timestamps are kept as strings exactly as received, and
 * two separate binding flags exist side by side.
 */
package com.velrilio.android.demo.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备信息
 */
public class Device implements Serializable {
    /**
     * Latitude and longitude are Strings, so any numeric use requires parsing by the caller.
     */
    @SerializedName("longitude")
    private String longitude;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("address")
    private String address;

    /**
     * Battery level kept as received text; no unit or range is enforced.
     */
    @SerializedName("battery")
    private String battery;

    private boolean bound;

    /**
     * Explicit name keeps the JSON key isBind; accessors are isBind() and setBind(boolean).
     */
    @SerializedName("isBind")
    private boolean isBind;

    /**
     * The JSON key imei maps onto this field, so code reads it as getSerialNumber().
     */
    @SerializedName("imei")
    private String serialNumber; //设备串号
    @SerializedName("genReportTime")
    private String genReportTime; //生成报告时间

    @SerializedName("positionTime")
    private String positionTime; //设置位置时间

    // ====== Getters and Setters ======

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getSerialNumber() { return serialNumber; }

    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

    public String getGenReportTime() { return genReportTime; }

    public void setGenReportTime(String genReportTime) { this.genReportTime = genReportTime; }

    public String getPositionTime() { return positionTime; }

    public void setPositionTime(String positionTime) { this.positionTime = positionTime; }

    /**
     * Omits positionTime, so that value does not appear in logged output.
     */
    @Override
    public String toString() {
        return "Device{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", address='" + address + '\'' +
                ", battery='" + battery + '\'' +
                ", bound=" + bound +
                ", isBind=" + isBind +
                ", serialNumber='" + serialNumber + '\'' +
                ", genReportTime='" + genReportTime + '\'' +
                '}';
    }
}
