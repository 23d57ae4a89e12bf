package com.dorlebex.hitcommon.entity;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A report body: toString is the JSON that is sent, each field under its name with a capital
 * first letter ("Uid", "TargetSteps").
 */
public abstract class JsonEntity {
    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
