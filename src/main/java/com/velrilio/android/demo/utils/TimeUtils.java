package com.velrilio.android.demo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Cuts server date-times such as "2026-11-05 08:30:00" down to their date or month.
 */
public class TimeUtils {

    /** "yyyy-MM-dd" */
    public static String extractDateFromDateTime(String dateTime) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(parseDate(dateTime));
    }

    /** "yyyy-MM" */
    public static String extractYearMonthFromDateTime(String dateTime) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(parseDate(dateTime));
    }

    /**
     * Reads the leading "yyyy-MM-dd" and ignores what follows; throws IllegalArgumentException
     * when there is none.
     */
    private static Date parseDate(String dateTime) {
        try {
            // Lenient by default, so "2026-13-05" rolls over to 2027-01-05, and the time part is
            // ignored.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateTime);
        } catch (ParseException e) {
            // Wraps the checked exception so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
