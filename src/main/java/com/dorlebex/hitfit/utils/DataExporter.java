package com.dorlebex.hitfit.utils;

import android.content.Context;

import com.dorlebex.hitcommon.model.htModel.HtDevice;
import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtDeviceDao;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes the user's data, the session's profile and goals with the band's sport records and
 * devices, as one JSON file in the app's external files folder.
 */
public class DataExporter {
    private final Context context;
    private final JsonObject data = new JsonObject();

    public DataExporter(Context context) {
        this.context = context;
    }

    public void collectData() {
        Gson gson = new Gson();
        List<HtSportBase> sports = HtSportBaseDao.getInstance().getAllData();
        List<HtDevice> devices = HtDeviceDao.getInstance().getAllData();
        data.add("profile", gson.toJsonTree(HitFitApplication.getInstance().getSession()));
        data.add("sports", gson.toJsonTree(sports));
        data.add("devices", gson.toJsonTree(devices));
    }

    /**
     * The file written, or null when it could not be.
     */
    public File exportData() {
        File file = new File(context.getExternalFilesDir(null),
                "hitfit_export_" + TimeUtils.getCurrentTime() + ".json");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(data.toString());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
