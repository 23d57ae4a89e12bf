package com.dorlebex.hitfit.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class RegionHelper {
    /**
     * 0 for China, 1 for any other country the SIM or the network names, -1 when neither can be
     * read.
     */
    public static int getRegionCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return -1;
        }
        String country = manager.getSimCountryIso();
        if (StringUtils.isEmpty(country)) {
            country = manager.getNetworkCountryIso();
        }
        if (StringUtils.isEmpty(country)) {
            return -1;
        }
        return "cn".equalsIgnoreCase(country) ? 0 : 1;
    }
}
