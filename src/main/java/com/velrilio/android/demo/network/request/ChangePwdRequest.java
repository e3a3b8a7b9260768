/*
 * Request body that carries only the new password, sent from its single field.
 */
package com.velrilio.android.demo.network.request;

public class ChangePwdRequest {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
