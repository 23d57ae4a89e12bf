/*
 * Static helpers drive activities under Robolectric: opening one through its full lifecycle,
 * launching the splash screen and answering its permission request, tapping a view and running
 * what it posts, dragging across a view, and reading the next activity a screen started. click and
 * launch idle the main looper, so posted work such as dialogs or started intents is in place
 * before a test asserts on it.
 */
package com.dorlebex.hitfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfit.startpage.SplashAct;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Test helpers: the user's touches and the screens an activity opens.
 */
final class Screens {
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launches the app as the launcher does, answers its permission request and lets 2 s pass. */
    static SplashAct launch(boolean grantAll) {
        SplashAct splash = open(SplashAct.class, null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The array starts all zeros, which is PERMISSION_GRANTED, so every permission is granted.
        // Only index 2 becomes -1 (PERMISSION_DENIED) when grantAll is false, so at least three
        // permissions must be requested.
        int[] results = new int[request.requestedPermissions.length];
        results[2] = grantAll ? 0 : -1;
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Advances the main looper by 2 s so that delayed posts from the splash screen run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs work the click posted, such as showing a dialog or starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drag(View view, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        // The gesture starts at the view's centre. Down, move and up events are 10 ms apart, and
        // the last two sit at the centre plus (dx, dy).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    static String next(Activity screen) {
        Intent intent = nextIntent(screen);
        // Null when no activity with a component was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The screen that the activity opened next, passing over the system's own requests. */
    static Intent nextIntent(Activity screen) {
        Intent intent;
        do {
            intent = shadowOf(screen).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
