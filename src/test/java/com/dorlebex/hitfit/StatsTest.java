/*
 * Tests of the usage statistics and profile reports that the app sends through DataReporter to the
 * loopback ReportServer. They cover per-day action counts and page visits on launch, feedback with
 * and without consent, and the profile sent from the goal guide. Each test logs a uid in, drives
 * screens with the Screens helpers, then reads the reports by name; launch(true) sets off the
 * upload that the assertions inspect.
 */
package com.dorlebex.hitfit;

import static com.dorlebex.hitfit.ReportServer.json;
import static com.dorlebex.hitfit.Screens.click;
import static com.dorlebex.hitfit.Screens.drag;
import static com.dorlebex.hitfit.Screens.launch;
import static com.dorlebex.hitfit.Screens.open;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import com.dorlebex.hitfit.guidsetting.GuideSettingGoalAct;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.scandevice.NewDeviceAct;
import com.dorlebex.hitfit.service.DataReporter;
import com.dorlebex.hitfit.service.MainService;
import com.dorlebex.hitfit.utils.ActivityStatBuilder;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataReporter reporter = DataReporter.getInstance();

    /**
     * Writes the uid into the app's session, stores the session back and marks the user logged in;
     * uid 0 is allowed.
     */
    private void login(int uid) {
        Session session = HitFitApplication.getInstance().getSession();
        session.setUid(uid);
        HitFitApplication.getInstance().setSession(session);
        PreferenceUtils.putBoolean(app, PrefKeys.IS_LOGIN, true);
    }

    @Test
    public void aLoggedInLaunchSendsTodaysStatsAndTheVisitsOnce() {
        login(7);
        // The goal screen is opened as "target". Dragging the sport picker 20 dp left (density
        // turns dp into pixels) and submitting is expected to count once as
        // activity_setting_edit_het_activity.
        ActivityController<GuideSettingGoalAct> goal = Robolectric.buildActivity(GuideSettingGoalAct.class,
                new Intent().putExtra("type", "target")).setup();
        drag(goal.get().findViewById(R.id.sport_picker), -20 * app.getResources().getDisplayMetrics().density, 0);
        click(goal.get(), R.id.btn_submit);
        // Pausing ends each visit, so both screens appear among the browse records in the order
        // they were paused.
        goal.pause();
        Robolectric.buildActivity(NewDeviceAct.class).setup().pause();
        launch(true);

        // Exactly one stat report, carrying uid 7 and today's date.
        JsonObject stat = json(server.the("hitfit_stat_act"));
        assertEquals(7, stat.get("Uid").getAsInt());
        assertEquals(TimeUtils.getCurrentDate(), stat.get("Date").getAsString());
        assertEquals(1, stat.getAsJsonObject("Counts").get("activity_setting_edit_het_activity").getAsInt());
        JsonArray visits = new JsonParser().parse(server.the("hitfit_stat_browse")).getAsJsonArray();
        assertEquals(2, visits.size());
        assertEquals("GuideSettingGoalAct", visits.get(0).getAsJsonObject().get("pageName").getAsString());
        assertEquals("NewDeviceAct", visits.get(1).getAsJsonObject().get("pageName").getAsString());
        // A second uploadRecords must not resend the visits: the browse report count stays at one.
        reporter.uploadRecords(app);
        assertEquals(1, server.sent("hitfit_stat_browse").size());
    }

    @Test
    public void feedbackCarriesTheUidOnlyAfterConsent() {
        login(7);
        // Without PRIVACY_AUTHORIZED the feedback goes to hitfit_feedback_unauth and carries no
        // Uid.
        reporter.reportFeedback(app, "me@example.org", "More colours");
        JsonObject feedback = json(server.the("hitfit_feedback_unauth"));
        assertFalse(feedback.has("Uid"));
        assertEquals("More colours", feedback.get("Text").getAsString());
        // Once consent is stored, the same feedback goes to hitfit_feedback with uid 7.
        PreferenceUtils.putBoolean(app, PrefKeys.PRIVACY_AUTHORIZED, true);
        reporter.reportFeedback(app, "me@example.org", "More colours");
        assertEquals(7, json(server.the("hitfit_feedback")).get("Uid").getAsInt());
    }

    @Test
    public void theGuideSendsTheProfileWithUidZeroButALaunchWithoutAUidCancelsTheUpload() {
        login(0);
        // A stat record is queued so the later launch would have something to send.
        new ActivityStatBuilder().record(app, "x");
        // MainService exists only while the guide submits and is destroyed right after.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        // The goal guide gets the profile extras but no "type" extra; submitting sends
        // hitfit_userinfo with uid 0 and the default target of 10000 steps.
        click(open(GuideSettingGoalAct.class, new Intent().putExtra("sex", 0)
                .putExtra("age", "30").putExtra("height", "180").putExtra("weight", "75")), R.id.btn_submit);
        service.destroy();
        JsonObject info = json(server.the("hitfit_userinfo"));
        assertEquals(0, info.get("Uid").getAsInt());
        assertEquals("0", info.get("Sex").getAsString());
        assertEquals("180", info.get("Height").getAsString());
        assertEquals(10000, info.get("TargetSteps").getAsInt());
        // A launch while the uid is 0 sends neither the stat report nor any plain report.
        launch(true);
        assertTrue(server.sent("hitfit_stat_act").isEmpty());
        assertTrue(server.sent("hitfit_report").isEmpty());
    }
}
