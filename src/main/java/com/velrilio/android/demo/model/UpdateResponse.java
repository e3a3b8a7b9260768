package com.velrilio.android.demo.model;

/**
 * Only UpdateModel is used, as the data type of Api.test; nothing of it is read.
 */
public class UpdateResponse {
    /**
     * No fields, so Gson drops whatever data the reply carries.
     */
    public static class UpdateModel {
    }
}
