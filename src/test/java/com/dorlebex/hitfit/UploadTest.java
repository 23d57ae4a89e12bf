/*
 * DataReporter's sport uploads are tested against the loopback ReportServer, starting from a band
 * device and three step records (two past days and today) that are not yet uploaded. The tests
 * check the immediate and hourly upload started by startUpload, the fields of a day report, one
 * sport report per record not uploaded, and when day reports stop. Hourly runs are fired by
 * advancing the rule's TestScheduler.
 */
package com.dorlebex.hitfit;

import static com.dorlebex.hitfit.ReportServer.json;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.service.DataReporter;
import com.dorlebex.hitfit.utils.DbHelper;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.TimeUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataReporter reporter = DataReporter.getInstance();
    /**
     * The app's own session instance, so uid and target changes here are seen by the reporter.
     */
    private final Session session = HitFitApplication.getInstance().getSession();

    @Before
    public void aBandWithTwoPastDaysAndToday() {
        session.setUid(7);
        session.setTargetSteps(6000);
        DbHelper.init();
        DbHelper.dbManager.getWritableDatabase().execSQL("INSERT INTO ht_device VALUES ('d1', 'A1_3.2')");
        sport("2026-03-01", 4500, 0);
        sport("2026-03-02", 7000, 0);
        sport(TimeUtils.getCurrentDate(), 100, 0);
    }

    /**
     * Inserts a full row for device d1. Year, month, day and week are fixed whatever the date
     * string is; uploaded is 0 or 1.
     */
    private static void sport(String date, int steps, int uploaded) {
        DbHelper.dbManager.getWritableDatabase().execSQL("INSERT INTO ht_sport_base (device_id, date, year, month,"
                + " day, week, total_steps, total_calorie, total_distance, total_active_time, uploaded_or_not)"
                + " VALUES ('d1', ?, 2026, 2, 1, 0, ?, 210, 3100, 45, ?)", new Object[]{date, steps, uploaded});
    }

    @Test
    public void theUploadRunsNowAndHourlyUntilCancelled() {
        // An IMEI and a last known GPS location are given so the weather report has data to send.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(23.7);
        location.setLatitude(38.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The second call must not double anything: the counts below equal one run.
        reporter.startUpload();
        reporter.startUpload();
        String[] reports = {"hitfit_uidcheck", "hitfit_day_sport", "hitfit_sport", "hitfit_weather"};
        // Expected counts for one run: a uid check, day reports for the two past days only (today
        // is left out), sport reports for all three rows, and one weather report.
        int[] once = {1, 2, 3, 1};
        for (int i = 0; i < reports.length; i++) {
            assertEquals(reports[i], once[i], server.sent(reports[i]).size());
        }
        // One hour of virtual time adds another round of day reports, bringing the total to 4.
        server.scheduler.advanceTimeBy(1, TimeUnit.HOURS);
        assertEquals(4, server.sent("hitfit_day_sport").size());
        reporter.cancelUpload();
        // After cancelling, two more hours add no day report.
        server.scheduler.advanceTimeBy(2, TimeUnit.HOURS);
        assertEquals(4, server.sent("hitfit_day_sport").size());
    }

    @Test
    public void aDayReportCarriesTheBandTheProgressAndTheMonth() {
        reporter.reportDaySports();
        JsonObject day = json(ReportServer.body(server.sent("hitfit_day_sport").get(0)));
        // Band_name is the firmware string up to the underscore: "A1_3.2" gives "A1".
        assertEquals("A1", day.get("Band_name").getAsString());
        assertEquals("A1_3.2", day.get("Firm_ver").getAsString());
        // Progress comes from the first past day: 4500 of 6000 steps is 75 %. Month is 3 even
        // though the row's month column holds 2.
        assertEquals(75, day.get("Progress").getAsInt());
        assertEquals(3, day.get("Month").getAsInt());
        assertEquals(7, day.get("Uid").getAsInt());
    }

    @Test
    public void eachRecordNotUploadedIsSentAsASportReport() {
        // An extra row already marked uploaded is skipped, so only 3 of the 4 rows are sent.
        sport("2026-03-03", 9000, 1);
        reporter.reportSports();
        assertEquals(3, server.sent("hitfit_sport").size());
        // The second report is the second past day's row, with 7000 steps and 3100 distance.
        JsonObject sport = json(ReportServer.body(server.sent("hitfit_sport").get(1)));
        assertEquals("2026-03-02", sport.get("Date").getAsString());
        assertEquals(7000, sport.get("Steps").getAsInt());
        assertEquals(3100, sport.get("Distance").getAsInt());
    }

    @Test
    public void dayReportsStopAtAnUploadedDayOrTodayAndAZeroTargetSendsNone() {
        // With the second past day marked uploaded, day reports stop there, so only the first past
        // day is sent.
        DbHelper.dbManager.getWritableDatabase().execSQL("UPDATE ht_sport_base SET uploaded_or_not = 1 WHERE date = '2026-03-02'");
        reporter.reportDaySports();
        assertEquals(1, server.sent("hitfit_day_sport").size());
        // With every row unmarked again, both past days are sent, making the total 3.
        DbHelper.dbManager.getWritableDatabase().execSQL("UPDATE ht_sport_base SET uploaded_or_not = 0");
        reporter.reportDaySports();
        assertEquals(3, server.sent("hitfit_day_sport").size());
        // With a zero target no day report is sent, and the count stays at 3.
        session.setTargetSteps(0);
        reporter.reportDaySports();
        assertEquals(3, server.sent("hitfit_day_sport").size());
    }
}
