/*
 * Holds one linked person, with contact details, relation text and health text, plus two int flags
 * that the list screen changes through the setters. Because it is Serializable, a record can be
 * put into an Intent extra or a Bundle.
 */
package com.velrilio.android.demo.network.response;

import java.io.Serializable;

/**
 * A guardian or ward. isShow and select are the list's own batch-delete state (1 = on).
 */
public class RelationRecord implements Serializable {
    private String id;
    private String avatar;
    private String nickname;
    private String phone;
    private String relation;
    private String health;
    /**
     * A second user id, kept apart from the record's own id; both are strings.
     */
    private String userIdTo;
    /**
     * Unlike the fields filled from the reply, isShow and select are meant to change locally, and
     * they are the only fields with setters.
     */
    private int isShow;
    private int select;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRelation() {
        return relation;
    }

    public String getHealth() {
        return health;
    }

    public String getUserIdTo() {
        return userIdTo;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        // Writes only the local flag; nothing here sends the change back to the server.
        this.select = select;
    }
}
