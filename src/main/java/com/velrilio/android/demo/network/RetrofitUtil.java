/*
 * Builds one OkHttpClient with a fixed chain of interceptors, then a Retrofit-generated Api on top
 * of it. Both are created once, in the private constructor, when the holder class first loads.
 * Callers reach the shared Api through getInstance().getApi(). The base URL is read from a system
 * property only at that moment, so setting the property later has no effect. Gson is set to
 * lenient parsing and reads Date fields from millisecond numbers.
 */
package com.velrilio.android.demo.network;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.velrilio.android.demo.network.api.Api;
import com.velrilio.android.demo.network.interceptor.AddHeaderInterceptor;
import com.velrilio.android.demo.network.interceptor.AuthInterceptor;
import com.velrilio.android.demo.network.interceptor.DynamicTimeoutInterceptor;
import com.velrilio.android.demo.network.interceptor.NetworkErrorInterceptor;

import java.lang.reflect.Type;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private OkHttpClient okHttpClient;
    private Api api;

    // 正式服务器地址；系统属性 app.baseUrl 可指向另一台服务器
    private String baseUrl = System.getProperty("app.baseUrl", "https://app.example/");

    public static RetrofitUtil getInstance() {
        return SingleClassHolder.INSTANCE ;
    }

    // 静态内部类实现单例
    private static class SingleClassHolder {
        /**
         * The JVM runs class initialisation lazily and thread-safely, so INSTANCE is built exactly
         * once, on the first getInstance call, without explicit locking.
         */
        private static final RetrofitUtil INSTANCE = new RetrofitUtil();
    }

    private RetrofitUtil() {
        // 初始化OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors wrap one another in the order they are added.
        // NetworkErrorInterceptor is outermost, so it sees every exception or response produced by
        // the interceptors after it and by the network.
        builder.addInterceptor(new NetworkErrorInterceptor())     // 0. 网络错误统一处理
                .addInterceptor(new DynamicTimeoutInterceptor())  // 1. 动态超时
                .addInterceptor(new AddHeaderInterceptor())       // 2. 添加公共 Header
                .addInterceptor(new AuthInterceptor());           // 3. 添加认证和 Token 刷新

        // 日志拦截器（放在最后；OkHttp 标签开启 DEBUG 级别时记录完整请求，否则只记录请求行和响应状态）
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // isLoggable returns false for DEBUG unless the level of the OkHttp tag has been raised,
        // because a tag's default level is INFO, so BASIC is the usual result.
        logging.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.BASIC);
        // Added last, so the logged request already carries the common headers and the auth data
        // added by the earlier interceptors.
        builder.addInterceptor(logging);

        // The client must be built before createRetrofit runs, because createRetrofit reads
        // okHttpClient. Reversing the order would pass a null client to Retrofit.
        okHttpClient = builder.build();

        // 初始化Retrofit
        api = createRetrofit(baseUrl).create(Api.class);
    }

    public Api getApi() {
        return api;
    }

    private Retrofit createRetrofit(String baseUrl) {
        // 创建Gson（处理日期等特殊类型）
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient(); // 宽松模式（处理格式不严格的JSON）
        // 日期类型适配：按毫秒时间戳解析
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // A numeric value such as 1700000000000 becomes a Date that many milliseconds
                // after the epoch. A numeric string also parses, while a JSON object or array
                // makes getAsJsonPrimitive throw.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        // Retrofit rejects a base URL that does not end in '/'. Because every path in Api starts
        // with '/', endpoints resolve against the host root, so any path segments in the base URL
        // are dropped.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)                     // 基础地址
                .client(okHttpClient)                 // 自定义OkHttpClient
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))  // Gson转换器
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())  // RxJava3适配器
                .build();
    }

}
