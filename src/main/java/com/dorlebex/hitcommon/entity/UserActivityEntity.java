package com.dorlebex.hitcommon.entity;

import java.util.Map;

/**
 * A day's counts of the user's actions in the app, by action.
 */
public class UserActivityEntity extends JsonEntity {
    private final int uid;
    private final String date;
    private final String type;
    private final Map<String, Integer> counts;

    public UserActivityEntity(int uid, String date, String type, Map<String, Integer> counts) {
        this.uid = uid;
        this.date = date;
        this.type = type;
        this.counts = counts;
    }
}
