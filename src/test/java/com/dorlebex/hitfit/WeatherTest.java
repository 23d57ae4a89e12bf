/*
 * Robolectric tests that put a fake last-known location on the shadow LocationManager, call
 * WeatherUpdater.updateWeather, and check the messages the ReportServer rule collects by name,
 * plus the city and time left in the session and in preferences. The expected city ids are the
 * entries of the stubbed city search table that lie nearest each fix.
 */
package com.dorlebex.hitfit;

import static com.dorlebex.hitfit.ReportServer.json;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.service.WeatherUpdater;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Session session = HitFitApplication.getInstance().getSession();

    /**
     * Sets the fix only for the given provider, then runs updateWeather at once on this thread, so
     * the following asserts see its reports.
     */
    private void updateAt(String provider, double lon, double lat) {
        Location location = new Location(provider);
        location.setLongitude(lon);
        location.setLatitude(lat);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, location);
        WeatherUpdater.getInstance().updateWeather();
    }

    @Test
    public void aFixNearACityReportsThatCity() {
        session.setUid(7);
        // (116.3, 39.8) is about 0.1 degrees from the table's beijing (116.41, 39.90), far inside
        // the search radius.
        updateAt(LocationManager.NETWORK_PROVIDER, 116.3, 39.8);
        JsonObject report = json(server.the("hitfit_weather"));
        assertEquals("beijing", report.get("City").getAsString());
        assertEquals(7, report.get("Uid").getAsInt());
        assertEquals("beijing", HitFitApplication.getInstance().getSession().getCityId());
        Map info = (Map) PreferenceUtils.getObject(app, PrefKeys.WEATHER_INFO);
        assertEquals("beijing", info.get("City"));
        // The stored time is epoch milliseconds as a Long and must be less than a minute old.
        assertTrue(System.currentTimeMillis() - (Long) info.get("time") < 60000);
    }

    @Test
    public void withinTheHourOnlyANewCityIsReported() {
        session.setUid(7);
        updateAt(LocationManager.GPS_PROVIDER, 116.3, 39.8);
        assertEquals(1, server.sent("hitfit_weather").size());
        // (116.5, 40.0) still resolves to beijing, so a repeat within the hour adds no report.
        updateAt(LocationManager.GPS_PROVIDER, 116.5, 40.0);
        assertEquals(1, server.sent("hitfit_weather").size());
        // The london fix is a new city, so it is reported even within the hour, as the second
        // entry.
        updateAt(LocationManager.GPS_PROVIDER, -0.1, 51.5);
        assertEquals("london", json(ReportServer.body(server.sent("hitfit_weather").get(1))).get("City").getAsString());
        HashMap<String, Object> info = new HashMap<>();
        // 3600001 ms is one hour plus one millisecond, so the stored report counts as expired and
        // the same london fix is sent again.
        info.put("time", System.currentTimeMillis() - 3600001);
        PreferenceUtils.put(app, PrefKeys.WEATHER_INFO, info);
        updateAt(LocationManager.GPS_PROVIDER, -0.1, 51.5);
        assertEquals(3, server.sent("hitfit_weather").size());
    }

    @Test
    public void aFixWithNoCityNearReportsTheFailure() {
        session.setUid(7);
        // (-30, 0) is open ocean; the nearest table city, sao-paulo, is more than 23 degrees of
        // latitude away.
        updateAt(LocationManager.GPS_PROVIDER, -30, 0);
        assertEquals(1, server.sent("hitfit_report").size());
        assertTrue(server.sent("hitfit_weather").isEmpty());
    }

    @Test
    public void withoutUidOrFixItAsksForAUidAndReportsBothFailures() {
        // This test sets no uid and no fix.
        WeatherUpdater.getInstance().updateWeather();
        assertEquals(1, server.sent("hitfit_uid").size());
        assertEquals(2, server.sent("hitfit_report").size());
        assertTrue(server.sent("hitfit_weather").isEmpty());
    }
}
