/*
 * Fails fast with NoNetworkException when the connectivity check reports no network, otherwise
 * proceeds and swaps three network exceptions for same-typed ones with fixed messages.
 */
package com.velrilio.android.demo.network.interceptor;

import android.content.Context;

import com.velrilio.android.demo.MyApplication;
import com.velrilio.android.demo.network.NetworkManager;
import com.velrilio.android.demo.network.exception.NoNetworkException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // When the app context is null the availability check is skipped and the request proceeds
        // unchecked.
        Context context = MyApplication.getAppContext();

        // 检查网络是否可用
        if (context != null && !NetworkManager.getInstance().isNetworkAvailable(context)) {
            throw new NoNetworkException("网络连接不可用");
        }

        // The replacements carry no cause, so the original stack trace is dropped; any other
        // IOException propagates unchanged.
        try {
            return chain.proceed(request);
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException("请求超时");
        } catch (UnknownHostException e) {
            throw new UnknownHostException("无法连接到服务器");
        } catch (ConnectException e) {
            throw new ConnectException("连接失败");
        }
    }
}
