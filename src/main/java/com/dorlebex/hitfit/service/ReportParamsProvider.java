package com.dorlebex.hitfit.service;

import com.dorlebex.hitfit.utils.HitFitApplication;

import org.aiven.framework.controller.util.imp.DevicesUtils;

import java.util.Map;

/**
 * The query parameters of the weather and uid reports.
 */
public class ReportParamsProvider {
    private static final ReportParamsProvider instance = new ReportParamsProvider();

    public static ReportParamsProvider getInstance() {
        return instance;
    }

    public Map<String, String> getWeatherParams(String name) {
        return ReportConfig.getInstance().getParams(name);
    }

    /** The report's parameters and the phone's IMEI ("" when it can't be read). */
    public Map<String, String> getUidParams(String name) {
        Map<String, String> params = ReportConfig.getInstance().getParams(name);
        String imei = DevicesUtils.getIMEI(HitFitApplication.getInstance());
        params.put("imei", imei == null ? "" : imei);
        return params;
    }
}
