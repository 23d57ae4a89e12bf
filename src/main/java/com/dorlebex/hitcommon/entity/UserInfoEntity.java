/*
 * Immutable report body of the user's profile and goals, filled by
 * ReportContextBuilder.buildUserInfo from the session and serialized by JsonEntity with keys such
 * as Uid, Sex, TargetSteps and TargetSleep.
 */
package com.dorlebex.hitcommon.entity;

/**
 * The user's profile and goals.
 */
public class UserInfoEntity extends JsonEntity {
    private final int uid;
    private final String sex;
    /**
     * Age, height and weight stay strings as the session holds them, so they go out as JSON
     * strings, not numbers.
     */
    private final String age;
    private final String height;
    private final String weight;
    private final int targetSteps;
    private final int targetSleep;

    public UserInfoEntity(int uid, String sex, String age, String height, String weight, int targetSteps,
                          int targetSleep) {
        this.uid = uid;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.targetSteps = targetSteps;
        this.targetSleep = targetSleep;
    }
}
