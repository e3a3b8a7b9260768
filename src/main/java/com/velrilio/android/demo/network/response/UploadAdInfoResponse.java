package com.velrilio.android.demo.network.response;

/**
 * Nothing of the reply is read.
 */
public class UploadAdInfoResponse {
}
