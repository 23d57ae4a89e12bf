package com.dorlebex.hitfit.utils;

import android.content.Context;

public class AppIdentity {
    /**
     * The name the server knows this app by: its package name.
     */
    public static String getPlatformName(Context context) {
        return context.getPackageName();
    }
}
