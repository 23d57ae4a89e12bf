/*
 * Carries one day's sport totals for a user as an immutable report body. It has no behaviour of
 * its own: JsonEntity.toString emits it with the keys Uid, Date, Steps, Calories, Distance and
 * ActiveTime.
 */
package com.dorlebex.hitcommon.entity;

/**
 * One day's sport record of the band.
 */
public class HttpSportDataEntity extends JsonEntity {
    private final int uid;
    private final String date;
    private final int steps;
    private final int calories;
    private final int distance;
    private final int activeTime;

    public HttpSportDataEntity(int uid, String date, int steps, int calories, int distance, int activeTime) {
        this.uid = uid;
        this.date = date;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
        this.activeTime = activeTime;
    }
}
