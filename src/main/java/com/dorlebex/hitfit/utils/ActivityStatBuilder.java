/*
 * Keeps a per-day map of action names to counts in the preferences, keyed by today's yyyy-MM-dd
 * date, and packs that map with the session uid into a UserActivityEntity. A new day reads from a
 * new key, so counts start again from zero each day.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

import com.dorlebex.hitcommon.entity.UserActivityEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts the user's actions of the day. The counts are stored as JSON under the day
 * (TimeUtils.getCurrentDate(), the same as formatTime(now, 1)), the key that SplashAct looks for.
 */
public class ActivityStatBuilder {
    public final String activity_setting_edit_het_sleep = "activity_setting_edit_het_sleep";
    public final String activity_setting_edit_het_activity = "activity_setting_edit_het_activity";
    public final String activity_launch_set_target_to_devicelist = "activity_launch_set_target_to_devicelist";
    public final String defaultType = "activity";

    private static Map<String, Integer> counts(Context context) {
        // A missing key gives an empty text, which Gson parses to null; the null is replaced by a
        // new empty map below.
        Map<String, Integer> counts = new Gson().fromJson(PreferenceUtils.getString(context, TimeUtils.getCurrentDate(), ""),
                new TypeToken<LinkedHashMap<String, Integer>>() {}.getType());
        return counts == null ? new LinkedHashMap<>() : counts;
    }

    public void record(Context context, String key) {
        Map<String, Integer> counts = counts(context);
        // Each call reads, bumps and rewrites the whole map: {"x":2} becomes {"x":3}, and an
        // unseen key starts at 1.
        counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        PreferenceUtils.putString(context, TimeUtils.getCurrentDate(), new Gson().toJson(counts));
    }

    public UserActivityEntity build(Context context, String type) {
        return new UserActivityEntity(HitFitApplication.getInstance().getSession().getUid(), TimeUtils.getCurrentDate(), type,
                counts(context));
    }

    public UserActivityEntity build(Context context) {
        return build(context, defaultType);
    }
}
