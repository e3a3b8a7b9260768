/*
 * Profile body filled field by field through setters before it is sent. An int field whose setter
 * is never called stays 0 and is sent as 0 rather than left out. This applies to gender, height,
 * weight, province and city. Unset strings and lists stay null and are omitted by Gson by default.
 */
package com.velrilio.android.demo.network.request;

import java.util.List;

/**
 * gender: 1 male, 2 female.
 */
public class UserInfoRequest {
    private String nickname;
    private String birthday;
    private int gender;
    private String avatar;
    private int height;
    private int weight;
    /**
     * Both lists are kept as passed, not copied, so changing the caller's list before
     * serialization changes the body.
     */
    private List<String> underlyingDisease;
    private List<String> drug;
    private String career;
    private int provinceId;
    private int cityId;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setUnderlyingDisease(List<String> underlyingDisease) {
        this.underlyingDisease = underlyingDisease;
    }

    public void setDrug(List<String> drug) {
        this.drug = drug;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
