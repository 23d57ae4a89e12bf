package com.dorlebex.hitfit.utils;

import java.util.Locale;

public class LocaleUtils {
    /**
     * The phone's language code in lower case, such as "ru" or "el".
     */
    public static String getLocaleCode() {
        return Locale.getDefault().getLanguage();
    }
}
