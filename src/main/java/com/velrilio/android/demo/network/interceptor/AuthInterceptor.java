/*
 * Lets each request complete, then checks the response for an unauthorized signal; unless the URL
 * matches an exempt path, a login redirect is posted to the main thread. The response is always
 * returned unchanged.
 */
package com.velrilio.android.demo.network.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velrilio.android.demo.MyApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AuthInterceptor implements Interceptor {
    private static final int UNAUTHORIZED = 401;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // Exemptions below match by substring anywhere in the full URL, query included, so
        // .../api/user/info?id=1 is exempt.
        String url = request.url().toString();
        // 排除不需要重定向的URL
        if (isUnauthorized(response)
            && !url.contains("/api/page/index")
            && !url.contains("/api/sign/check")
            && !url.contains("/api/task/todayTask")
            && !url.contains("/api/device/info")
            && !url.contains("/api/user/info")) {
            // 在主线程中处理重定向
            mainHandler.post(() -> {
                // Runs on the main looper because interceptors execute on OkHttp worker threads;
                // each qualifying response posts its own redirect.
                MyApplication.redirectToLogin();
            });
        }
        return response;
    }

    private boolean isUnauthorized(Response response) {
        try {
            // 1. 直接检查HTTP状态码
            if (response.code() == UNAUTHORIZED) {
                return true;
            }

            // 2. 可选：检查响应内容
            if (response.isSuccessful()) {
                // peekBody copies up to 1,048,576 bytes without consuming the body, so the caller
                // can still read it; non-JSON text throws, is caught below, and yields false.
                String responseBody = response.peekBody(1024 * 1024).string();
                JSONObject json = new JSONObject(responseBody);
                return json.optInt("code", -1) == UNAUTHORIZED;
            }

        } catch (Exception e) {
            // 记录错误但不抛出异常
            Log.e("AuthInterceptor", "Error parsing response", e);
        }
        return false;
    }
}
