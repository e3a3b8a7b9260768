/*
 * One contact with id, name, phone and isMain; Serializable so it can be put into an Intent or a
 * Bundle.
 */
package com.velrilio.android.demo.network.response;

import java.io.Serializable;

public class ContactBean implements Serializable {
    private String id;
    private String name;
    private String phone;
    private int isMain;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsMain() {
        return isMain;
    }
}
