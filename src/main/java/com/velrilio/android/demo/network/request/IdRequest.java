package com.velrilio.android.demo.network.request;

import java.util.List;

/**
 * Body of a batch delete: {"ids": [...]}.
 */
public class IdRequest {
    private List<String> ids;

    /**
     * Gson leaves out a null list; an empty one is sent as [].
     */
    public IdRequest(List<String> ids) {
        this.ids = ids;
    }
}
