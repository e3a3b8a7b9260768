/*
 * Holds one health report as a mutable bean: identifying data (report id, user id, imei and the
 * ids of the neighbouring reports), an overall score with four organ multi-scores, three bare
 * scores, and fourteen topic groups. Each topic group pairs an int score with warning, symptom,
 * conclusion and suggestion strings. It also carries several time strings, four curve image
 * addresses and two lists. Every field is private and has one plain getter and setter that read or
 * write it with no check, conversion or copy, so nothing here depends on call order. toString
 * turns most of the state into a single line for logs.
 */
package com.velrilio.android.demo.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets instances go through Java object serialization, which writes
 * every non-transient field. That works only if the user, the device, each list object and each
 * list element present at that moment are serializable themselves; otherwise a
 * NotSerializableException is thrown. No serialVersionUID is declared, so the JVM derives one from
 * the class shape, and adding, removing or retyping a field makes copies serialized earlier fail
 * to read with an InvalidClassException.
 */
public class MedicalReportData implements Serializable {
    /**
     * 用户信息
     */
    private ReportUserModel user;
    /**
     * 测量设备
     */
    private Device device;
    /**
     * 报告ID
     */
    private Integer id;

    /**
     * 用户ID
     */
    private int userId;

    /**
     * imei
     */
    private String imei;

    /**
     * 报告 上一次ID
     */
    private Integer previousId;

    /**
     * 报告 下一个ID
     */
    private Integer nextId;

    /**
     * 超过率
     */
    private String exceedRate;

    /**
     * 减分
     */
    private int decrease;

    /**
     * 健康日志
     */
    private String healthLog;
    /**
     * 报告版本
     */
    private String reportVersion;
    /**
     * 健康评分
     */
    private int score;
    /**
     * 心脏综合评分
     */
    private int heartMultiScore;
    /**
     * 肾脏综合评分
     */
    private int kidneyMultiScore;
    /**
     * 肝脏综合评分
     */
    private int liverMultiScore;
    /**
     * 脾脏综合评分
     */
    private int spleenMultiScore;
    /**
     * szqh：分数
     */
    private int szqhScore;
    /**
     * lzsx：分数
     */
    private int lzsxScore;
    /**
     * hzxm：分数
     */
    private int hzxmScore;
    /**
     * 精神状态：分数
     */
    private int spiritStateScore;
    /**
     * 精神状态：警告
     */
    private String spiritStateWarning;
    /**
     * 精神状态：症状
     */
    private String spiritStateSymptom;
    /**
     * 精神状态：结论
     */
    private String spiritStateConclusion;
    /**
     * 精神状态：建议
     */
    private String spiritStateSuggestion;
    /**
     * cardcon：分数
     */
    private int cardconScore;
    /**
     * cardcon：警告
     */
    private String cardconWarning;
    /**
     * cardcon：症状
     */
    private String cardconSymptom;
    /**
     * cardcon：结论
     */
    private String cardconConclusion;
    /**
     * cardcon：建议
     */
    private String cardconSuggestion;
    /**
     * hrcha：分数
     */
    private int hrchaScore;
    /**
     * hrcha：警告
     */
    private String hrchaWarning;
    /**
     * hrcha：症状
     */
    private String hrchaSymptom;
    /**
     * hrcha：结论
     */
    private String hrchaConclusion;
    /**
     * hrcha：建议
     */
    private String hrchaSuggestion;
    /**
     * 血 压：分数
     */
    private int bpcompScore;
    /**
     * 血 压：警告
     */
    private String bpcompWarning;
    /**
     * 血 压：症状
     */
    private String bpcompSymptom;
    /**
     * 血 压：结论
     */
    private String bpcompConclusion;
    /**
     * 血 压：建议
     */
    private String bpcompSuggestion;
    /**
     * 精力状况：分数
     */
    private int energyScore;
    /**
     * 精力状况：警告
     */
    private String energyWarning;
    /**
     * 精力状况：症状
     */
    private String energySymptom;
    /**
     * 精力状况：结论
     */
    private String energyConclusion;
    /**
     * 精力状况：建议
     */
    private String energySuggestion;

