/*
 * Request body that pairs a phone number with a password; each stays null until its setter is
 * called.
 */
package com.velrilio.android.demo.network.request;

public class LoginRequest {
    private String phone;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
