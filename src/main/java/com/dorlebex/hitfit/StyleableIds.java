package com.dorlebex.hitfit;

/**
 * The styleables that the custom views read, named apart from R.
 */
public final class StyleableIds {
    public static final class Styleable {
        public static final int[] ActivityView = R.styleable.ActivityView;
    }
}
