package com.velrilio.android.demo.model;

/**
 * Posted when the profile or the avatar changed; headerImg is the new avatar URL when set.
 */
public class UpdateHeaderEvent {
    private String headerImg;

    public String getHeaderImg() {
        return headerImg;
    }

    /**
     * Leave unset for a profile save; MineFragment then reloads all user info.
     */
    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }
}
