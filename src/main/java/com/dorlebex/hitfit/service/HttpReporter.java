/*
 * Both API clients are created on the first send and shared by every later call. send posts the
 * JSON body under the report's name with the given query parameters, and onAnswer then acts on the
 * answer according to that name. Answers to reports other than the three handled ones are dropped.
 */
package com.dorlebex.hitfit.service;

import android.util.Log;

import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends the reports off the main thread: to the primary server, and to the secondary when the
 * primary fails. A failure of both is logged, never thrown. The answers to the uid, uid check and
 * weather reports are stored.
 */
public class HttpReporter {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HitApiService primary;
    private static HitApiService secondary;

    /**
     * Synchronized, so concurrent first sends create the two clients once. Both are assigned
     * together inside the null check.
     */
    public static synchronized void prepare() {
        if (primary == null) {
            primary = ApiClientFactory.createPrimary();
            secondary = ApiClientFactory.createSecondary();
        }
    }

    public static void send(String name, String json, Map<String, String> params) {
        prepare();
        RequestBody body = RequestBody.create(JSON, json);
        // The same body goes to both servers. The secondary's Observable is only subscribed, and
        // its request made, after the primary errors. With no observeOn, onAnswer also runs on the
        // io thread.
        primary.report(name, params, body)
                .onErrorResumeNext(secondary.report(name, params, body))
                .subscribeOn(Schedulers.io())
                .subscribe(answer -> onAnswer(name, answer),
                        error -> Log.e("HttpReporter", name + " failed", error));
    }

    private static void onAnswer(String name, JsonObject answer) {
        HitFitApplication application = HitFitApplication.getInstance();
        if ("hitfit_uid".equals(name)) {
            Session session = application.getSession();
            // Reads the Uid member of the answer, then writes the session back through setSession
            // so the application holds the new uid.
            session.setUid(answer.get("Uid").getAsInt());
            application.setSession(session);
            PreferenceUtils.putBoolean(application, PrefKeys.IS_LOGIN, true);
        } else if ("hitfit_uidcheck".equals(name)) {
            PreferenceUtils.putBoolean(application, PrefKeys.LOGIN_VALID, answer.get("Valid").getAsBoolean());
        } else if (name.startsWith("hitfit_weather")) {
            HashMap<String, Object> weather = new Gson().fromJson(answer, HashMap.class);
            // Adds the local receive time in milliseconds beside the server's fields before the
            // map is stored.
            weather.put("time", System.currentTimeMillis());
            PreferenceUtils.put(application, PrefKeys.WEATHER_INFO, weather);
        }
    }
}