    /**
     * BMI：分数
     */
    private int bmiScore;
    /**
     * BMI：警告
     */
    private String bmiWarning;
    /**
     * BMI：症状
     */
    private String bmiSymptom;
    /**
     * BMI：结论
     */
    private String bmiConclusion;
    /**
     * BMI：建议
     */
    private String bmiSuggestion;
    /**
     * 气：分数
     */
    private int qiScore;
    /**
     * 气：警告
     */
    private String qiWarning;
    /**
     * 气：症状
     */
    private String qiSymptom;
    /**
     * 气：结论
     */
    private String qiConclusion;
    /**
     * 气：建议
     */
    private String qiSuggestion;
    /**
     * 睡眠质量：分数
     */
    private int sleepQualityScore;
    /**
     * 睡眠质量：警告
     */
    private String sleepQualityWarning;
    /**
     * 睡眠质量：症状
     */
    private String sleepQualitySymptom;
    /**
     * 睡眠质量：结论
     */
    private String sleepQualityConclusion;
    /**
     * 睡眠质量：建议
     */
    private String sleepQualitySuggestion;

    /**
     * 昼夜节律：分数
     */
    private int diurnalRhythmScore;
    /**
     * 昼夜节律：警告
     */
    private String diurnalRhythmWarning;
    /**
     * 昼夜节律：症状
     */
    private String diurnalRhythmSymptom;
    /**
     * 昼夜节律：结论
     */
    private String diurnalRhythmConclusion;
    /**
     * 昼夜节律：建议
     */
    private String diurnalRhythmSuggestion;
    /**
     * syn：分数
     */
    private int synScore;
    /**
     * syn：警告
     */
    private String synWarning;
    /**
     * syn：症状
     */
    private String synSymptom;
    /**
     * syn：结论
     */
    private String synConclusion;
    /**
     * syn：建议
     */
    private String synSuggestion;
    /**
     * pyn：分数
     */
    private int pynScore;
    /**
     * pyn：警告
     */
    private String pynWarning;
    /**
     * pyn：症状
     */
    private String pynSymptom;
    /**
     * pyn：结论
     */
    private String pynConclusion;
    /**
     * pyn：建议
     */
    private String pynSuggestion;
    /**
     * autoners：分数
     */
    private int autoners;
    /**
     * autoners：警告
     */
    private String autonersWarning;
    /**
     * autoners：症状
     */
    private String autonersSymptom;
    /**
     * autoners：结论
     */
    private String autonersConclusion;
    /**
     * autoners：建议
     */
    private String autonersSuggestion;
    /**
     * gzsb：分数
     */
    private int gzsbScore;
    /**
     * gzsb：警告
     */
    private String gzsbWarning;
    /**
     * gzsb：症状
     */
    private String gzsbSymptom;
    /**
     * gzsb：结论
     */
    private String gzsbConclusion;
    /**
     * gzsb：建议
     */
    private String gzsbSuggestion;
    /**
     * pzsde：分数
     */
    private int pzsdeScore;
    /**
     * pzsde：警告
     */
    private String pzsdeWarning;
    /**
     * pzsde：症状
     */
    private String pzsdeSymptom;
    /**
     * pzsde：结论
     */
    private String pzsdeConclusion;
    /**
     * pzsde：建议
     */
    private String pzsdeSuggestion;
    /**
     * Kept as a raw String with no parsing or format check, and set independently of examTime
     * below. Writing one of the two never changes the other, so code reading both must decide for
     * itself which one to trust.
     */
    private String examineTime;
    /**
     * An opaque String that nothing in this class interprets; it is stored and returned exactly as
     * given, and toString prints it in quotes.
     */
    private String validation;
    /**
     * 检查时间
     */
    private String examTime;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 报告时间
     */
    private String reportTime;
    /**
     * ECG曲线地址
     */
    private String ecgCurveUrl;
    /**
     * PM曲线地址
     */
    private String pmCurveUrl;
    /**
     * 庞加莱图地址
     */
    private String poincareUrl;
    /**
     * 脉搏曲线地址
     */
    private String pulseCurveUrl;
    /**
     * 报告趋势
     */
    private List<ReportTrend> reportTrendList;
    /**
     * 19个指标报告测试结果
     */
    private List<TestingIndex> testingIndex19;

    /**
     * Returns the held reference itself, so changes made through it show up in this report.
     * toString leaves this field out, so log lines never show user details.
     */
    public ReportUserModel getUser() {
        return user;
    }

    /**
     * Stores the given object as is, null included. A non-null value must be serializable for the
     * whole report to serialize.
     */
    public void setUser(ReportUserModel user) {
        this.user = user;
    }

    /**
     * Returns the stored reference, or null if no device was ever set. toString omits this field
     * as well.
     */
    public Device getDevice() {
        return device;
    }

    /**
     * No copy is made, so the caller and this report share the same device object after the call.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Boxed, so it is null until set. Assigning the result to an int unboxes it and throws
     * NullPointerException when no id is present.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Accepts null, which clears the id; no check against previousId or nextId is made.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * A primitive, so an unset user id reads as 0 rather than null and cannot be told apart from a
     * real id of 0.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returned exactly as stored; no length or digit check is applied when it is set.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Null when nothing was set, which lets callers tell "no earlier report" from an id. For
     * example, the first report in a sequence can hold previousId null and nextId 42.
     */
    public Integer getPreviousId() {
        return previousId;
    }

