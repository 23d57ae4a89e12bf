/*
 * Finds the HeWeather city id for the device's position and passes it to DataReporter's weather
 * reports. updateWeather picks the path by process name: processes with the watch package prefix
 * use the no-uid search, and the rest read the session uid and request one when it is 0. It then
 * reads the stored weather time to decide whether an hour has passed, and takes the last known
 * location or the coordinates kept on the application. It then starts an asynchronous search whose
 * callback calls reportWeather or reportWeatherUnauth. Failed location lookups and failed searches
 * are sent as text through reportMessage.
 */
package com.dorlebex.hitfit.service;

import android.location.Location;
import android.text.format.DateUtils;
import android.util.Log;

import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.AppIdentity;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.LocationUtils;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.Map;

public class WeatherUpdater {

    /**
     * Created on the first getInstance call and shared afterwards; it holds no other state.
     */
    private static WeatherUpdater instance;

    public static WeatherUpdater getInstance() {
        if (instance == null) {
            instance = new WeatherUpdater();
        }
        return instance;
    }

    public void getCityIdByLocation(
            String local,
            final Session session,
            final int uid,
            final boolean intervalPassed,
            final String platformName) {
        // The search runs asynchronously, so the report is sent later from the listener; the
        // location string is longitude then latitude, as updateWeather builds it.
        HeWeather.getSearch(HitFitApplication.getInstance(),
                local,
                "world",
                1,
                Lang.ENGLISH,
                new HeWeather.OnResultSearchBeansListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        // A failed search is itself reported to the server together with the
                        // location string, and no weather report is sent for this run.
                        DataReporter.getInstance().reportMessage("方法 hitfit_weather getCityIdByLocation()中调用和风接口失败 异常情况为 " + throwable + " local字段为"+local);
                        Log.e("wxsearch1", "onError: " + throwable);
                    }

                    @Override
                    public void onSuccess(Search search) {
                        Log.e("wxsearch1", "onSuccess: ");
                        // No matching city (e.g. a position at sea) is reported as a failed search.
                        if (search.getBasic().isEmpty()) {
                            onError(new IllegalStateException("no city found"));
                            return;
                        }
                        //这个是取了[0]下面的内容,Basic实体类中包含了该编码的地区信息
                        String cid = search.getBasic().get(0).getCid();
                        Log.d("wxsearch1", " cid: " + cid);
                        // Takes the first result's city id and hands it on with the values
                        // captured when the search started.
                        DataReporter.getInstance().reportWeather(
                                session,
                                uid,
                                intervalPassed,
                                platformName,
                                cid);
                    }
                });
    }

    public void getCityIdByLocationWithoutUid(
            String local,
            final Session session,
            final boolean intervalPassed,
            final String platformName) {
        HeWeather.getSearch(HitFitApplication.getInstance(),
                local,
                "world",
                1,
                Lang.ENGLISH,
                new HeWeather.OnResultSearchBeansListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        DataReporter.getInstance().reportMessage("方法 hitfit_weather_unauth getCityIdByLocationWithoutUid()中调用和风接口失败 异常情况为 " + throwable + " local字段为"+local);
                        Log.e("wxsearch1", "onError: " + throwable);
                        Log.d("dbg0529", "onError" + throwable);
                    }

                    @Override
                    public void onSuccess(Search search) {
                        // An empty result goes through onError, as on the uid path, so it too
                        // becomes a diagnostic report.
                        if (search.getBasic().isEmpty()) {
                            onError(new IllegalStateException("no city found"));
                            return;
                        }
                        // Only the first result is used.
                        String cid = search.getBasic().get(0).getCid();
                        Log.d("dbg0529", "GET WEATHER BY CITY ID NO UID");
                        DataReporter.getInstance().reportWeatherUnauth(
                                session,
                                intervalPassed,
                                platformName,
                                cid);
                    }
                });
    }

    /**
     * 结合条件上报更新天气
     */
    public void updateWeather() {
        Session session = HitFitApplication.sharedInstance().getSession();
        int uid = 0;
        String appProcessName = HitFitApplication.getAppProcessName(HitFitApplication.getInstance().getContext());
        Log.d("dbg0529", "当前包名是" + appProcessName);
        // For these processes the uid stays 0 and is never read; further down, the same test
        // chooses the no-uid search.
        if (appProcessName.startsWith("com.dorlebex.ghiawatch")) {
            Log.d("dbg0529", "dbg1");
        } else {
            uid = session.getUid();
            if (uid == 0) {
                // The session is read again after the request; if the uid is still 0, a diagnostic
                // message goes out, but the update continues with uid 0.
                DataReporter.getInstance().requestUid();
                session = HitFitApplication.sharedInstance().getSession();
                uid = session.getUid();
                if (uid == 0) {
                    DataReporter.getInstance().reportMessage("方法 hitfit_weather 天气更新接口所需UID获取失败");
                }
            }
            Log.d("dbg0529", "dbg2");
        }
        // The time entry holds the last stored weather update in milliseconds, as the comparison
        // with currentTimeMillis below expects; this method only reads it.
        Map map = (Map) PreferenceUtils.getObject(HitFitApplication.getInstance(), PrefKeys.WEATHER_INFO);

        //天气更新周期上报的标志位intervalPassed，初始化为是，避免map为null
        boolean intervalPassed = true;
        // A missing map or time entry leaves intervalPassed true, so the update sends.
        if (map == null || map.get("time") == null) {
            Log.d("dbg0529", "dbg3");
        } else {
            // The time is parsed from its string form, so a stored number and a numeric string are
            // both accepted.
            long storedTime = Long.parseLong(map.get("time").toString());
            long now = System.currentTimeMillis();
            Log.d("dbg0529", "dbg4");
            // The scheduled send is due only once more than one hour has passed.
            // Stored at 10:00 and checked at 10:59 gives false; checked at 11:01 it stays true.
            if (now - storedTime <= DateUtils.HOUR_IN_MILLIS) {
                intervalPassed = false;
            }
        }

        String platformName = AppIdentity.getPlatformName(HitFitApplication.sharedInstance());

        try {
            double lat;
            double lon;
            // The last location from LocationUtils is preferred; without one, the coordinates
            // stored on the application are used.
            Location location = LocationUtils.getLastLocation();

            if (location != null) {
                lon = location.getLongitude();
                lat = location.getLatitude();
            } else {
                lat = HitFitApplication.getInstance().latitude;
                lon = HitFitApplication.getInstance().longitude;
                Log.e("高德纬度", lat + "");
                Log.e("高德经度", lon + "");
            }
            Log.d("dbg0529", "splash" + " longitude is " + lon);
            Log.d("dbg0529", "splash" + " latitude is " + lat);

            // 200.0 marks a failed location lookup
            if (Double.compare(lon, 200.0) == 0 || Double.compare(lat, 200.0) == 0) {
                DataReporter.getInstance().reportMessage("方法 hitfit_weather 或 hitfit_weather_unauth 获取GPS和network定位都失败。");
                Log.d("dbg0529", "获取经纬度失败");
            } else {
                // Longitude 10.5 and latitude 20.25 give 10.5,20.25.
                String lonLat = lon + "," + lat;
                // Same process-name test as above, so the no-uid search pairs with the uid left at
                // 0.
                if (appProcessName.startsWith("com.dorlebex.ghiawatch")){
                    Log.d("dbg0529", "GET CITY ID BY LOCATION NO UID");
                    getCityIdByLocationWithoutUid(lonLat, session, intervalPassed, platformName);
                }else {
                    Log.d("dbg0529", "GET CITY ID BY LOCATION  UID");
                    getCityIdByLocation(lonLat, session, uid, intervalPassed, platformName);
                }
            }
            Log.d("dbg0529", "dbg5");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("dbg0529", "weather update 出现异常 mark1 "+e.toString());
        }

    }

}
