/*
 * Holds one person's bean ranking, with avatar, nickname, bean total and position; it has none of
 * RankingItem's phone and score.
 */
package com.velrilio.android.demo.network.response;

public class UserRanking {
    private String avatar;
    private String nickname;
    private int healthyBeans;
    private int rankingNum;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getHealthyBeans() {
        return healthyBeans;
    }

    public int getRankingNum() {
        return rankingNum;
    }
}