    /**
     * Stores the value with no check that it differs from id or refers to an existing report.
     */
    public void setPreviousId(Integer previousId) {
        this.previousId = previousId;
    }

    /**
     * Mirrors getPreviousId for the following report; null means no value was supplied, and
     * unboxing it to int would throw.
     */
    public Integer getNextId() {
        return nextId;
    }

    public void setNextId(Integer nextId) {
        this.nextId = nextId;
    }

    /**
     * A String rather than a number, so callers that compare or chart it must parse it themselves.
     * The class enforces no format such as a percent sign or decimal places.
     */
    public String getExceedRate() {
        return exceedRate;
    }

    public void setExceedRate(String exceedRate) {
        this.exceedRate = exceedRate;
    }

    /**
     * No range is enforced, so negative or large values are stored as given. Nothing here
     * subtracts it from score or links the two.
     */
    public int getDecrease() {
        return decrease;
    }

    public void setDecrease(int decrease) {
        this.decrease = decrease;
    }

    /**
     * Free text held verbatim; null stays null, and toString prints it as the four letters null in
     * quotes.
     */
    public String getHealthLog() {
        return healthLog;
    }

    public void setHealthLog(String healthLog) {
        this.healthLog = healthLog;
    }

    /**
     * Stored as text, so any comparison between versions is a string comparison unless a caller
     * parses it.
     */
    public String getReportVersion() {
        return reportVersion;
    }

    public void setReportVersion(String reportVersion) {
        this.reportVersion = reportVersion;
    }

    /**
     * Returned as stored, not computed from the organ multi-scores or topic scores. Nothing keeps
     * it consistent with them when either side changes.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Like the kidney, liver and spleen multi-scores that follow, this is an independent int with
     * no range check and 0 as its unset value.
     */
    public int getHeartMultiScore() {
        return heartMultiScore;
    }

    public void setHeartMultiScore(int heartMultiScore) {
        this.heartMultiScore = heartMultiScore;
    }

    public int getKidneyMultiScore() {
        return kidneyMultiScore;
    }

    public void setKidneyMultiScore(int kidneyMultiScore) {
        this.kidneyMultiScore = kidneyMultiScore;
    }

    public int getLiverMultiScore() {
        return liverMultiScore;
    }

    public void setLiverMultiScore(int liverMultiScore) {
        this.liverMultiScore = liverMultiScore;
    }

    public int getSpleenMultiScore() {
        return spleenMultiScore;
    }

    public void setSpleenMultiScore(int spleenMultiScore) {
        this.spleenMultiScore = spleenMultiScore;
    }

    /**
     * Unlike the topic groups, szqh, lzsx and hzxm carry only a score, with no warning, symptom,
     * conclusion or suggestion text.
     */
    public int getSzqhScore() {
        return szqhScore;
    }

    public void setSzqhScore(int szqhScore) {
        this.szqhScore = szqhScore;
    }

    public int getLzsxScore() {
        return lzsxScore;
    }

    public void setLzsxScore(int lzsxScore) {
        this.lzsxScore = lzsxScore;
    }

    public int getHzxmScore() {
        return hzxmScore;
    }

    public void setHzxmScore(int hzxmScore) {
        this.hzxmScore = hzxmScore;
    }

    /**
     * First of the topic groups. Each group keeps its score as an int and its four texts as
     * Strings, so a group with no data reads as score 0 with four null texts.
     */
    public int getSpiritStateScore() {
        return spiritStateScore;
    }

    public void setSpiritStateScore(int spiritStateScore) {
        this.spiritStateScore = spiritStateScore;
    }

    /**
     * The four text accessors of a group are independent; setting the warning does not clear or
     * fill in the symptom, conclusion or suggestion.
     */
    public String getSpiritStateWarning() {
        return spiritStateWarning;
    }

    public void setSpiritStateWarning(String spiritStateWarning) {
        this.spiritStateWarning = spiritStateWarning;
    }

    public String getSpiritStateSymptom() {
        return spiritStateSymptom;
    }

    public void setSpiritStateSymptom(String spiritStateSymptom) {
        this.spiritStateSymptom = spiritStateSymptom;
    }

    public String getSpiritStateConclusion() {
        return spiritStateConclusion;
    }

    public void setSpiritStateConclusion(String spiritStateConclusion) {
        this.spiritStateConclusion = spiritStateConclusion;
    }

