/*
 * Holds preference-key names and chart data-type names as string constants, each equal to its own
 * name. SESSION holds the session JSON and GUIDE_START_DATE a yyyy-MM-dd day. API_PRIMARY and
 * API_SECONDARY name the stored server URLs and also pick their resource defaults in
 * HitFitApplication.getPostUrlV2.
 */
package com.dorlebex.hitfit.utils;

/**
 * Preference keys, and the data types of the weekly chart.
 */
public class PrefKeys {
    public static final String SESSION = "SESSION";
    public static final String IS_LOGIN = "IS_LOGIN";
    public static final String LOGIN_VALID = "LOGIN_VALID";
    public static final String GUIDE_SETTING_DONE = "GUIDE_SETTING_DONE";
    public static final String GUIDE_START_DATE = "GUIDE_START_DATE";
    public static final String UNIT_INITIALIZED = "UNIT_INITIALIZED";
    public static final String PRIVACY_AUTHORIZED = "PRIVACY_AUTHORIZED";
    public static final String AUTHORIZE_DIALOG_PENDING = "AUTHORIZE_DIALOG_PENDING";
    public static final String WEATHER_INFO = "WEATHER_INFO";
    public static final String API_PRIMARY = "API_PRIMARY";
    public static final String API_SECONDARY = "API_SECONDARY";

    public static final String TYPE_STEPS = "TYPE_STEPS";
    public static final String TYPE_TOTAL_STEPS = "TYPE_TOTAL_STEPS";
    public static final String TYPE_CALORIES = "TYPE_CALORIES";
    public static final String TYPE_TENS = "TYPE_TENS";
}
