/*
 * String constants whose values match their field names, shared by callers as key strings.
 */
package com.velrilio.android.demo.utils;

public class SpKey {
    public static final String USER_INFO="USER_INFO";
    public static final String REPORT_URL="REPORT_URL";
    public static final String PRIVACY_URL="PRIVACY_URL";

    public static final String  MIANZE_URL="MIANZE_URL";
    public static final String USER_URL="USER_URL";
    public static final String SETTING_KG="SETTING_KG";
    public static final String TOKEN="TOKEN";
}
