package com.dorlebex.hitfit.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.model.Session;
import com.google.gson.Gson;

/**
 * The application. It keeps the one Session, stored as JSON in the preferences so that it
 * outlives the process.
 */
public class HitFitApplication extends Application {
    private static HitFitApplication instance;

    /** The last position the app was given; 200.0 means it has none. */
    public double latitude = 200.0;
    public double longitude = 200.0;

    private Session session;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static HitFitApplication getInstance() {
        return instance;
    }

    public static HitFitApplication sharedInstance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    public synchronized Session getSession() {
        if (session == null) {
            String json = PreferenceUtils.getString(this, PrefKeys.SESSION, null);
            session = json == null ? new Session() : new Gson().fromJson(json, Session.class);
        }
        return session;
    }

    public synchronized void setSession(Session session) {
        this.session = session;
        PreferenceUtils.putString(this, PrefKeys.SESSION, new Gson().toJson(session));
    }

    /**
     * The report server's base URL for API_PRIMARY or API_SECONDARY: the preference of that name,
     * else the default of the string resources.
     */
    public static String getPostUrlV2(String key) {
        int defaultUrl = PrefKeys.API_SECONDARY.equals(key) ? R.string.api_secondary : R.string.api_primary;
        return PreferenceUtils.getString(instance, key, instance.getString(defaultUrl));
    }

    public static String getAppProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
