/*
 * Callback with one method for confirming and one for cancelling.
 */
package com.velrilio.android.demo.utils;

public interface PowerClickEvent {
    public void sure();
    public void cancel();
}
