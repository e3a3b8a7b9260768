package com.velrilio.android.demo.network.base;

/**
 * The envelope of most answers: code "200" for success, otherwise msg tells why.
 */
public class BaseResponse<T> {
    private String code;
    private String msg;
    /**
     * Read both directly and through getData(); a reply without data leaves it null.
     */
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }
}
