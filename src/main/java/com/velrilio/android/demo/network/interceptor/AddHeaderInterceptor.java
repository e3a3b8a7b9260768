/*
 * Attaches the stored token as a "token" header to every outgoing request, sent on a rebuilt copy
 * of the request.
 */
package com.velrilio.android.demo.network.interceptor;

import com.velrilio.android.demo.MyApplication;
import com.velrilio.android.demo.utils.UserSPHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read on each call, so a newly saved token applies to the next request; a missing value
        // becomes "no".
        String token = (String) UserSPHelper.get(MyApplication.getAppContext(), "TOKEN", "no");

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // 添加token
        builder.addHeader("token", token);

        return chain.proceed(builder.build());

    }
}
