/*
 * Asks the server whether a phone number is already registered by putting the number into a login
 * request, turning it into JSON and posting it through the shared Retrofit API. The success or
 * error callback writes the answer into a static field, and the method then returns that field to
 * its caller.
 */
package com.velrilio.android.demo.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.LoginRequest;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetCheckUtil {

    /**
     * Holds the outcome of the most recent check, written only by the callbacks below.
     */
    static boolean isExist;


    /**
     * 查询手机号是否已存在
     * 请求在io线程执行，本方法等待其结果后返回，不要在主线程调用
     *
     * @return true=手机号已存在 false=不存在或请求失败
     */
    public static boolean isPhoneExist(String number) {
        LoginRequest request = new LoginRequest();
        request.setPhone(number);
        String json = new Gson().toJson(request);
        // The body is the JSON text sent with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),json);
        // The request runs on the io scheduler and this call waits for it, so the value returned
        // below is the result for this number.
        RetrofitUtil.getInstance().getApi().phoneIsExist(body)
                .subscribeOn(Schedulers.io())
                .blockingSubscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        Log.e("222222",response.toString());
                        // Only the code "200" counts as the number existing. Any other code gives
                        // false.
                        if (response.getCode().equals("200")) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Network or parsing failures are reported as "not existing".
                        isExist=false;
                    }
                });
        return   isExist;
    }

}
