/*
 * A JUnit rule that stands up two MockWebServers on fixed loopback ports and stores their base
 * URLs in the app's preferences before each test. Every request is recorded in order and answered
 * by answer() according to its path. The RxJava io scheduler is replaced with a TestScheduler, so
 * nothing the app queues reaches a server until a test calls sent() or the(), or advances the
 * scheduler itself. after() cancels the reporter's periodic upload, restores RxJava's default
 * schedulers and shuts both servers down.
 */
package com.dorlebex.hitfit;

import static org.junit.Assert.assertEquals;

import com.dorlebex.hitfit.service.DataReporter;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helper: the report server on loopback (18701 primary, 18702 secondary), set as the app's
 * API_PRIMARY and API_SECONDARY, answering as stubs/report_server.py does and keeping each report. RxJava's io
 * scheduler is a TestScheduler meanwhile, so the reports leave when sent() runs it.
 */
public class ReportServer extends ExternalResource {
    /**
     * Package-visible so tests can advance virtual time to fire periodic uploads.
     */
    final TestScheduler scheduler = new TestScheduler();
    /**
     * Index 0 is the primary and 1 is the secondary; stop(int) relies on this order.
     */
    private final List<MockWebServer> servers = new ArrayList<>();
    /**
     * Copy-on-write because the dispatcher adds from server threads while test code filters the
     * list.
     */
    private final List<RecordedRequest> reports = new CopyOnWriteArrayList<>();
    /**
     * Last uid handed out; the first uid request answers 1001.
     */
    private int lastUid = 1000;

    @Override
    protected void before() throws IOException {
        // Every request for the io scheduler returns this TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> this.scheduler);
        String[] keys = {PrefKeys.API_PRIMARY, PrefKeys.API_SECONDARY};
        for (int port : new int[]{18701, 18702}) {
            MockWebServer server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    reports.add(request);
                    return new MockResponse().setBody(answer(name(request), body(request)));
                }
            });
            server.start(InetAddress.getLoopbackAddress(), port);
            // The key is picked before the server is added to the list, so port 18701 gets
            // API_PRIMARY and 18702 gets API_SECONDARY.
            PreferenceUtils.putString(RuntimeEnvironment.getApplication(), keys[servers.size()], server.url("/").toString());
            servers.add(server);
        }
    }

    @Override
    protected void after() {
        // The periodic upload is cancelled before the scheduler hook is reset, so no scheduled
        // work is left behind for the next test.
        DataReporter.getInstance().cancelUpload();
        RxJavaPlugins.reset();
        // Both servers are shut down even if a test already stopped one; any IOException is
        // ignored.
        stop(0);
        stop(1);
    }

    /** Stops the primary (0) or the secondary (1). */
    void stop(int server) {
        try {
            servers.get(server).shutdown();
        } catch (IOException ignored) {
        }
    }

    /**
     * Synchronized because dispatcher threads may call it concurrently and it bumps lastUid. A uid
     * check is valid only for 1000 < uid <= lastUid: after one uid request, 1001 is valid and 5 is
     * not. Weather requests echo the City they sent, and any other path answers Result success.
     */
    private synchronized String answer(String name, String body) {
        JsonObject answer = new JsonObject();
        if (name.equals("hitfit_uid")) {
            answer.addProperty("Uid", ++lastUid);
        } else if (name.equals("hitfit_uidcheck")) {
            int uid = json(body).get("Uid").getAsInt();
            answer.addProperty("Valid", uid > 1000 && uid <= lastUid);
        } else if (name.startsWith("hitfit_weather")) {
            answer.add("City", json(body).get("City"));
        } else {
            answer.addProperty("Result", "success");
        }
        return answer.toString();
    }

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    static String name(RecordedRequest request) {
        // Drops the leading slash, so path "/hitfit_report" gives the name "hitfit_report".
        return request.getRequestUrl().encodedPath().substring(1);
    }

    static String body(RecordedRequest request) {
        // Reads a clone so the recorded body stays intact and can be read again by later calls.
        return request.getBody().clone().readUtf8();
    }

    /** Sends what the app has queued, then the reports of that name so far. */
    List<RecordedRequest> sent(String name) {
        // Runs only actions already due at the scheduler's current virtual time; later periodic
        // ones wait for advanceTimeBy.
        scheduler.triggerActions();
        return reports.stream().filter(request -> name(request).equals(name)).collect(Collectors.toList());
    }

    /** The body of the one report of that name. */
    String the(String name) {
        List<RecordedRequest> sent = sent(name);
        // Fails with the report name as the message unless exactly one such report was sent.
        assertEquals(name, 1, sent.size());
        return body(sent.get(0));
    }
}
