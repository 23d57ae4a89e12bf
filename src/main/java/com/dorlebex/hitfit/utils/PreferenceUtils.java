/*
 * Wraps one private SharedPreferences file named hitfit. Booleans and strings go in and out
 * directly. put stores strings as they are and turns any other object into Base64 text through
 * Java serialization; getObject reverses that. Every write uses apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's one preference file. put stores a string as it is and any other Serializable as Base64
 * text, which getObject reads back.
 */
public class PreferenceUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hitfit", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // A value that isn't Serializable fails this cast with ClassCastException. A write
                // error becomes an IllegalArgumentException that names the key.
                out.writeObject((Serializable) value);
            } catch (IOException e) {
                throw new IllegalArgumentException("can't store " + key, e);
            }
            // NO_WRAP keeps the text on one line and must match the flag used when decoding.
            editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        }
        editor.apply();
    }

    /**
     * The object that put stored under the key, or null when there is none or it can't be read.
     */
    public static Object getObject(Context context, String key) {
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        // Text written as it is by putString or by put with a String normally fails here, as bad
        // Base64 or a bad stream header, and comes back as null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
