/*
 * Sends the app's reports to the server, each through HttpReporter.send with a report name, a JSON
 * or text body and parameters. The parameters come from ReportConfig, or from ReportParamsProvider
 * for the uid and weather reports. startUpload keeps one hourly Rx job that runs, in order, the
 * uid request or check, the daily sport summaries, the cached sport records and WeatherUpdater,
 * which calls back into reportWeather or reportWeatherUnauth once its city search finishes. The
 * other reports are sent when callers ask. They read the uid, target steps and city from the
 * application's session, and the city is written back when it changes.
 */
package com.dorlebex.hitfit.service;

import android.content.Context;
import android.util.Log;

import com.dorlebex.hitcommon.entity.FeedbackContextEntity;
import com.dorlebex.hitcommon.entity.HttpSportDataEntity;
import com.dorlebex.hitcommon.entity.UserInfoEntity;
import com.dorlebex.hitcommon.model.htModel.HtDevice;
import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtDeviceDao;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.ActivityStatBuilder;
import com.dorlebex.hitfit.utils.AppIdentity;
import com.dorlebex.hitfit.utils.DbHelper;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.NetworkUtils;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.SportDataCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.aiven.framework.controller.database.sqlite.DbModel;
import org.aiven.framework.controller.util.imp.DevicesUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种数据上报
 */
public class DataReporter {
    /**
     * Created on the first getInstance call and shared by every caller, so the upload job below is
     * shared as well.
     */
    private static DataReporter instance;

    public static DataReporter getInstance() {
        if (instance == null) {
            instance = new DataReporter();
        }
        return instance;
    }

    /**
     * Holds the hourly job while it is subscribed and is null otherwise; both synchronized methods
     * read and write it, which keeps a second subscription from starting.
     */
    private Disposable upload;

    /**
     * Runs the periodic upload now and then every hour, off the main thread: the uid check, the
     * day and cached sport reports and the weather. A second call while it runs changes nothing.
     */
    public synchronized void startUpload() {
        if (upload == null) {
            // If any step throws, RxJava ends the interval and passes the error to the logging
            // handler; the field stays non-null, so startUpload starts nothing new until
            // cancelUpload has cleared it.
            upload = Observable.interval(0, 1, TimeUnit.HOURS, Schedulers.io())
                    .subscribe(tick -> {
                        // Runs before the reports in each tick; reportDaySports and the weather
                        // update read the uid from the session after it.
                        requestUid();
                        reportDaySports();
                        reportSports();
                        WeatherUpdater.getInstance().updateWeather();
                    }, error -> Log.e("DataReporter", "upload failed", error));
        }
    }

    /**
     * Disposing stops further ticks, and clearing the field afterwards lets a later startUpload
     * subscribe again.
     */
    public synchronized void cancelUpload() {
        if (upload != null) {
            upload.dispose();
            upload = null;
        }
    }

    /**
     * Sends today's activity stats, and the page-browse records not uploaded yet, which are then
     * marked uploaded.
     */
    public void uploadRecords(Context context) {
        // The stats are sent first, whether or not any browse record is pending.
        reportActivityStat(context);
        DbHelper.init();
        JSONArray records = new JSONArray();
        List<Object> recordIds = new ArrayList<>();
        for (DbModel record : DbHelper.dbManager.queryPageBrowseRecord()) {
            Map<String, Object> map = record.getDataMap();
            // A row counts as pending only when isUploaded is 0; the value is read through Number,
            // so any numeric column type works.
            if (((Number) map.get("isUploaded")).intValue() == 0) {
                // Each pending row goes out whole, its isUploaded and recordId included, as one
                // object in the array.
                records.put(new JSONObject(map));
                recordIds.add(map.get("recordId"));
            }
        }
        // With no pending rows nothing is sent and nothing is marked.
        if (records.length() > 0) {
            reportBrowse(records.toString());
            // The rows are marked once reportBrowse returns; since it catches any exception from
            // the send, they are marked in that case too.
            for (Object recordId : recordIds) {
                DbHelper.dbManager.markPageBrowseRecordUploaded(recordId);
            }
        }
    }

