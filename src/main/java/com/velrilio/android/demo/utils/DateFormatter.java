/*
 * Normalises loosely written dates to zero-padded year-month-day text.
 */
package com.velrilio.android.demo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式化工具类
 */
public class DateFormatter {

    /**
     * "2001-3-7" 转为标准格式 "2001-03-07"；无法解析时原样返回
     */
    public static String formatToStandard(String date) {
        SimpleDateFormat input = new SimpleDateFormat("y-M-d", Locale.getDefault());
        // Strict parsing rejects a date such as 2001-2-30 instead of rolling it into March, so
        // that input comes back unchanged.
        input.setLenient(false);
        try {
            // Both formats use the device's default locale.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(input.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
