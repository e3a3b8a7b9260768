package com.velrilio.android.demo.network.request;

/**
 * Without an id (left null, so Gson leaves it out) the ward is added; with one it is edited.
 */
public class AddJhrRequest {
    /**
     * A field never set stays null and is left out of the JSON rather than sent empty.
     */
    private String health;
    private String nickname;
    private String relation;
    private String id;

    public void setHealth(String health) {
        this.health = health;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setId(String id) {
        this.id = id;
    }
}
