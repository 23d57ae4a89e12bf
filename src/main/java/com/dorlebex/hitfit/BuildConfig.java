package com.dorlebex.hitfit;

/**
 * Build constants. The application id is what the flavour checks of the widgets compare.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dorlebex.hitfit";
}