    public String getSpiritStateSuggestion() {
        return spiritStateSuggestion;
    }

    public void setSpiritStateSuggestion(String spiritStateSuggestion) {
        this.spiritStateSuggestion = spiritStateSuggestion;
    }

    /**
     * The cardcon group follows the same five-field layout; setting its score leaves its four
     * texts untouched.
     */
    public int getCardconScore() {
        return cardconScore;
    }

    public void setCardconScore(int cardconScore) {
        this.cardconScore = cardconScore;
    }

    public String getCardconWarning() {
        return cardconWarning;
    }

    public void setCardconWarning(String cardconWarning) {
        this.cardconWarning = cardconWarning;
    }

    public String getCardconSymptom() {
        return cardconSymptom;
    }

    public void setCardconSymptom(String cardconSymptom) {
        this.cardconSymptom = cardconSymptom;
    }

    public String getCardconConclusion() {
        return cardconConclusion;
    }

    public void setCardconConclusion(String cardconConclusion) {
        this.cardconConclusion = cardconConclusion;
    }

    public String getCardconSuggestion() {
        return cardconSuggestion;
    }

    public void setCardconSuggestion(String cardconSuggestion) {
        this.cardconSuggestion = cardconSuggestion;
    }

    /**
     * The hrcha score is stored as given, with no bounds and no link to the overall score.
     */
    public int getHrchaScore() {
        return hrchaScore;
    }

    public void setHrchaScore(int hrchaScore) {
        this.hrchaScore = hrchaScore;
    }

    public String getHrchaWarning() {
        return hrchaWarning;
    }

    public void setHrchaWarning(String hrchaWarning) {
        this.hrchaWarning = hrchaWarning;
    }

    public String getHrchaSymptom() {
        return hrchaSymptom;
    }

    public void setHrchaSymptom(String hrchaSymptom) {
        this.hrchaSymptom = hrchaSymptom;
    }

    public String getHrchaConclusion() {
        return hrchaConclusion;
    }

    public void setHrchaConclusion(String hrchaConclusion) {
        this.hrchaConclusion = hrchaConclusion;
    }

    public String getHrchaSuggestion() {
        return hrchaSuggestion;
    }

    public void setHrchaSuggestion(String hrchaSuggestion) {
        this.hrchaSuggestion = hrchaSuggestion;
    }

    /**
     * Blood pressure appears here only as a score and text, with no systolic or diastolic
     * readings, so any figures shown elsewhere come from these strings.
     */
    public int getBpcompScore() {
        return bpcompScore;
    }

    public void setBpcompScore(int bpcompScore) {
        this.bpcompScore = bpcompScore;
    }

    public String getBpcompWarning() {
        return bpcompWarning;
    }

    public void setBpcompWarning(String bpcompWarning) {
        this.bpcompWarning = bpcompWarning;
    }

    public String getBpcompSymptom() {
        return bpcompSymptom;
    }

    public void setBpcompSymptom(String bpcompSymptom) {
        this.bpcompSymptom = bpcompSymptom;
    }

    public String getBpcompConclusion() {
        return bpcompConclusion;
    }

    public void setBpcompConclusion(String bpcompConclusion) {
        this.bpcompConclusion = bpcompConclusion;
    }

    public String getBpcompSuggestion() {
        return bpcompSuggestion;
    }

    public void setBpcompSuggestion(String bpcompSuggestion) {
        this.bpcompSuggestion = bpcompSuggestion;
    }

    /**
     * The energy score follows the same pattern; 0 is both its default and a valid stored value.
     */
    public int getEnergyScore() {
        return energyScore;
    }

    public void setEnergyScore(int energyScore) {
        this.energyScore = energyScore;
    }

    public String getEnergyWarning() {
        return energyWarning;
    }

    public void setEnergyWarning(String energyWarning) {
        this.energyWarning = energyWarning;
    }

    public String getEnergySymptom() {
        return energySymptom;
    }

    public void setEnergySymptom(String energySymptom) {
        this.energySymptom = energySymptom;
    }

    public String getEnergyConclusion() {
        return energyConclusion;
    }

    public void setEnergyConclusion(String energyConclusion) {
        this.energyConclusion = energyConclusion;
    }

    public String getEnergySuggestion() {
        return energySuggestion;
    }

    public void setEnergySuggestion(String energySuggestion) {
        this.energySuggestion = energySuggestion;
    }

    /**
     * A stored score, not a body mass index worked out from height and weight, since no such
     * inputs exist in this class.
     */
    public int getBmiScore() {
        return bmiScore;
    }

