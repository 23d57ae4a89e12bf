/*
 * Robolectric tests that drive the splash and first-run guide screens through the Screens helpers.
 * They then check where each screen leads and what reaches the session, the preferences and the
 * database. Rulers are dragged in multiples of 10 dp, one ScaleRulerView tick, and list pickers by
 * a fraction of their height. The expected values come from the test asserts.
 */
package com.dorlebex.hitfit;

import static com.dorlebex.hitfit.Screens.click;
import static com.dorlebex.hitfit.Screens.drag;
import static com.dorlebex.hitfit.Screens.launch;
import static com.dorlebex.hitfit.Screens.next;
import static com.dorlebex.hitfit.Screens.nextIntent;
import static com.dorlebex.hitfit.Screens.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorlebex.hitfit.guidsetting.GuideSettingAWHAct;
import com.dorlebex.hitfit.guidsetting.GuideSettingGoalAct;
import com.dorlebex.hitfit.guidsetting.GuideSettingSexAct;
import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.scandevice.NewDeviceAct;
import com.dorlebex.hitfit.service.MainService;
import com.dorlebex.hitfit.startpage.SplashAct;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.TimeUtils;
import com.mediatek.wearable.WearableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Needed to turn ruler ticks into pixels, since one tick is 10 dp.
     */
    private final float density = app.getResources().getDisplayMetrics().density;

    @Test
    public void aFreshInstallReachesTheSexStepAfterTwoSeconds() {
        SplashAct splash = open(SplashAct.class, null);
        // Both permissions are granted for request code 1009; 0 is PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(1009, new String[]{"a", "b"}, new int[]{0, 0});
        // Advancing the clock 1.9 s and then 0.1 s pins the splash delay at 2 s: nothing starts
        // before the mark, and the sex step starts at it.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(GuideSettingSexAct.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // The first launch also starts MainService, creates hitfit.db and records today as the
        // guide's start day.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.getDatabasePath("hitfit.db").exists());
        assertEquals(TimeUtils.getCurrentDate(), PreferenceUtils.getString(app, PrefKeys.GUIDE_START_DATE, null));
    }

    @Test
    public void aDeniedPermissionClosesTheSplash() {
        SplashAct splash = launch(false);
        assertNull(next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void walkingTheGuideStoresThePicksAndTheNextLaunchOpensTheMainPage() throws Exception {
        GuideSettingSexAct sex = open(GuideSettingSexAct.class, null);
        click(sex, R.id.rb_female);
        click(sex, R.id.btn_next);
        GuideSettingAWHAct awh = open(GuideSettingAWHAct.class, nextIntent(sex));
        pick(awh, R.id.age_picker, 5);
        pick(awh, R.id.Height_picker, 15);
        pick(awh, R.id.Weight_picker, 10);
        click(awh, R.id.btn_next);
        GuideSettingGoalAct goal = open(GuideSettingGoalAct.class, nextIntent(awh));
        // The step ruler moves by 2 ticks and the sleep ruler by 6; the asserts below expect 8000
        // steps and 7 hours of sleep.
        drag(goal.findViewById(R.id.sport_picker), 2 * 10 * density, 0);
        drag(goal.findViewById(R.id.sleep_picker), 6 * 10 * density, 0);
        assertEquals("07h 00min", ((TextView) goal.findViewById(R.id.sleep_goal)).getText().toString());
        click(goal, R.id.btn_submit);
        assertEquals(NewDeviceAct.class.getName(), next(goal));

        // A fresh HitFitApplication attached to the same base context has no cached session.
        // getSession must therefore read the stored JSON, which shows the picks were saved.
        HitFitApplication restarted = new HitFitApplication();
        ReflectionHelpers.callInstanceMethod(restarted, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        Session session = restarted.getSession();
        // Female is stored as "0". Age, height and weight come back as strings, the goals as
        // numbers.
        assertEquals(Arrays.asList("0", "30", "180", "75", 8000, 420), Arrays.asList(session.getSex(),
                session.getAge(), session.getHeight(), session.getWeight(), session.getTargetSteps(), session.getTargetSleep()));
        // With the guide done, launch(true) now leads to the main page instead of the guide.
        assertEquals(NewFragmentAct.class.getName(), next(launch(true)));
    }

    /** Drags the picker up by that many items. */
    private static void pick(GuideSettingAWHAct screen, int id, int items) {
        View picker = screen.findViewById(id);
        // One row is taken as a seventh of the picker's height. The drag is negative, so upward,
        // and goes half a row past the wanted count.
        drag(picker, 0, -(items + 0.5f) * picker.getHeight() / 7f);
    }

    @Test
    public void settingsModesChangeTheSessionAndGoNowhereElse() {
        // Setting mode starts from the extras 40, 170 and 60 and hides the back button.
        GuideSettingAWHAct awh = open(GuideSettingAWHAct.class, new Intent().putExtra("type", "setting")
                .putExtra("age", "40").putExtra("height", "170").putExtra("weight", "60"));
        assertEquals(View.GONE, awh.findViewById(R.id.btn_pre).getVisibility());
        pick(awh, R.id.Weight_picker, 2);
        click(awh, R.id.btn_next);
        GuideSettingGoalAct goal = open(GuideSettingGoalAct.class, new Intent().putExtra("type", "target")
                .putExtra("sport", 10000).putExtra("sleep", 480));
        // A negative drag, finger moving left, raises the sleep ruler by 6 ticks, so 480 becomes
        // 540.
        drag(goal.findViewById(R.id.sleep_picker), -6 * 10 * density, 0);
        click(goal, R.id.btn_submit);

        Session session = HitFitApplication.getInstance().getSession();
        assertEquals(Arrays.asList("40", "170", "62", 10000, 540), Arrays.asList(session.getAge(),
                session.getHeight(), session.getWeight(), session.getTargetSteps(), session.getTargetSleep()));
        // In these modes neither screen opens another one.
        assertNull(next(awh));
        assertNull(next(goal));
        String stats = PreferenceUtils.getString(app, TimeUtils.getCurrentDate(), "");
        // Only the sleep edit is counted in today's stats, under ActivityStatBuilder's date key.
        assertTrue(stats, stats.contains("activity_setting_edit_het_sleep") && !stats.contains("het_activity"));
    }

    @Test
    public void theStepRulerKeepsToItsRange() {
        // Turned back off in finally so that later tests don't see the changed WearableManager
        // state.
        WearableManager.getInstance().setAvailable(true);
        try {
            GuideSettingGoalAct goal = open(GuideSettingGoalAct.class, new Intent().putExtra("sport", 25000));
            TextView text = goal.findViewById(R.id.sport_goal);
            // The 25000 from the intent is shown clamped to 20000, the top of the range.
            assertEquals("20000 steps", text.getText().toString());
            drag(goal.findViewById(R.id.sport_picker), -5 * 10 * density, 0);
            // Pushing 5 ticks past the top changes nothing, and 30 ticks down lands on the 4000
            // floor.
            assertEquals("20000 steps", text.getText().toString());
            drag(goal.findViewById(R.id.sport_picker), 30 * 10 * density, 0);
            assertEquals("4000 steps", text.getText().toString());
        } finally {
            WearableManager.getInstance().setAvailable(false);
        }
    }
}
