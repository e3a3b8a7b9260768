package com.velrilio.android.demo.model;

/**
 * Posted when a device is bound or unbound, so device views reload.
 */
public class DeviceBindEvent {
}
