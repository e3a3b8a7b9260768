package com.velrilio.android.demo.model;

/**
 * Posted when a ward was added or edited, so the ward list reloads.
 */
public class JhrEvent {
}
