package com.dorlebex.hitcommon.model.htModel;

import com.google.gson.Gson;

/**
 * A band the app has known, a row of ht_device.
 */
public class HtDevice {
    private String device_id;
    private String firmware_version;

    public String getDevice_id() {
        return device_id;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
