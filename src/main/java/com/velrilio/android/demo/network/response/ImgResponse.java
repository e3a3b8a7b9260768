/*
 * Groups one user's id and nickname with four lists of ImageModel entries, one per curve or plot
 * type: ECG, pulse, pm and Poincaré.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class ImgResponse {
    /**
     * An int here, unlike the String user ids in the request classes.
     */
    private int userId;
    private String nickname;
    /**
     * Each list is null until set and may be empty; the getters return the stored list itself, not
     * a copy.
     */
    private List<ImageModel> ecgCurveUrlList;
    /**
     * The four lists are independent and need not have the same length or matching dates.
     */
    private List<ImageModel> pulseCurveUrlList;
    private List<ImageModel> pmCurveUrlList;
    private List<ImageModel> poincareUrlList;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<ImageModel> getEcgCurveUrlList() {
        return ecgCurveUrlList;
    }

    public void setEcgCurveUrlList(List<ImageModel> ecgCurveUrlList) {
        this.ecgCurveUrlList = ecgCurveUrlList;
    }

    public List<ImageModel> getPulseCurveUrlList() {
        return pulseCurveUrlList;
    }

    public void setPulseCurveUrlList(List<ImageModel> pulseCurveUrlList) {
        this.pulseCurveUrlList = pulseCurveUrlList;
    }

    public List<ImageModel> getPmCurveUrlList() {
        return pmCurveUrlList;
    }

    public void setPmCurveUrlList(List<ImageModel> pmCurveUrlList) {
        this.pmCurveUrlList = pmCurveUrlList;
    }

    public List<ImageModel> getPoincareUrlList() {
        return poincareUrlList;
    }

    public void setPoincareUrlList(List<ImageModel> poincareUrlList) {
        this.poincareUrlList = poincareUrlList;
    }

    /**
     * Lists print through List.toString, which calls ImageModel.toString and so shows only each
     * entry's date and url.
     */
    @Override
    public String toString() {
        return "ImgResponse{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", ecgCurveUrlList=" + ecgCurveUrlList +
                ", pulseCurveUrlList=" + pulseCurveUrlList +
                ", pmCurveUrlList=" + pmCurveUrlList +
                ", poincareUrlList=" + poincareUrlList +
                '}';
    }
}
