/*
 * Tests SafeGuard initialization against a local SchoolBackend, whose report URL is passed through
 * a system property. The first init has no cached id and sends a report without device_id. It
 * becomes inited once the server assigns an id, which is written to files/open_id. A second init
 * reads that file at once and reports with the cached id. When the server is down, the report
 * comes back empty and nothing is cached.
 */
package com.tencent.safeguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zennoto.backend.SchoolBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SafeGuardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = new SchoolBackend(new File("stubs/backend"));
        // Points reports at this backend; start returns the base URL the report path is added to.
        System.setProperty("safeguard.report.url", backend.start() + "/safeguard/report");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private void waitReports(int n) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, until n reports have arrived. It then idles 20 more
        // rounds so main-thread callbacks that follow a report can finish.
        for (int i = 0; i < 500 && backend.reports.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void firstInitGetsAnIdFromTheServerAndTheNextReadsTheCache() throws Exception {
        AtomicInteger told = new AtomicInteger();
        SafeGuard first = new SafeGuard(app, "biz-1", "key-1");
        first.setInitedListener(told::incrementAndGet);
        first.init();
        // The id is null right after the first init, since it has to come from the server.
        assertNull(first.getDeviceId());
        waitReports(1);
        assertTrue(first.isInited());
        String id = first.getDeviceId();
        assertTrue(id, id.startsWith("SG"));
        assertEquals(1, told.get());
        assertEquals(id, new String(Files.readAllBytes(new File(app.getFilesDir(), "open_id").toPath())));
        JSONObject report = backend.reports.get(0);
        // A first report carries no device_id, and the app key travels inside the JSON string
        // stored under c.
        assertFalse(report.has("device_id"));
        assertEquals("biz-1", report.getString("bizid"));
        assertEquals("key-1", new JSONObject(report.getString("c")).getString("app_key"));

        SafeGuard second = new SafeGuard(app, "biz-1", "key-1");
        second.setInitedListener(told::incrementAndGet);
        second.init();
        assertTrue(second.isInited());   // from the cache, before any answer
        assertEquals(id, second.getDeviceId());
        assertEquals(2, told.get());
        waitReports(2);
        assertEquals(id, backend.reports.get(1).getString("device_id"));
    }

    @Test
    public void noAnswerLeavesItUninited() throws Exception {
        backend.stop();   // the report URL now points at a closed port
        PausedExecutorService reports = new PausedExecutorService();
        // Routes AsyncTask work to a paused executor, so the report runs only when runAll is
        // called and can be counted.
        ShadowPausedAsyncTask.overrideExecutor(reports);
        SafeGuard sg = new SafeGuard(app, "biz-1", "key-1");
        sg.init();
        assertEquals(1, reports.runAll());   // the report was tried and came back empty
        shadowOf(Looper.getMainLooper()).idle();   // and its empty answer reached the callback
        assertFalse(sg.isInited());
        assertFalse(new File(app.getFilesDir(), "open_id").exists());
    }
}