    public void setBmiScore(int bmiScore) {
        this.bmiScore = bmiScore;
    }

    public String getBmiWarning() {
        return bmiWarning;
    }

    public void setBmiWarning(String bmiWarning) {
        this.bmiWarning = bmiWarning;
    }

    public String getBmiSymptom() {
        return bmiSymptom;
    }

    public void setBmiSymptom(String bmiSymptom) {
        this.bmiSymptom = bmiSymptom;
    }

    public String getBmiConclusion() {
        return bmiConclusion;
    }

    public void setBmiConclusion(String bmiConclusion) {
        this.bmiConclusion = bmiConclusion;
    }

    public String getBmiSuggestion() {
        return bmiSuggestion;
    }

    public void setBmiSuggestion(String bmiSuggestion) {
        this.bmiSuggestion = bmiSuggestion;
    }

    /**
     * The qi score is a plain int read straight from the field.
     */
    public int getQiScore() {
        return qiScore;
    }

    public void setQiScore(int qiScore) {
        this.qiScore = qiScore;
    }

    public String getQiWarning() {
        return qiWarning;
    }

    public void setQiWarning(String qiWarning) {
        this.qiWarning = qiWarning;
    }

    public String getQiSymptom() {
        return qiSymptom;
    }

    public void setQiSymptom(String qiSymptom) {
        this.qiSymptom = qiSymptom;
    }

    public String getQiConclusion() {
        return qiConclusion;
    }

    public void setQiConclusion(String qiConclusion) {
        this.qiConclusion = qiConclusion;
    }

    public String getQiSuggestion() {
        return qiSuggestion;
    }

    public void setQiSuggestion(String qiSuggestion) {
        this.qiSuggestion = qiSuggestion;
    }

    /**
     * The sleep quality score carries no time range or duration data; only the score and its four
     * texts exist for this topic.
     */
    public int getSleepQualityScore() {
        return sleepQualityScore;
    }

    public void setSleepQualityScore(int sleepQualityScore) {
        this.sleepQualityScore = sleepQualityScore;
    }

    public String getSleepQualityWarning() {
        return sleepQualityWarning;
    }

    public void setSleepQualityWarning(String sleepQualityWarning) {
        this.sleepQualityWarning = sleepQualityWarning;
    }

    public String getSleepQualitySymptom() {
        return sleepQualitySymptom;
    }

    public void setSleepQualitySymptom(String sleepQualitySymptom) {
        this.sleepQualitySymptom = sleepQualitySymptom;
    }

    public String getSleepQualityConclusion() {
        return sleepQualityConclusion;
    }

    public void setSleepQualityConclusion(String sleepQualityConclusion) {
        this.sleepQualityConclusion = sleepQualityConclusion;
    }

    public String getSleepQualitySuggestion() {
        return sleepQualitySuggestion;
    }

    public void setSleepQualitySuggestion(String sleepQualitySuggestion) {
        this.sleepQualitySuggestion = sleepQualitySuggestion;
    }

    /**
     * The diurnal rhythm score is returned as stored, with no check against the other topics.
     */
    public int getDiurnalRhythmScore() {
        return diurnalRhythmScore;
    }

    public void setDiurnalRhythmScore(int diurnalRhythmScore) {
        this.diurnalRhythmScore = diurnalRhythmScore;
    }

    public String getDiurnalRhythmWarning() {
        return diurnalRhythmWarning;
    }

    public void setDiurnalRhythmWarning(String diurnalRhythmWarning) {
        this.diurnalRhythmWarning = diurnalRhythmWarning;
    }

    public String getDiurnalRhythmSymptom() {
        return diurnalRhythmSymptom;
    }

    public void setDiurnalRhythmSymptom(String diurnalRhythmSymptom) {
        this.diurnalRhythmSymptom = diurnalRhythmSymptom;
    }

    public String getDiurnalRhythmConclusion() {
        return diurnalRhythmConclusion;
    }

    public void setDiurnalRhythmConclusion(String diurnalRhythmConclusion) {
        this.diurnalRhythmConclusion = diurnalRhythmConclusion;
    }

    public String getDiurnalRhythmSuggestion() {
        return diurnalRhythmSuggestion;
    }

    public void setDiurnalRhythmSuggestion(String diurnalRhythmSuggestion) {
        this.diurnalRhythmSuggestion = diurnalRhythmSuggestion;
    }

    /**
     * The syn group follows the same score-plus-four-texts layout.
     */
    public int getSynScore() {
        return synScore;
    }

    public void setSynScore(int synScore) {
        this.synScore = synScore;
    }

    public String getSynWarning() {
        return synWarning;
    }

