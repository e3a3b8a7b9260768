/*
 * Carries a single boolean, complete, read through isComplete; it has no setter.
 */
package com.velrilio.android.demo.network.response;

public class InfoCompleteResponse {
    private boolean complete;

    public boolean isComplete() {
        return complete;
    }
}
