/*
 * Converts dp to pixels by the screen density; dp2px rounds to the nearest int, e.g. 10 dp at
 * density 2.625 gives 26.25, then 26.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

public class DensityUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dpToPx(context, dp) + 0.5f);
    }
}