    public void setSynWarning(String synWarning) {
        this.synWarning = synWarning;
    }

    public String getSynSymptom() {
        return synSymptom;
    }

    public void setSynSymptom(String synSymptom) {
        this.synSymptom = synSymptom;
    }

    public String getSynConclusion() {
        return synConclusion;
    }

    public void setSynConclusion(String synConclusion) {
        this.synConclusion = synConclusion;
    }

    public String getSynSuggestion() {
        return synSuggestion;
    }

    public void setSynSuggestion(String synSuggestion) {
        this.synSuggestion = synSuggestion;
    }

    /**
     * The pyn score is stored independently of syn and every other group.
     */
    public int getPynScore() {
        return pynScore;
    }

    public void setPynScore(int pynScore) {
        this.pynScore = pynScore;
    }

    public String getPynWarning() {
        return pynWarning;
    }

    public void setPynWarning(String pynWarning) {
        this.pynWarning = pynWarning;
    }

    public String getPynSymptom() {
        return pynSymptom;
    }

    public void setPynSymptom(String pynSymptom) {
        this.pynSymptom = pynSymptom;
    }

    public String getPynConclusion() {
        return pynConclusion;
    }

    public void setPynConclusion(String pynConclusion) {
        this.pynConclusion = pynConclusion;
    }

    public String getPynSuggestion() {
        return pynSuggestion;
    }

    public void setPynSuggestion(String pynSuggestion) {
        this.pynSuggestion = pynSuggestion;
    }

    /**
     * In this group the score field and its accessors are named plain autoners, without the Score
     * suffix the other groups use. Code that builds accessor names from a topic plus Score will
     * not find this one.
     */
    public int getAutoners() {
        return autoners;
    }

    /**
     * Writes the autoners group's score; its four text fields still carry the Autoners prefix.
     */
    public void setAutoners(int autoners) {
        this.autoners = autoners;
    }

    /**
     * The texts of this group follow the usual naming even though the score does not.
     */
    public String getAutonersWarning() {
        return autonersWarning;
    }

    public void setAutonersWarning(String autonersWarning) {
        this.autonersWarning = autonersWarning;
    }

    public String getAutonersSymptom() {
        return autonersSymptom;
    }

    public void setAutonersSymptom(String autonersSymptom) {
        this.autonersSymptom = autonersSymptom;
    }

    public String getAutonersConclusion() {
        return autonersConclusion;
    }

    public void setAutonersConclusion(String autonersConclusion) {
        this.autonersConclusion = autonersConclusion;
    }

    public String getAutonersSuggestion() {
        return autonersSuggestion;
    }

    public void setAutonersSuggestion(String autonersSuggestion) {
        this.autonersSuggestion = autonersSuggestion;
    }

    /**
     * The gzsb group follows the usual five-field layout.
     */
    public int getGzsbScore() {
        return gzsbScore;
    }

    public void setGzsbScore(int gzsbScore) {
        this.gzsbScore = gzsbScore;
    }

    public String getGzsbWarning() {
        return gzsbWarning;
    }

    public void setGzsbWarning(String gzsbWarning) {
        this.gzsbWarning = gzsbWarning;
    }

    public String getGzsbSymptom() {
        return gzsbSymptom;
    }

    public void setGzsbSymptom(String gzsbSymptom) {
        this.gzsbSymptom = gzsbSymptom;
    }

    public String getGzsbConclusion() {
        return gzsbConclusion;
    }

    public void setGzsbConclusion(String gzsbConclusion) {
        this.gzsbConclusion = gzsbConclusion;
    }

    public String getGzsbSuggestion() {
        return gzsbSuggestion;
    }

    public void setGzsbSuggestion(String gzsbSuggestion) {
        this.gzsbSuggestion = gzsbSuggestion;
    }

    /**
     * The pzsde group is the last topic group and the last one that toString prints before the
     * time fields.
     */
    public int getPzsdeScore() {
        return pzsdeScore;
    }

    public void setPzsdeScore(int pzsdeScore) {
        this.pzsdeScore = pzsdeScore;
    }

    public String getPzsdeWarning() {
        return pzsdeWarning;
    }

    public void setPzsdeWarning(String pzsdeWarning) {
        this.pzsdeWarning = pzsdeWarning;
    }

    public String getPzsdeSymptom() {
        return pzsdeSymptom;
    }

    public void setPzsdeSymptom(String pzsdeSymptom) {
        this.pzsdeSymptom = pzsdeSymptom;
    }

    public String getPzsdeConclusion() {
        return pzsdeConclusion;
    }

    public void setPzsdeConclusion(String pzsdeConclusion) {
        this.pzsdeConclusion = pzsdeConclusion;
    }

