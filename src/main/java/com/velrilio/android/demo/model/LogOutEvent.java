package com.velrilio.android.demo.model;

/**
 * Posted when the user logs out or the account is destroyed.
 */
public class LogOutEvent {
}
