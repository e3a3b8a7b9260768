/*
 * Describes the person a report belongs to, with identity and avatar, int codes for gender and
 * position display, body figures kept as text, and two string lists of conditions and medicines.
 */
package com.velrilio.android.demo.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * The person a report belongs to. gender 1 male; positionOn 1 when the position may be shown.
 */
public class ReportUserModel implements Serializable {
    private String id;
    private String nickname;
    private String avatar;
    private int gender;
    private int positionOn;
    /**
     * Age, height and weight are strings, so any arithmetic on them needs parsing first.
     */
    private String age;
    private String height;
    private String weight;
    /**
     * Each element is one plain string, and no ids come with the entries.
     */
    private List<String> underlyingDisease;
    private List<String> drug;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getPositionOn() {
        return positionOn;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public List<String> getUnderlyingDisease() {
        return underlyingDisease;
    }

    public List<String> getDrug() {
        return drug;
    }
}
