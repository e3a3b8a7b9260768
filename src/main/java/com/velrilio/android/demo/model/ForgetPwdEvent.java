package com.velrilio.android.demo.model;

/**
 * Posted when the password was reset, so the login screen behind closes.
 */
public class ForgetPwdEvent {
}
