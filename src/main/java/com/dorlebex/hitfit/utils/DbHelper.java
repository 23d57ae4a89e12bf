/*
 * Opens one SQLite file, hitfit.db, through a static DbManager and turns query rows into maps or
 * typed objects. init must run before the helper is used, and queryAll calls it itself. DbManager
 * creates the sport, device and page-browse tables on first open. It also offers raw queries, plus
 * insert and mark-uploaded calls for the page-browse records.
 */
package com.dorlebex.hitfit.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.aiven.framework.controller.database.sqlite.DbModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's SQLite database: the band's daily sport records and devices, and the page-browse
 * records of the screens.
 */
public class DbHelper {
    /**
     * Shared across the app; it stays null until init runs, which is what isReady reports.
     */
    public static DbManager dbManager;

    /**
     * Opens the database of the running application, once per application instance.
     */
    public static synchronized void init() {
        HitFitApplication application = HitFitApplication.getInstance();
        // A helper built for an earlier application instance is replaced, so a newly created
        // application gets its own.
        if (dbManager == null || dbManager.application != application) {
            dbManager = new DbManager(application);
            // Opening for writing here creates the file and runs onCreate at once, instead of on
            // the first query.
            dbManager.getWritableDatabase();
        }
    }

    public static boolean isReady() {
        return dbManager != null;
    }

    /**
     * Each row of the query as an object whose fields are named as the columns.
     */
    public static <T> List<T> queryAll(String sql, Class<T> type) {
        init();
        Gson gson = new Gson();
        List<T> rows = new ArrayList<>();
        for (DbModel row : dbManager.query(sql)) {
            // Each row map passes through a Gson tree into the target class, so field names must
            // match column names. Integer columns arrive as Long, and Gson converts them to the
            // field's type.
            rows.add(gson.fromJson(gson.toJsonTree(row.getDataMap()), type));
        }
        return rows;
    }

    public static class DbManager extends SQLiteOpenHelper {
        private final Context application;

        DbManager(Context application) {
            // Schema version 1; the tests look for this file name on disk.
            super(application, "hitfit.db", null, 1);
            this.application = application;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE ht_sport_base (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT,"
                    + " date TEXT, year INTEGER, month INTEGER, day INTEGER, week INTEGER, total_steps INTEGER,"
                    + " total_calorie INTEGER, total_distance INTEGER, total_active_time INTEGER,"
                    + " uploaded_or_not INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE ht_device (device_id TEXT PRIMARY KEY, firmware_version TEXT)");
            db.execSQL("CREATE TABLE page_browse_record (recordId INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " pageName TEXT, pageId TEXT, startTime INTEGER, endTime INTEGER, duration INTEGER,"
                    + " date TEXT, isUploaded INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Each row of the query as a column-to-value map.
         */
        public List<DbModel> query(String sql, String... args) {
            List<DbModel> rows = new ArrayList<>();
            // try-with-resources closes the cursor even when reading a row fails.
            try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
                while (cursor.moveToNext()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Integer columns are read as Long, float columns as Double, and anything
                        // else through getString.
                        int type = cursor.getType(i);
                        row.put(cursor.getColumnName(i), type == Cursor.FIELD_TYPE_INTEGER ? cursor.getLong(i)
                                : type == Cursor.FIELD_TYPE_FLOAT ? cursor.getDouble(i) : cursor.getString(i));
                    }
                    rows.add(new DbModel(row));
                }
            }
            return rows;
        }

        public List<DbModel> queryPageBrowseRecord() {
            // recordId is autoincrement, so this order is insertion order.
            return query("SELECT * FROM page_browse_record ORDER BY recordId");
        }

        public void insertPageBrowseRecord(String pageName, String pageId, long startTime, long endTime) {
            ContentValues values = new ContentValues();
            values.put("pageName", pageName);
            values.put("pageId", pageId);
            values.put("startTime", startTime);
            values.put("endTime", endTime);
            // Duration is derived from the two times: start 1000 and end 4500 give 3500. The date
            // is the start time's day in yyyy-MM-dd.
            values.put("duration", endTime - startTime);
            values.put("date", TimeUtils.formatTime(String.valueOf(startTime), 1));
            values.put("isUploaded", 0);
            getWritableDatabase().insert("page_browse_record", null, values);
        }

        public void markPageBrowseRecordUploaded(Object recordId) {
            // recordId is taken as Object so that a Long read back by query can be passed straight
            // in. It is bound as a parameter, not pasted into the SQL.
            getWritableDatabase().execSQL("UPDATE page_browse_record SET isUploaded = 1 WHERE recordId = ?",
                    new Object[]{recordId});
        }
    }
}
