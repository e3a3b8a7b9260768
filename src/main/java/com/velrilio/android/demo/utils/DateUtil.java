/*
 * Formats the current time in four fixed patterns through one shared helper. It also pads the
 * month of picker year-month text and maps a date's month number to its Chinese month name.
 */
package com.velrilio.android.demo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current-date texts and month labels for the date pickers.
 */
public class DateUtil {

    /**
     * Index 0 is January, so getChineseMonth subtracts one from the month, which starts at 1.
     */
    private static final String[] CHINESE_MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /** "yyyy年MM月dd日" */
    public static String getCurrentDate() {
        return now("yyyy年MM月dd日");
    }

    /** "yyyy-MM-dd" */
    public static String getCurrentYearMonthDay() {
        return now("yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String getCurrentDateTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM" */
    public static String getCurrentYearMonth() {
        return now("yyyy-MM");
    }

    /**
     * Pads the month of a picker value: "2024-3" gives "2024-03".
     */
    public static String formatYearMonth(String yearMonth) {
        String[] parts = yearMonth.split("-");
        // Only the month is padded, and the year passes through as text. A value with no dash
        // throws ArrayIndexOutOfBoundsException, and a month that is not a number throws
        // NumberFormatException.
        return String.format(Locale.CHINA, "%s-%02d", parts[0], Integer.parseInt(parts[1].trim()));
    }

    /**
     * Month of a "yyyy-MM-dd" date.
     */
    public static MonthInfo getMonthInfo(String date) {
        // Takes the second part after splitting on dashes: 2024-03-15 gives 3. The day is never
        // read.
        return new MonthInfo(Integer.parseInt(date.split("-")[1].trim()));
    }

    private static String now(String pattern) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static class MonthInfo {
        private final int month;

        MonthInfo(int month) {
            this.month = month;
        }

        /** "一月" … "十二月" */
        public String getChineseMonth() {
            // A month outside 1 to 12 throws ArrayIndexOutOfBoundsException; 13 would read index
            // 12.
            return CHINESE_MONTHS[month - 1];
        }
    }
}
