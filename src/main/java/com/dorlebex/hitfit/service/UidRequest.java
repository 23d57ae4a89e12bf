package com.dorlebex.hitfit.service;

import com.dorlebex.hitfit.utils.AppIdentity;
import com.dorlebex.hitfit.utils.HitFitApplication;

import org.aiven.framework.controller.util.imp.DevicesUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of the uid and uid check reports: the session's uid, the phone's IMEI ("" when it can't
 * be read) and the platform name.
 */
public class UidRequest {
    @Override
    public String toString() {
        HitFitApplication application = HitFitApplication.getInstance();
        String imei = DevicesUtils.getIMEI(application);
        try {
            return new JSONObject()
                    .put("Uid", application.getSession().getUid())
                    .put("Imei", imei == null ? "" : imei)
                    .put("App", AppIdentity.getPlatformName(application))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
