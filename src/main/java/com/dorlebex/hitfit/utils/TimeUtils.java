package com.dorlebex.hitfit.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Formats epoch milliseconds: mode 1 gives the day (yyyy-MM-dd), any other mode the day and
     * time (yyyy-MM-dd HH:mm:ss).
     */
    public static String formatTime(String millis, int mode) {
        String pattern = mode == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(millis)));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDate() {
        return formatTime(String.valueOf(getCurrentTime()), 1);
    }

    /**
     * The phone's clock format, "24" or "12" hours.
     */
    public static String getTimeFormats() {
        return DateFormat.is24HourFormat(HitFitApplication.getInstance()) ? "24" : "12";
    }
}
