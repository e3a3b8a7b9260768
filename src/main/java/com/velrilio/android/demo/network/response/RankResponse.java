/*
 * Pairs a list of RankingItem entries with a single UserRanking entry.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class RankResponse {
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<RankingItem> rankingList;
    private UserRanking userRanking;

    public List<RankingItem> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<RankingItem> rankingList) {
        this.rankingList = rankingList;
    }

    public UserRanking getUserRanking() {
        return userRanking;
    }

    public void setUserRanking(UserRanking userRanking) {
        this.userRanking = userRanking;
    }

    /**
     * Output is labelled ResponseData, not RankResponse, which matters when searching logs.
     */
    @Override
    public String toString() {
        return "ResponseData{" +
                "rankingList=" + rankingList +
                ", userRanking=" + userRanking +
                '}';
    }
}
