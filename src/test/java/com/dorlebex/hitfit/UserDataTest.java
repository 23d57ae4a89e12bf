/*
 * Tests of the consent and user-data dialogs, each hosted by a plain activity, with the loopback
 * ReportServer recording what they send. They cover agreeing or refusing in AuthorizeDialog, which
 * page its web view loads for each locale and network country, exporting records, devices and
 * profile to one file, and clearing user data. Taps go through tap(), which returns whatever
 * dialog is newest afterwards, so a test can follow a chain of dialogs.
 */
package com.dorlebex.hitfit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorlebex.hitfit.authorization.AuthorizeDialog;
import com.dorlebex.hitfit.authorization.ClearUserDataDialog;
import com.dorlebex.hitfit.authorization.ConfirmAuthorizeDialog;
import com.dorlebex.hitfit.authorization.ExportDataDialog;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.DbHelper;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built during setup so every dialog has a running activity to attach to.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private static <T extends Dialog> T show(T dialog) {
        dialog.show();
        return dialog;
    }

    /**
     * Returns the latest dialog, which is a new one if the tap opened one and otherwise may be the
     * same dialog.
     */
    private static Dialog tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads with a default of true, so asserting false passes only when false was actually
     * written.
     */
    private boolean pref(String key) {
        return PreferenceUtils.getBoolean(app, key, true);
    }

    @Test
    public void agreeingStoresTheConsentAndAsksForAUid() {
        AuthorizeDialog dialog = show(new AuthorizeDialog(host, R.style.AuthorizationDialog));
        // Agreeing closes the dialog, stores consent, clears the pending flag and sends one uid
        // request.
        tap(dialog, R.id.rly_authorizeAgree);
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceUtils.getBoolean(app, PrefKeys.PRIVACY_AUTHORIZED, false));
        assertFalse(pref(PrefKeys.AUTHORIZE_DIALOG_PENDING));
        assertEquals(1, server.sent("hitfit_uid").size());
    }

    @Test
    public void refusingAsksAgainThenStoresBothFalse() {
        // Refusing opens ConfirmAuthorizeDialog and leaves the pending flag true.
        Dialog confirm = tap(show(new AuthorizeDialog(host, R.style.AuthorizationDialog)), R.id.rly_authorizeDisgree);
        assertTrue(confirm instanceof ConfirmAuthorizeDialog && confirm.isShowing());
        assertTrue(pref(PrefKeys.AUTHORIZE_DIALOG_PENDING));
        // rly_reAuthorize brings back AuthorizeDialog.
        Dialog again = tap(confirm, R.id.rly_reAuthorize);
        assertTrue(again instanceof AuthorizeDialog && again.isShowing());
        // Refusing again and tapping rly_know writes both flags false, and no uid request is sent.
        tap(tap(again, R.id.rly_authorizeDisgree), R.id.rly_know);
        assertFalse(pref(PrefKeys.PRIVACY_AUTHORIZED) || pref(PrefKeys.AUTHORIZE_DIALOG_PENDING));
        assertTrue(server.sent("hitfit_uid").isEmpty());
    }

    @Test
    public void theConsentPageIsBundledUnlessACountryIsKnown() throws Exception {
        // The default locale is saved and restored in finally, so later tests run with the
        // original locale.
        Locale locale = Locale.getDefault();
        try {
            // The default locale gets the bundled authorization page, and a Russian locale gets
            // its own bundled page.
            assertEquals("file:///android_asset/html/authorization.html", page());
            Locale.setDefault(new Locale("ru", "RU"));
            assertEquals("file:///android_asset/html/ru.html", page());
            // Opening the asset fails with an exception if the page is not bundled, so the test
            // also checks that the file exists.
            app.getAssets().open("html/ru.html").close();
            Locale.setDefault(new Locale("el"));
            assertEquals("file:///android_asset/html/el.html", page());
            app.getAssets().open("html/el.html").close();
            // Once a network country is known, the page comes from the remote privacy site instead
            // of the bundle.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gr");
            assertEquals("http://privacy.example/privacy/app/el.html", page());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Each call shows a fresh AuthorizeDialog so it picks up the current locale and country, then
     * reads its web view's URL.
     */
    private String page() {
        AuthorizeDialog dialog = show(new AuthorizeDialog(host, R.style.AuthorizationDialog));
        return ((WebView) dialog.findViewById(R.id.webView_authorization)).getUrl();
    }

    @Test
    public void exportWritesTheRecordsTheDevicesAndTheProfileToOneFile() throws Exception {
        Session session = HitFitApplication.getInstance().getSession();
        session.setAge("33");
        HitFitApplication.getInstance().setSession(session);
        DbHelper.init();
        // Two records for device d1, with the device row below; the export keeps their insertion
        // order in the sports array.
        DbHelper.dbManager.getWritableDatabase().execSQL("INSERT INTO ht_sport_base (device_id, date, total_steps)"
                + " VALUES ('d1', '2026-01-01', 4000), ('d1', '2026-01-02', 5000)");
        DbHelper.dbManager.getWritableDatabase().execSQL("INSERT INTO ht_device VALUES ('d1', 'A1_3.2')");
        tap(show(new ExportDataDialog(host, R.style.AuthorizationDialog)), R.id.rly_yes);

        // Exactly one file in the app's external files directory, holding the sports, devices and
        // profile as one JSON object.
        File[] files = app.getExternalFilesDir(null).listFiles();
        assertEquals(1, files.length);
        JsonObject data = ReportServer.json(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        assertEquals(5000, data.getAsJsonArray("sports").get(1).getAsJsonObject().get("total_steps").getAsInt());
        assertEquals("A1_3.2", data.getAsJsonArray("devices").get(0).getAsJsonObject().get("firmware_version").getAsString());
        assertEquals("33", data.getAsJsonObject("profile").get("age").getAsString());
    }

    @Test
    public void clearingReportsTheUidThenDropsItAndTheConsent() {
        Session session = HitFitApplication.getInstance().getSession();
        session.setUid(7);
        HitFitApplication.getInstance().setSession(session);
        PreferenceUtils.putBoolean(app, PrefKeys.PRIVACY_AUTHORIZED, true);
        // Yes on the clear dialog sends hitfit_clearall with uid 7, then stores the session with
        // uid 0 and consent false.
        tap(show(new ClearUserDataDialog(host, R.style.AuthorizationDialog)), R.id.rly_yes);
        assertEquals(7, ReportServer.json(server.the("hitfit_clearall")).get("Uid").getAsInt());
        // The session is read back from its stored JSON rather than from memory, to check what was
        // persisted.
        Session stored = new Gson().fromJson(PreferenceUtils.getString(app, PrefKeys.SESSION, null), Session.class);
        assertEquals(0, stored.getUid());
        assertFalse(pref(PrefKeys.PRIVACY_AUTHORIZED));
    }

    @Test
    public void noOnEitherDialogChangesNothing() {
        Session session = HitFitApplication.getInstance().getSession();
        session.setUid(7);
        // No on both dialogs: the clear dialog closes, the uid stays 7, nothing is reported, and
        // no export file is written.
        ClearUserDataDialog clear = show(new ClearUserDataDialog(host, R.style.AuthorizationDialog));
        tap(clear, R.id.rly_no);
        tap(show(new ExportDataDialog(host, R.style.AuthorizationDialog)), R.id.rly_no);
        assertFalse(clear.isShowing());
        assertEquals(7, session.getUid());
        assertTrue(server.sent("hitfit_clearall").isEmpty());
        assertEquals(0, app.getExternalFilesDir(null).listFiles().length);
    }
}
