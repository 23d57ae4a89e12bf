// Stand-in for the aiven framework (not served by any registry): device facts.
package org.aiven.framework.controller.util.imp;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DevicesUtils {
    /**
     * The phone's IMEI, or null when there is no telephony or the app may not read it.
     */
    public static String getIMEI(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager == null ? null : manager.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }
}
