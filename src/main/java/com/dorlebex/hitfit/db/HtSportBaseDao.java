/*
 * Singleton returning all ht_sport_base rows as HtSportBase objects through DbHelper.queryAll.
 */
package com.dorlebex.hitfit.db;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.utils.DbHelper;

import java.util.List;

/**
 * The band's daily sport records, oldest day first.
 */
public class HtSportBaseDao {
    private static final HtSportBaseDao instance = new HtSportBaseDao();

    public static HtSportBaseDao getInstance() {
        return instance;
    }

    public List<HtSportBase> getAllData() {
        // Ties on date are broken by id, so several rows for one day come back in a stable order.
        // NewFragmentAct sums such rows per date.
        return DbHelper.queryAll("SELECT * FROM ht_sport_base ORDER BY date, id", HtSportBase.class);
    }
}
