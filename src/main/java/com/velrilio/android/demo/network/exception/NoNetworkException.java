/*
 * Checked IOException subtype signalling that the device has no usable network connection,
 * optionally wrapping a cause.
 */
package com.velrilio.android.demo.network.exception;

import java.io.IOException;

public class NoNetworkException extends IOException {
    public NoNetworkException(String message) {
        super(message);
    }

    public NoNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
