/*
 * Holds one evaluation row's texts, score and colour in public fields set by the constructor. No
 * range is checked for score, and color is stored as given.
 */
package com.velrilio.android.demo.model;

/**
 * One evaluation row: texts, a score and the ARGB colour of its ring.
 */
public class KidneyEvaluationItem {
    public String title;
    public String result;
    public String commonSymptom;
    public String disease;
    public String suggestion;
    public int score;
    /**
     * A packed ARGB int; for example, 0xFF00FF00 is opaque green.
     */
    public int color;

    public KidneyEvaluationItem(String title, String result, String commonSymptom, String disease,
                                String suggestion, int score, int color) {
        this.title = title;
        this.result = result;
        this.commonSymptom = commonSymptom;
        this.disease = disease;
        this.suggestion = suggestion;
        this.score = score;
        this.color = color;
    }
}
