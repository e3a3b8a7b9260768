/*
 * Sets per-request timeouts: multipart bodies get 60 seconds for connect, read and write, and
 * every other request gets 15. The altered chain applies only to this request, so the client's own
 * defaults stay unchanged.
 */
package com.velrilio.android.demo.network.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives uploads more time than ordinary requests.
 */
public class DynamicTimeoutInterceptor implements Interceptor {
    private static final int DEFAULT_SECONDS = 15;
    private static final int UPLOAD_SECONDS = 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A request without a body, such as a GET, has a null body; instanceof is false for null,
        // so it gets the default.
        int seconds = request.body() instanceof MultipartBody ? UPLOAD_SECONDS : DEFAULT_SECONDS;
        return chain.withConnectTimeout(seconds, TimeUnit.SECONDS)
                .withReadTimeout(seconds, TimeUnit.SECONDS)
                .withWriteTimeout(seconds, TimeUnit.SECONDS)
                .proceed(request);
    }
}
