/*
 * Holds one dated image URL together with a set of assessment scores, each stored as a String with
 * a short description beside its field. Fields start null and change only through the setters.
 */
package com.velrilio.android.demo.network.response;

public class ImageModel {
    /**
     * Date is free text; no format is checked or parsed here.
     */
    private String date;
    /**
     * Image location as received; not validated as a URL.
     */
    private String url;
    /**
     * Every score is a String, so numeric sorting or thresholds require callers to parse and
     * handle null or non-numeric text.
     */
    private String smr; //动脉硬化程度
    private String qiScore; //心脏射血功能分数
    private String synScore; //代谢综合征
    /**
     * Unlike its neighbours, this field and its accessors have no Score suffix: getAutoners and
     * setAutoners.
     */
    private String autoners; //自主神经功能评分
    private String pynScore; //肝功能
    private String pzsdeScore; //脾脏收缩功能评分
    private String gzsbScore; //肾功能
    private String bmiScore; //新陈代谢
    private String energyScore; //精力
    private String cardconScore; //心脏收缩功能
    private String bpcompScore; //血压分类
    private String sleepQualityScore; //睡眠质量
    /**
     * All fields are independent; setting one score never changes another.
     */
    private String diurnalRhythmScore; //昼夜节律

    /**
     * Accessors are not in field order; each simply returns or replaces its own field.
     */
    public String getSleepQualityScore() {
        return sleepQualityScore;
    }

    public void setSleepQualityScore(String sleepQualityScore) {
        this.sleepQualityScore = sleepQualityScore;
    }

    public String getDiurnalRhythmScore() {
        return diurnalRhythmScore;
    }

    public void setDiurnalRhythmScore(String diurnalRhythmScore) {
        this.diurnalRhythmScore = diurnalRhythmScore;
    }

    public String getGzsbScore() {
        return gzsbScore;
    }

    public void setGzsbScore(String gzsbScore) {
        this.gzsbScore = gzsbScore;
    }

    public String getCardconScore() {
        return cardconScore;
    }

    public void setCardconScore(String cardconScore) {
        this.cardconScore = cardconScore;
    }

    public String getBpcompScore() {
        return bpcompScore;
    }

    public void setBpcompScore(String bpcompScore) {
        this.bpcompScore = bpcompScore;
    }

    public String getPzsdeScore() {
        return pzsdeScore;
    }

    public void setPzsdeScore(String pzsdeScore) {
        this.pzsdeScore = pzsdeScore;
    }

    public String getEnergyScore() {
        return energyScore;
    }

    public void setEnergyScore(String energyScore) {
        this.energyScore = energyScore;
    }

    public String getBmiScore() {
        return bmiScore;
    }

    public void setBmiScore(String bmiScore) {
        this.bmiScore = bmiScore;
    }

    public String getQiScore() {
        return qiScore;
    }

    public void setQiScore(String qiScore) {
        this.qiScore = qiScore;
    }

    public String getSynScore() {
        return synScore;
    }

    public void setSynScore(String synScore) {
        this.synScore = synScore;
    }

    public String getAutoners() {
        return autoners;
    }

    public void setAutoners(String autoners) {
        this.autoners = autoners;
    }

    public String getPynScore() {
        return pynScore;
    }

    public void setPynScore(String pynScore) {
        this.pynScore = pynScore;
    }

    public String getSmr() {
        return smr;
    }

    public void setSmr(String smr) {
        this.smr = smr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * May be null when no url was set, so image loaders must handle that case.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints only date and url, so none of the scores appear in log output.
     */
    @Override
    public String toString() {
        return "ImageModel{" +
                "date='" + date + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
