/*
 * DataReporter is tested against the loopback ReportServer: getting a uid and checking it, the
 * IMEI it carries, and how a plain report is addressed. The secondary server is used once the
 * primary is down. Each test triggers a reporter call and then reads what reached the servers
 * through sent() or the().
 */
package com.dorlebex.hitfit;

import static com.dorlebex.hitfit.ReportServer.body;
import static com.dorlebex.hitfit.ReportServer.json;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.service.DataReporter;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataReporter reporter = DataReporter.getInstance();

    @Test
    public void aFreshInstallGetsAUidThatTheServerConfirmsAndAnUnknownOneIsRefused() {
        // The phone-state permission and an IMEI are both provided so the reporter can read the
        // device id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        reporter.requestUid();
        RecordedRequest request = server.sent("hitfit_uid").get(0);
        // The IMEI travels twice: in the JSON body and in the imei query parameter.
        assertEquals("356938035643809", json(body(request)).get("Imei").getAsString());
        assertEquals("356938035643809", request.getRequestUrl().queryParameter("imei"));
        Session session = HitFitApplication.getInstance().getSession();
        // The server's first uid, 1001, lands in the session, and IS_LOGIN is written as true.
        assertEquals(1001, session.getUid());
        assertTrue(PreferenceUtils.getBoolean(app, PrefKeys.IS_LOGIN, false));

        // With a uid already held, requestUid sends a single uid check carrying 1001, which the
        // server answers as valid.
        reporter.requestUid();
        assertEquals(1001, json(server.the("hitfit_uidcheck")).get("Uid").getAsInt());
        assertTrue(PreferenceUtils.getBoolean(app, PrefKeys.LOGIN_VALID, false));
        // Uid 5 is outside 1001 to 1001, so the check fails. The default of true makes the
        // assertion pass only if false was actually written.
        session.setUid(5);
        reporter.checkUid();
        assertEquals(2, server.sent("hitfit_uidcheck").size());
        assertFalse(PreferenceUtils.getBoolean(app, PrefKeys.LOGIN_VALID, true));
    }

    @Test
    public void aPhoneWithoutImeiStillAsksForAUid() {
        reporter.requestUid();
        // Without the permission or an IMEI the request is still sent, with an empty Imei field.
        assertEquals("", json(server.the("hitfit_uid")).get("Imei").getAsString());
    }

    @Test
    public void aReportGoesToThePrimaryWithItsNameAndPlatformInTheQuery() {
        reporter.reportMessage("x");
        // The body is the message itself, and the query carries the report name and the package
        // name.
        RecordedRequest request = server.sent("hitfit_report").get(0);
        HttpUrl url = request.getRequestUrl();
        assertEquals("x", body(request));
        assertEquals(18701, url.port());
        assertEquals("hitfit_report", url.queryParameter("name"));
        assertEquals("com.dorlebex.hitfit", url.queryParameter("app"));
    }

    @Test
    public void withThePrimaryDownAReportReachesTheSecondary() {
        // With the primary shut down, the same report is expected on port 18702.
        server.stop(0);
        reporter.reportMessage("x");
        assertEquals(18702, server.sent("hitfit_report").get(0).getRequestUrl().port());
    }
}
