/*
 * Robolectric tests of the main page activity cover three things: the consent dialog on a first
 * visit, the weekly chart drawn from stored step records, and what each button opens. A test that
 * needs the page without the consent dialog first writes the pending-consent preference as false.
 * The chart test inserts rows into ht_sport_base for the current week before opening the page, so
 * the page reads them during setup. Native graphics mode makes drawing into a bitmap produce real
 * pixels, which the test samples by column.
 */
package com.dorlebex.hitfit;

import static com.dorlebex.hitfit.Screens.click;
import static com.dorlebex.hitfit.Screens.nextIntent;
import static com.dorlebex.hitfit.Screens.open;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dorlebex.hitfit.authorization.AuthorizeDialog;
import com.dorlebex.hitfit.authorization.ClearUserDataDialog;
import com.dorlebex.hitfit.authorization.ExportDataDialog;
import com.dorlebex.hitfit.guidsetting.GuideSettingAWHAct;
import com.dorlebex.hitfit.guidsetting.GuideSettingGoalAct;
import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.ui.ActivityChangeDialog;
import com.dorlebex.hitfit.ui.WeeklySportChart;
import com.dorlebex.hitfit.utils.DbHelper;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPageTest {
    /**
     * Application context used for every preference read and write in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstVisitAsksForConsentAndALaterOneDoesNot() {
        // The pending-consent flag has not been written yet here, so opening the page is expected
        // to show AuthorizeDialog.
        open(NewFragmentAct.class, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthorizeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The shown-dialog count is taken after clearing the flag, so the second open must add no
        // dialog for the counts to match.
        PreferenceUtils.putBoolean(app, PrefKeys.AUTHORIZE_DIALOG_PENDING, false);
        int shown = ShadowDialog.getShownDialogs().size();
        open(NewFragmentAct.class, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theWeekDrawsItsStepsAndDots() {
        PreferenceUtils.putBoolean(app, PrefKeys.AUTHORIZE_DIALOG_PENDING, false);
        Calendar day = Calendar.getInstance();
        // Moves the calendar back to this week's Sunday. DAY_OF_WEEK is 1 for Sunday, so on a
        // Wednesday (4) it adds 1 - 4 = -3 days.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        DbHelper.init();
        // One entry per day from Sunday to Saturday, in order. Zero entries insert no row, so only
        // Sunday (12000), Monday (5000) and Saturday (7000) get a row.
        for (int steps : new int[]{12000, 5000, 0, 0, 0, 0, 7000}) {
            if (steps > 0) {
                // Only date and total_steps are filled. The date is the day's millis passed
                // through TimeUtils.formatTime with mode 1.
                DbHelper.dbManager.getWritableDatabase().execSQL("INSERT INTO ht_sport_base (date, total_steps) VALUES (?, ?)",
                        new Object[]{TimeUtils.formatTime(String.valueOf(day.getTimeInMillis()), 1), steps});
            }
            // The calendar advances for every entry, including skipped ones, so each value stays
            // on its own weekday.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        NewFragmentAct page = open(NewFragmentAct.class, null);
        // The activity view's private data array holds one code per day. Here the 12000 day gives
        // 1, the 5000 and 7000 days give 0, and the four days with no row give 2.
        assertArrayEquals(new int[]{1, 0, 2, 2, 2, 2, 0}, ReflectionHelpers.getField(page.findViewById(R.id.activity_view), "data"));

        // The bars rise over 50 frames; the praise icon shows over Sunday's bar (over the goal) only.
        WeeklySportChart chart = page.findViewById(R.id.weekly_chart);
        // Sampled x positions: Sunday's bar at one tenth of the width and Monday's at seven
        // thirtieths; a 300 px wide chart gives x = 30 and x = 70.
        int sunday = chart.getWidth() / 10;
        int monday = chart.getWidth() * 7 / 30;
        // Each draw renders one animation frame. On the first frame the pixel two rows above the
        // bottom is fully transparent, so Sunday's bar has not risen yet.
        Bitmap frame = draw(chart);
        assertEquals(0, Color.alpha(frame.getPixel(sunday, chart.getHeight() - 2)));
        // Together with the first draw this makes 50 frames, enough for the rise to finish.
        for (int i = 1; i < 50; i++) {
            frame = draw(chart);
        }
        // ORing in 0xFF000000 forces full alpha, so only the colour channels are compared with
        // white.
        assertEquals(Color.WHITE, frame.getPixel(sunday, chart.getHeight() - 2) | 0xFF000000);
        // Exactly 24 strongly green pixels in Sunday's column and none in Monday's, which is below
        // the goal.
        assertEquals(24, greenPixels(frame, sunday));
        assertEquals(0, greenPixels(frame, monday));
    }

    /**
     * Counts pixels in column x whose green channel beats both red and blue by more than 40. (10,
     * 200, 10) counts; (150, 180, 150) does not, because 180 is not above 190.
     */
    private static int greenPixels(Bitmap frame, int x) {
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            int pixel = frame.getPixel(x, y);
            count += Color.green(pixel) > Color.red(pixel) + 40 && Color.green(pixel) > Color.blue(pixel) + 40 ? 1 : 0;
        }
        return count;
    }

    private static Bitmap draw(WeeklySportChart chart) {
        // A fresh ARGB_8888 bitmap of the chart's own size for each frame, so no earlier frame's
        // pixels remain.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void eachButtonOpensItsScreenOrDialogWithTheSessionsValues() {
        PreferenceUtils.putBoolean(app, PrefKeys.AUTHORIZE_DIALOG_PENDING, false);
        // The session is filled before the page opens, so the buttons read these values.
        Session session = HitFitApplication.getInstance().getSession();
        session.setAge("30");
        session.setHeight("180");
        session.setWeight("75");
        session.setTargetSteps(8000);
        NewFragmentAct page = open(NewFragmentAct.class, null);
        click(page, R.id.btn_profile);
        Intent profile = nextIntent(page);
        assertEquals(GuideSettingAWHAct.class.getName(), profile.getComponent().getClassName());
        // The four extras are joined with spaces so that a single assertion checks type, age,
        // height and weight.
        assertEquals("setting 30 180 75", profile.getStringExtra("type") + " " + profile.getStringExtra("age") + " "
                + profile.getStringExtra("height") + " " + profile.getStringExtra("weight"));
        click(page, R.id.btn_goals);
        Intent goals = nextIntent(page);
        assertEquals(GuideSettingGoalAct.class.getName(), goals.getComponent().getClassName());
        // sport carries the 8000 target. The sleep value is 480, and the 0 default would make the
        // assertion fail if the extra were absent.
        assertEquals("target 8000 480", goals.getStringExtra("type") + " " + goals.getIntExtra("sport", 0) + " "
                + goals.getIntExtra("sleep", 0));
        click(page, R.id.btn_export);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExportDataDialog);
        click(page, R.id.btn_clear);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ClearUserDataDialog);
        // Tapping the activity view shows ActivityChangeDialog.
        click(page, R.id.activity_view);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActivityChangeDialog);
        // A second dialog is shown directly so that its pop-in animation on the tv view can be
        // driven by hand. Started at time 0, by 200 ms the transform matrix is back to the
        // identity, with no scale or offset left.
        ActivityChangeDialog dialog = new ActivityChangeDialog(page);
        dialog.show();
        Animation popIn = dialog.findViewById(R.id.tv).getAnimation();
        Transformation end = new Transformation();
        popIn.setStartTime(0);
        popIn.getTransformation(200, end);
        assertTrue(end.getMatrix().isIdentity());
    }
}
