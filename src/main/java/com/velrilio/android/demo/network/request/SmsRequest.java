package com.velrilio.android.demo.network.request;

/**
 * type is "login", "register" or "password".
 */
public class SmsRequest {
    private String phone;
    private String type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Not checked here; any other string reaches the server unchanged.
     */
    public void setType(String type) {
        this.type = type;
    }
}
