/*
 * Builds report bodies from the sport records not yet uploaded, one per record, each with the
 * session uid and that day's totals. The class is an eagerly created singleton with no state of
 * its own.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

import com.dorlebex.hitcommon.entity.HttpSportDataEntity;
import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtSportBaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The band's sport records that are not uploaded yet, as report bodies.
 */
public class SportDataCache {
    private static final SportDataCache instance = new SportDataCache();

    public static SportDataCache getInstance() {
        return instance;
    }

    public List<HttpSportDataEntity> getSportData(Context context) {
        int uid = HitFitApplication.getInstance().getSession().getUid();
        List<HttpSportDataEntity> entities = new ArrayList<>();
        for (HtSportBase base : HtSportBaseDao.getInstance().getAllData()) {
            // 0 marks a record not yet uploaded, the column's default in the table.
            if (base.getUploaded_or_not() == 0) {
                entities.add(new HttpSportDataEntity(uid, base.getDate(), base.getTotal_steps(),
                        base.getTotal_calorie(), base.getTotal_distance(), base.getTotal_active_time()));
            }
        }
        return entities;
    }
}
