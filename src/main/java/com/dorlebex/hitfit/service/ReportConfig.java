package com.dorlebex.hitfit.service;

import com.dorlebex.hitfit.utils.AppIdentity;
import com.dorlebex.hitfit.utils.HitFitApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of a report: its name and the app's platform name.
 */
public class ReportConfig {
    private static final ReportConfig instance = new ReportConfig();

    public static ReportConfig getInstance() {
        return instance;
    }

    public Map<String, String> getParams(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("app", AppIdentity.getPlatformName(HitFitApplication.getInstance()));
        return params;
    }
}
