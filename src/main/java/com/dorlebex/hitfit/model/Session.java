/*
 * Mutable holder of the user's uid, profile and goals. HttpReporter writes the uid into it, and
 * ReportContextBuilder and NewFragmentAct read from it. Setters store values with no checks.
 */
package com.dorlebex.hitfit.model;

/**
 * The user's profile and goals. HitFitApplication keeps one across starts; a uid of 0 means the
 * server has issued none yet.
 */
public class Session {
    private int uid;
    /**
     * Goal defaults used until a goal is set: 10000 steps a day, and 480 for sleep.
     */
    private int targetSteps = 10000;
    private int targetSleep = 480;
    private String cityId;
    /**
     * Age, height and weight are strings, passed unchanged into the report body and the profile
     * screen's extras. They are null on a fresh instance.
     */
    private String age;
    private String sex;
    private String height;
    private String weight;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    public int getTargetSleep() {
        return targetSleep;
    }

    public void setTargetSleep(int targetSleep) {
        this.targetSleep = targetSleep;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
