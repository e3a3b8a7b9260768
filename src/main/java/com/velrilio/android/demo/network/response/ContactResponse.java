/*
 * Envelope with the same code and msg as BaseResponse, but typed to a list of ContactBean; data is
 * null when absent.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class ContactResponse {
    private String code;
    private String msg;
    private List<ContactBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ContactBean> getData() {
        return data;
    }
}