    /** The user agreed to the privacy policy: the app asks the server for its uid. */
    public void onAuthorized() {
        requestUid();
    }

    /** Asks the server to clear the user's data, while the session still holds the uid. */
    public void clearUserData() {
        reportClearAll();
    }

    /**
     * Builds the current activity stats from the context with ActivityStatBuilder and sends them
     * as one JSON body.
     */
    public void reportActivityStat(Context context) {
        HttpReporter.send(
                "hitfit_stat_act",
                new ActivityStatBuilder().build(context).toString(),
                ReportConfig.getInstance().getParams("hitfit_stat_act"));
    }

    public void reportFeedback(
            Context context,
            String contact,
            String text) {
        FeedbackContextEntity feedbackContextEntity = ReportContextBuilder.buildFeedback(context, contact, text);
        // The privacy flag, false when never stored, picks the report: before consent the body
        // comes from toStringNoUid and goes under the unauth name, and after consent the full body
        // goes under hitfit_feedback.
        if (!PreferenceUtils.getBoolean(
                HitFitApplication.getInstance(),
                PrefKeys.PRIVACY_AUTHORIZED,
                false)) {
            HttpReporter.send(
                    "hitfit_feedback_unauth",
                    feedbackContextEntity.toStringNoUid(),
                    ReportConfig.getInstance().getParams("hitfit_feedback_unauth"));
        } else {
            HttpReporter.send(
                    "hitfit_feedback",
                    feedbackContextEntity.toString(),
                    ReportConfig.getInstance().getParams("hitfit_feedback"));
        }
    }

    public void reportWeather(
            Session session,
            int uid,
            boolean intervalPassed,
            String platformName,
            String cityId) {
        // The city counts as changed when the session has none yet, so the first report after
        // start always sends; on a change the session is updated and stored back in the
        // application.
        String sessionCityId = session.getCityId();
        boolean cityChanged = false;
        if (sessionCityId != null) {
            // cityId must be non-null here whenever the session already holds a city.
            if (!cityId.equals(sessionCityId)) {
                cityChanged = true;
            }
        } else {
            cityChanged = true;
        }
        if (cityChanged) {
            session.setCityId(cityId);
            HitFitApplication.getInstance().setSession(session);
        }
        // The body is built by joining strings with no escaping, so cityId and platformName must
        // not hold quotes; uid 7, city C1 and app A give {"Uid":7,"City":"C1","App":"A"}.
        String weatherUpdateJson = "{" + "\"Uid\":" + uid + ","
                + "\"City\":\"" + cityId + "\","
                + "\"App\":\"" + platformName + "\"" +
                "}";
        // Sends only when the hourly interval has passed or the city changed. Otherwise the call
        // only updates the session.
        if (intervalPassed || cityChanged) {
            Log.d("dbg", "天气 sendDataForResult启动 has uid");
            // Weather reports take their parameters from ReportParamsProvider rather than
            // ReportConfig.
            HttpReporter.send(
                    "hitfit_weather",
                    weatherUpdateJson,
                    ReportParamsProvider.getInstance().getWeatherParams("hitfit_weather"));
        }
    }

    /**
     * Applies the same city-change and interval rules as reportWeather, but sends the report that
     * carries no uid.
     */
    public void reportWeatherUnauth(
            Session session,
            boolean intervalPassed,
            String platformName,
            String cityId) {
        String sessionCityId = session.getCityId();
        boolean cityChanged = false;
        if (sessionCityId != null) {
            if (!cityId.equals(sessionCityId)) {
                cityChanged = true;
            }
        } else {
            cityChanged = true;
        }
        if (cityChanged) {
            session.setCityId(cityId);
            HitFitApplication.getInstance().setSession(session);
        }
        // The body carries only the city, with no uid and no app name; city C1 gives
        // {"City":"C1"}.
        String weatherUpdateJson = "{" +
                "\"City\":\"" + cityId + "\"" +
                "}";

        Log.d("dbg0529", "weather update 组合的json是 "+weatherUpdateJson);


        Log.d("dbg0529", "查询间隔一小时吗？ "+intervalPassed+"  城市改变了吗？ "+cityChanged);
        // As in reportWeather, a send needs the hour to have passed or the city to have changed.
        if (intervalPassed || cityChanged) {
            Log.d("dbg0529", "天气 sendDataForResult启动 no uid");

            HttpReporter.send(
                    "hitfit_weather_unauth",
                    weatherUpdateJson,
                    ReportParamsProvider.getInstance().getWeatherParams("hitfit_weather_unauth"));
        }
    }

