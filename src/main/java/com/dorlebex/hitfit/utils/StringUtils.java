package com.dorlebex.hitfit.utils;

import com.dorlebex.hitfit.BuildConfig;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Only the timex bands take step goals outside 4000..20000.
     */
    public static boolean supportsFullStepRange() {
        return BuildConfig.APPLICATION_ID.contains("timex");
    }
}
