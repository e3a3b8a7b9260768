/*
 * Describes one warning, with the user id, coordinates as doubles, an address text, a type code
 * and a creation time. Every field except createdAt has a setter, so a record can be built locally
 * as well as read from a reply.
 */
package com.velrilio.android.demo.network.response;

import java.io.Serializable;

/**
 * An SOS (type 1) or other (type 2) warning with where it happened.
 */
public class WarningRecord implements Serializable {
    /**
     * An int here, while most other replies carry ids as strings.
     */
    private int userId;
    /**
     * Longitude is declared before latitude, so keep the two straight when building a location
     * from them.
     */
    private double longitude;
    private double latitude;
    private String address;
    private int type;
    private String createdAt;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Creation time has no setter, so it only comes from deserialized data.
     */
    public String getCreatedAt() {
        return createdAt;
    }
}