    public String getPzsdeSuggestion() {
        return pzsdeSuggestion;
    }

    public void setPzsdeSuggestion(String pzsdeSuggestion) {
        this.pzsdeSuggestion = pzsdeSuggestion;
    }

    /**
     * Returns the examineTime string unchanged; examTime is a separate field read by its own
     * getter.
     */
    public String getExamineTime() {
        return examineTime;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    /**
     * Returns validation as stored; no check is done against any other field.
     */
    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    /**
     * Returns the raw string; turning it into a date or time is up to the caller, and a null
     * result means it was never set.
     */
    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    /**
     * Held as text, so ordering reports by createTime compares strings unless the caller parses
     * them first.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The reportTime string is kept apart from createTime and examTime, and none of the setters
     * fills one from another.
     */
    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    /**
     * An address string only; this class neither checks that it is a well-formed URL nor loads
     * anything from it.
     */
    public String getEcgCurveUrl() {
        return ecgCurveUrl;
    }

    public void setEcgCurveUrl(String ecgCurveUrl) {
        this.ecgCurveUrl = ecgCurveUrl;
    }

    /**
     * Stored and returned verbatim, like the other curve addresses.
     */
    public String getPmCurveUrl() {
        return pmCurveUrl;
    }

    public void setPmCurveUrl(String pmCurveUrl) {
        this.pmCurveUrl = pmCurveUrl;
    }

    /**
     * Null means no address was provided; nothing here substitutes a default.
     */
    public String getPoincareUrl() {
        return poincareUrl;
    }

    public void setPoincareUrl(String poincareUrl) {
        this.poincareUrl = poincareUrl;
    }

    /**
     * Same handling as the ECG and PM addresses: one string, no check.
     */
    public String getPulseCurveUrl() {
        return pulseCurveUrl;
    }

    public void setPulseCurveUrl(String pulseCurveUrl) {
        this.pulseCurveUrl = pulseCurveUrl;
    }

    /**
     * Returns the list held by this report, not a copy, so adding or removing entries through the
     * result changes the report. The value is null if never set.
     */
    public List<ReportTrend> getReportTrendList() {
        return reportTrendList;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list are seen
     * here too.
     */
    public void setReportTrendList(List<ReportTrend> reportTrendList) {
        this.reportTrendList = reportTrendList;
    }

    /**
     * No size is enforced, despite the 19 in the name; the list may hold any number of entries, be
     * empty or be null.
     */
    public List<TestingIndex> getTestingIndex19() {
        return testingIndex19;
    }

    /**
     * Stores the reference as given, with no copy and no check on the count or on null elements.
     */
    public void setTestingIndex19(List<TestingIndex> testingIndex19) {
        this.testingIndex19 = testingIndex19;
    }

    /**
     * Covers every field except user and device. Scalars print bare, strings print between single
     * quotes, and the two lists print via the list's own toString, which calls toString on each
     * element.
     */
    @Override
    public String toString() {
        // Built by string concatenation, so a null String field prints as 'null' inside the
        // quotes. For example, with imei null and score 0 the text contains imei='null' and
        // score=0, while a null previousId prints as previousId=null without quotes.
        return "MedicalReportData{" +
                "id=" + id +
                ", userId=" + userId +
                ", imei='" + imei + '\'' +
                ", previousId=" + previousId +
                ", nextId=" + nextId +
                ", exceedRate='" + exceedRate + '\'' +
                ", decrease=" + decrease +
                ", healthLog='" + healthLog + '\'' +
                ", reportVersion='" + reportVersion + '\'' +
                ", score=" + score +
                ", heartMultiScore=" + heartMultiScore +
                ", kidneyMultiScore=" + kidneyMultiScore +
                ", liverMultiScore=" + liverMultiScore +
                ", spleenMultiScore=" + spleenMultiScore +
                ", szqhScore=" + szqhScore +
                ", lzsxScore=" + lzsxScore +
                ", hzxmScore=" + hzxmScore +
                ", spiritStateScore=" + spiritStateScore +
                ", spiritStateWarning='" + spiritStateWarning + '\'' +
                ", spiritStateSymptom='" + spiritStateSymptom + '\'' +
                ", spiritStateConclusion='" + spiritStateConclusion + '\'' +
                ", spiritStateSuggestion='" + spiritStateSuggestion + '\'' +
                ", cardconScore=" + cardconScore +
                ", cardconWarning='" + cardconWarning + '\'' +
                ", cardconSymptom='" + cardconSymptom + '\'' +
                ", cardconConclusion='" + cardconConclusion + '\'' +
                ", cardconSuggestion='" + cardconSuggestion + '\'' +
                ", hrchaScore=" + hrchaScore +
                ", hrchaWarning='" + hrchaWarning + '\'' +
                ", hrchaSymptom='" + hrchaSymptom + '\'' +
                ", hrchaConclusion='" + hrchaConclusion + '\'' +
                ", hrchaSuggestion='" + hrchaSuggestion + '\'' +
                ", bpcompScore=" + bpcompScore +
                ", bpcompWarning='" + bpcompWarning + '\'' +
                ", bpcompSymptom='" + bpcompSymptom + '\'' +
                ", bpcompConclusion='" + bpcompConclusion + '\'' +
                ", bpcompSuggestion='" + bpcompSuggestion + '\'' +
                ", energyScore=" + energyScore +
                ", energyWarning='" + energyWarning + '\'' +
                ", energySymptom='" + energySymptom + '\'' +
                ", energyConclusion='" + energyConclusion + '\'' +
                ", energySuggestion='" + energySuggestion + '\'' +
                ", bmiScore=" + bmiScore +
                ", bmiWarning='" + bmiWarning + '\'' +
                ", bmiSymptom='" + bmiSymptom + '\'' +
                ", bmiConclusion='" + bmiConclusion + '\'' +
                ", bmiSuggestion='" + bmiSuggestion + '\'' +
                ", qiScore=" + qiScore +
                ", qiWarning='" + qiWarning + '\'' +
                ", qiSymptom='" + qiSymptom + '\'' +
                ", qiConclusion='" + qiConclusion + '\'' +
                ", qiSuggestion='" + qiSuggestion + '\'' +
                ", sleepQualityScore=" + sleepQualityScore +
                ", sleepQualityWarning='" + sleepQualityWarning + '\'' +
                ", sleepQualitySymptom='" + sleepQualitySymptom + '\'' +
                ", sleepQualityConclusion='" + sleepQualityConclusion + '\'' +
                ", sleepQualitySuggestion='" + sleepQualitySuggestion + '\'' +
                ", diurnalRhythmScore=" + diurnalRhythmScore +
                ", diurnalRhythmWarning='" + diurnalRhythmWarning + '\'' +
                ", diurnalRhythmSymptom='" + diurnalRhythmSymptom + '\'' +
                ", diurnalRhythmConclusion='" + diurnalRhythmConclusion + '\'' +
                ", diurnalRhythmSuggestion='" + diurnalRhythmSuggestion + '\'' +
                ", synScore=" + synScore +
                ", synWarning='" + synWarning + '\'' +
                ", synSymptom='" + synSymptom + '\'' +
                ", synConclusion='" + synConclusion + '\'' +
                ", synSuggestion='" + synSuggestion + '\'' +
                ", pynScore=" + pynScore +
                ", pynWarning='" + pynWarning + '\'' +
                ", pynSymptom='" + pynSymptom + '\'' +
                ", pynConclusion='" + pynConclusion + '\'' +
                ", pynSuggestion='" + pynSuggestion + '\'' +
                ", autoners=" + autoners +
                ", autonersWarning='" + autonersWarning + '\'' +
                ", autonersSymptom='" + autonersSymptom + '\'' +
                ", autonersConclusion='" + autonersConclusion + '\'' +
                ", autonersSuggestion='" + autonersSuggestion + '\'' +
                ", gzsbScore=" + gzsbScore +
                ", gzsbWarning='" + gzsbWarning + '\'' +
                ", gzsbSymptom='" + gzsbSymptom + '\'' +
                ", gzsbConclusion='" + gzsbConclusion + '\'' +
                ", gzsbSuggestion='" + gzsbSuggestion + '\'' +
                ", pzsdeScore=" + pzsdeScore +
                ", pzsdeWarning='" + pzsdeWarning + '\'' +
                ", pzsdeSymptom='" + pzsdeSymptom + '\'' +
                ", pzsdeConclusion='" + pzsdeConclusion + '\'' +
                ", pzsdeSuggestion='" + pzsdeSuggestion + '\'' +
                ", examineTime='" + examineTime + '\'' +
                ", validation='" + validation + '\'' +
                ", examTime='" + examTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", reportTime='" + reportTime + '\'' +
                ", ecgCurveUrl='" + ecgCurveUrl + '\'' +
                ", pmCurveUrl='" + pmCurveUrl + '\'' +
                ", poincareUrl='" + poincareUrl + '\'' +
                ", pulseCurveUrl='" + pulseCurveUrl + '\'' +
                ", reportTrendList=" + reportTrendList +
                ", testingIndex19=" + testingIndex19 +
                '}';
    }
}
