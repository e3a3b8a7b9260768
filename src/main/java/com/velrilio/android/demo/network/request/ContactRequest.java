package com.velrilio.android.demo.network.request;

/**
 * Without an id (left null, so Gson leaves it out) the contact is added; with one it is edited.
 */
public class ContactRequest {
    private String name;
    private String phone;
    /**
     * Primitive int, so it is always sent; left unset it goes out as 0.
     */
    private int isMain;
    private String id;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }

    public void setId(String id) {
        this.id = id;
    }
}
