/*
 * Singleton that reads every row of ht_device into HtDevice objects through DbHelper.queryAll,
 * with no ordering or filtering. It never writes.
 */
package com.dorlebex.hitfit.db;

import com.dorlebex.hitcommon.model.htModel.HtDevice;
import com.dorlebex.hitfit.utils.DbHelper;

import java.util.List;

/**
 * The bands the app has known.
 */
public class HtDeviceDao {
    private static final HtDeviceDao instance = new HtDeviceDao();

    public static HtDeviceDao getInstance() {
        return instance;
    }

    public List<HtDevice> getAllData() {
        return DbHelper.queryAll("SELECT * FROM ht_device", HtDevice.class);
    }
}
