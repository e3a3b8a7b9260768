package com.velrilio.android.demo.model;

/**
 * A sample guardian row; relation is null on the tab that shows none.
 */
public class GuardianItem {
    public String name;
    public String phone;
    /**
     * A drawable resource id, not a URL; the sample rows use local images.
     */
    public int avatarRes;
    public String relation;

    public GuardianItem(String name, String phone, int avatarRes, String relation) {
        this.name = name;
        this.phone = phone;
        this.avatarRes = avatarRes;
        this.relation = relation;
    }
}
