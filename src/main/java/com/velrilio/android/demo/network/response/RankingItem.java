/*
 * Holds one row of a ranking, with its position number, avatar, nickname, phone and whole-number
 * score, all read through getters only.
 */
package com.velrilio.android.demo.network.response;

public class RankingItem {
    private int rankingNum;
    private String avatar;
    private String nickname;
    private String phone;
    private int score;

    public int getRankingNum() {
        return rankingNum;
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

    public int getScore() {
        return score;
    }
}
