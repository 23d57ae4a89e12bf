/*
 * Receives one row of the daily sport table for a band, read in by HtSportBaseDao through
 * DbHelper.queryAll. The fields carry the table's snake_case column names and only getters are
 * exposed, so an instance is read-only once loaded.
 */
package com.dorlebex.hitcommon.model.htModel;

import com.google.gson.Gson;

/**
 * One day's totals of a band, a row of ht_sport_base. month counts from 0, as Calendar does.
 */
public class HtSportBase {
    private String device_id;
    /**
     * NewFragmentAct groups and looks up steps by this text, matching it against
     * TimeUtils.formatTime output with style 1.
     */
    private String date;
    private int year;
    private int month;
    private int day;
    private int week;
    private int total_steps;
    private int total_calorie;
    private int total_distance;
    private int total_active_time;
    private int uploaded_or_not;

    public String getDevice_id() {
        return device_id;
    }

    public String getDate() {
        return date;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public int getTotal_calorie() {
        return total_calorie;
    }

    public int getTotal_distance() {
        return total_distance;
    }

    public int getTotal_active_time() {
        return total_active_time;
    }

    public int getUploaded_or_not() {
        return uploaded_or_not;
    }

    @Override
    public String toString() {
        // Uses a plain Gson with no naming policy, so the keys are the snake_case field names,
        // unlike the JsonEntity report bodies.
        return new Gson().toJson(this);
    }
}
