package com.velrilio.android.demo.network.response;

/**
 * Whether today's sign-in is done; read directly as a public field.
 */
public class TodaySignResponse {
    /**
     * Defaults to false, so an unset reply reads as not signed in.
     */
    public boolean isSign;
}