    public void reportBrowse(String jsonArray) {
        // Any exception from building the parameters or from sending is printed and swallowed, so
        // uploadRecords goes on to mark its rows.
        try {
            HttpReporter.send(
                    "hitfit_stat_browse",
                    jsonArray,
                    ReportConfig.getInstance().getParams("hitfit_stat_browse"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportUserInfo() {
        UserInfoEntity userinfo = ReportContextBuilder.buildUserInfo();
        // When there is no user info, neither the prepare call nor the report is made.
        if (userinfo != null) {
            // Of the reports here, only this one calls HttpReporter.prepare before sending.
            HttpReporter.prepare();
            HttpReporter.send(
                    "hitfit_userinfo",
                    userinfo.toString(),
                    ReportConfig.getInstance().getParams("hitfit_userinfo"));
        }
    }

    public void reportMessage(String jsonArray) {
        // The body is passed on unchanged; WeatherUpdater uses this for plain diagnostic text, not
        // JSON.
        HttpReporter.send(
                "hitfit_report",
                jsonArray,
                ReportConfig.getInstance().getParams("hitfit_report"));
    }

    public void reportClearAll() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The uid comes from the session at call time; if put throws, the exception is printed
            // and the empty object is still sent.
            jsonObject.put("Uid", HitFitApplication.getInstance().getSession().getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpReporter.send(
                "hitfit_clearall",
                jsonObject.toString(),
                ReportConfig.getInstance().getParams("hitfit_clearall"));
    }

    public void requestUid() {
        int uid = HitFitApplication.sharedInstance().getSession().getUid();
        // A uid of 0 means none has been assigned, so a new one is requested; any other value is
        // checked with the server instead.
        if (uid == 0) {
            Log.d("dbg", "本地Uid为0，正在申请uid中");

            // The request body is whatever UidRequest.toString produces; exceptions from the send
            // are printed and not rethrown.
            UidRequest uidRequest = new UidRequest();
            try {
                HttpReporter.send(
                        "hitfit_uid",
                        uidRequest.toString(),
                        ReportParamsProvider.getInstance().getUidParams("hitfit_uid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            checkUid();
        }
    }

    public void checkUid() {
        int uid = HitFitApplication.sharedInstance().getSession().getUid();
        // Does nothing while the uid is 0, so it can be called on its own without first asking for
        // a uid.
        if (uid != 0) {
            Log.d("dbg", "Uid已有，正在check当中");

            String imei =
                    DevicesUtils.getIMEI(HitFitApplication.sharedInstance());
            // When the IMEI is null or empty, no check is sent.
            if (imei == null || imei.equals("")) {
                return;
            }
            UidRequest uidRequest = new UidRequest();
            try {
                HttpReporter.send(
                        "hitfit_uidcheck",
                        uidRequest.toString(),
                        ReportParamsProvider.getInstance().getUidParams("hitfit_uidcheck"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportSports() {
        // Without a network connection nothing is read or sent.
        if (NetworkUtils.isConnected(HitFitApplication.getInstance())) {
            List<HttpSportDataEntity> dataEntityList = SportDataCache.getInstance().getSportData(HitFitApplication.getInstance());
            if (dataEntityList != null) {
                if (dataEntityList.size() > 0) {
                    // Each cached entity goes out as its own hitfit_sport report; a null or empty
                    // list sends nothing.
                    for (HttpSportDataEntity entity :
                            dataEntityList) {
                        HttpReporter.send(
                                "hitfit_sport",
                                entity.toString(),
                                ReportConfig.getInstance().getParams("hitfit_sport"));
                    }
                }
            }
        }
    }

    public void reportDaySports() {
        // Any exception in this method, including a device missing from the map or a zero target,
        // is caught and printed, which ends the report.
        try {
            List<HtSportBase> allSportBases = HtSportBaseDao.getInstance().getAllData();
            for (HtSportBase base :
                    allSportBases) {
                Log.d("dbg", "HtSportBaseDao " + base.toString());
            }

            // Maps device id to device so each day row can find its firmware version; when ids
            // repeat, the last row wins.
            Map<String, HtDevice> deviceMap = new HashMap<>();
            List<HtDevice> allDevices = HtDeviceDao.getInstance().getAllData();
            Log.d("dbg", "HtDeviceDao list size " + allDevices.size());
            for (HtDevice device :
                    allDevices) {
                Log.d("dbg", "HtDeviceDao " + device.toString());
                deviceMap.put(device.getDevice_id(), device);
            }

            Log.d("dbg", "map !!!! " + deviceMap.toString());

            String platformName = AppIdentity.getPlatformName(HitFitApplication.sharedInstance());
            int targetSteps = HitFitApplication.getInstance().getSession().getTargetSteps();
            int uid = HitFitApplication.getInstance().getSession().getUid();

            List<String> daySports = new ArrayList<>();

            // Builds today as year-month-day with a two-digit month and day from the Date getters,
            // whose year counts from 1900 and whose month starts at 0; day 5 of March gives month
            // 03- and day 05.
            Date now = Calendar.getInstance().getTime();
            String date = (now.getYear() + 1900) + "-";
            String month;
            String day;
            if (now.getMonth() + 1 < 10)
                month = "0" + (now.getMonth() + 1) + "-";
            else
                month = (now.getMonth() + 1) + "-";
            if (now.getDate() < 10)
                day = "0" + (now.getDate());
            else
                day = String.valueOf(now.getDate());
            String today = date + month + day;

            for (HtSportBase base :
                    allSportBases) {
                // Both checks break out of the loop rather than skip the row, so reporting stops
                // at the first row dated today or already uploaded. Only pending past rows that
                // come before such a row are sent, which depends on the order getAllData returns.
                if (base.getDate().equals(today)) {
                    break;
                }
                if (base.getUploaded_or_not() == 1) {

                    break;
                }

                // The band name is the firmware text before its first underscore, so AB_1.2 gives
                // AB; a version without an underscore is used whole.
                String deviceFirmVersion = deviceMap.get(base.getDevice_id()).getFirmware_version();
                String bandName = deviceFirmVersion.split("_")[0];
                // Integer percent of the target: 7500 steps against 10000 gives 75, and 12000
                // gives 120, since nothing caps it at 100.
                int progress = (base.getTotal_steps() * 100) / targetSteps;
                String daySport = "{ " +
                        "\"Uid\":" + uid + "," +
                        "\"Band_name\":\"" + bandName + "\"," +
                        "\"Firm_ver\":\"" + deviceFirmVersion + "\"," +
                        "\"Year\":" + base.getYear() + "," +
                        "\"Month\":" + (base.getMonth() + 1) + "," +
                        "\"Day\":" + base.getDay() + "," +
                        "\"Week\":" + base.getWeek() + "," +
                        "\"Calorie\":" + base.getTotal_calorie() + "," +
                        "\"Steps\":" + base.getTotal_steps() + "," +
                        "\"Progress\":" + progress + "," +
                        "\"Distance\":" + base.getTotal_distance() + "," +
                        "\"Activity\":" + base.getTotal_active_time() + "," +
                        "\"App\":\"" + platformName + "\"" +
                        "}";

                HttpReporter.send(
                        "hitfit_day_sport",
                        daySport,
                        ReportConfig.getInstance().getParams("hitfit_day_sport"));
                // Collected only so that the bodies can be logged after all sends.
                daySports.add(daySport);
            }
            for (String daySport : daySports) {
                Log.d("dbg", daySport);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
