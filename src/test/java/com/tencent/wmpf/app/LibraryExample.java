/*
 * Runs the library's caller side once under Robolectric and prints what each piece does. run goes
 * in a fixed order. First come two SafeGuard inits against a local backend, then WMPFBoot setup,
 * the client provider's invoke channel and the export provider's collection table. Next are a sync
 * PING before and after activation, and then WMPFInfo versions and a uid-to-package lookup once
 * TestHost installs the WMPF package. main runs it through JUnitCore and exits with 1 if it
 * failed, 0 otherwise.
 */
package com.tencent.wmpf.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.tencent.safeguard.SafeGuard;
import com.tencent.wmpf.app.WMPFClientExportProvider.ProviderConstants;
import com.tencent.wmpf.app.WMPFClientProvider.InvokeChannelConstants;
import com.tencent.wmpf.cli.api.WMPF;
import com.tencent.wmpf.cli.api.WMPFApiException;
import com.tencent.wmpf.cli.model.WMPFDevice;
import com.tencent.wmpf.cli.model.WxaItem;
import com.tencent.wmpf.cli.model.protocol.WMPFPingRequest;
import com.tencent.wmpf.cli.model.protocol.WMPFSyncInvokeImplStub;
import com.tencent.wmpf.cli.task.pb.WMPFIPCInvoker;
import com.tencent.wmpf.host.WMPFCommProvider;
import com.tencent.wmpf.utils.ExceptionalConsumer;
import com.zennoto.backend.SchoolBackend;
import com.zennoto.videophone.TestHost;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The caller's part for the library pieces no program calls: SafeGuard, the two providers, the sync
 * invoke, WMPFInfo and WMPFService.uidToPkgName, run under Robolectric and printed. Not a test: surefire leaves it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    public static void main(String[] args) {
        // Each failure's stack trace is printed, so the output shows why the example stopped.
        Result r = new JUnitCore().run(LibraryExample.class);
        r.getFailures().forEach(f -> System.out.println("example failed: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * Overrides onCreate to return true without running the parent's version.
     */
    public static class ClientProvider extends WMPFClientProvider {
        @Override public boolean onCreate() { return true; }
    }

    public static class ExportProvider extends WMPFClientExportProvider {
        @Override public boolean onCreate() { return true; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        safeGuard();
        // Runs before the two providers are exercised; syncInvoke later calls init again, this
        // time with a device.
        WMPFBoot.init(app);
        clientProvider();
        exportProvider();
        syncInvoke();
        // The WMPF package is installed only after the sync invoke, just before the version and
        // uid lookups.
        TestHost.installWmpfPackage(app);
        System.out.println("WMPFInfo: client " + WMPFInfo.getClientVersion() + " (" + WMPFInfo.getClientVersionName()
                + "), WMPF SDK " + WMPFInfo.getWMPFVersion());
        System.out.println("WMPFService.uidToPkgName(10123) = " + WMPFService.uidToPkgName(10123, app));
    }

    private void safeGuard() throws Exception {
        SchoolBackend server = new SchoolBackend(new File("stubs/backend"));
        System.setProperty("safeguard.report.url", server.start() + "/safeguard/report");
        // Round 1 has no open_id file and waits for the server to assign an id. Round 2 finds the
        // file written in round 1, so cached is true.
        for (int round = 1; round <= 2; round++) {
            SafeGuard sg = new SafeGuard(app, "kiosk", "demo-key");
            boolean cached = new File(app.getFilesDir(), "open_id").exists();
            sg.init();
            // Waits up to about ten seconds for this round's report to reach the server and for
            // the instance to become inited.
            for (int i = 0; i < 500 && (server.reports.size() < round || !sg.isInited()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more idle lets any callback queued after the last check run before printing.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SafeGuard init " + round + ": device id " + sg.getDeviceId()
                    + (cached ? " read from files/open_id" : " assigned by the report server")
                    + "; report sent: " + server.reports.get(round - 1));
        }
        server.stop();
    }

    /** WMPFIPCInvoker.invokeSync with PING, before and after the device is activated. */
    private void syncInvoke() throws Exception {
        // Binding comes before the device init and both pings.
        TestHost.bindWmpf(app);
        WMPFBoot.init(app, new WMPFDevice("wx1d2c3b4a5f6e7d8c", 1001, 2, "ZN-KIOSK-001", "sig"));
        System.out.println("sync invoke PING before activation -> " + ping());
        // Activation runs off the main thread, like the pings, and its return value is ignored.
        TestHost.offMain(() -> { WMPF.getInstance().getDeviceApi().activateDevice(); return null; });
        System.out.println("sync invoke PING after activation -> " + ping());
    }

    private static String ping() throws Exception {
        return TestHost.offMain(() -> {
            try {
                // An answer is printed as is. A WMPFApiException becomes a refused line with its
                // message instead of stopping the example.
                return "answer " + WMPFIPCInvoker.invokeSync(WMPFSyncInvokeImplStub.PING, new WMPFPingRequest());
            } catch (WMPFApiException e) {
                return "refused: " + e.getMessage();
            }
        });
    }

    private void clientProvider() {
        ContentResolver resolver = app.getContentResolver();
        // A WMPFCommProvider is created under the Cli2WMPF authority, and the lines below print
        // what it received.
        WMPFCommProvider wmpf = Robolectric.buildContentProvider(WMPFCommProvider.class)
                .create(InvokeChannelConstants.Cli2WMPF.AUTHORITY).get();
        ClientProvider client = Robolectric.buildContentProvider(ClientProvider.class).create(WMPFClientProvider.AUTHORITY).get();
        Set<String> events = new LinkedHashSet<>();
        // The delegate answers for the client provider. invoke replies with fixed JSON holding the
        // command, invokeSync echoes the param, and events are kept as event#id strings.
        client.setInvokeChannelDelegate(new WMPFClientProvider.InvokeChannelDelegate() {
            @Override public void invoke(String command, String param, ExceptionalConsumer<String, ? extends Exception> cb) {
                // accept may throw a checked exception, which is wrapped so the delegate method
                // need not declare it.
                try { cb.accept("{\"sn\":\"ZN-KIOSK-001\",\"command\":\"" + command + "\"}"); } catch (Exception e) { throw new RuntimeException(e); }
            }
            @Override public String invokeSync(String command, String param) { return "{\"echo\":\"" + param + "\"}"; }
            @Override public void registerEvent(String event, String id) { events.add(event + "#" + id); }
            @Override public void unregisterEvent(String event, String id) { events.remove(event + "#" + id); }
        });
        client.setDeviceActivatedDelegate(() -> System.out.println("WMPFClientProvider: told the device is activated"));

        ContentValues v = new ContentValues();
        v.put(InvokeChannelConstants.Key.INVOKE_ID, "42");
        v.put(InvokeChannelConstants.Key.COMMAND, "getDeviceSn");
        v.put(InvokeChannelConstants.Key.DATA, "{}");
        // An insert into the WMPF2Cli invoke channel with an id, command and data starts an
        // invoke. The line below prints the first thing WMPF's provider received.
        resolver.insert(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL, v);
        System.out.println("WMPFClientProvider: invoke getDeviceSn -> WMPF's provider got: " + wmpf.received.get(0));
        System.out.println("WMPFClientProvider: sync call ping -> "
                + resolver.call(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL, "ping", "hello", null)
                .getString(InvokeChannelConstants.Key.DATA));
        ContentValues e = new ContentValues();
        e.put(InvokeChannelConstants.Key.EVENT_ID, "cb-1");
        e.put(InvokeChannelConstants.Key.EVENT, "onCallEnd");
        // Registers onCallEnd under id cb-1, so events then holds onCallEnd#cb-1.
        resolver.insert(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL_EVENT, e);
        System.out.println("WMPFClientProvider: events registered " + events);
        WMPFClientProvider.notifyInvokeChannelEvent("cb-1", "onCallEnd", "{\"callId\":\"C1\"}");
        System.out.println("WMPFClientProvider: event notice -> WMPF's provider got: " + wmpf.received.get(1));
        // Unregisters with selection arguments in event, id order; the set printed next shows the
        // result.
        resolver.delete(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL_EVENT, null, new String[] {"onCallEnd", "cb-1"});
        System.out.println("WMPFClientProvider: after unregister " + events);
        // An empty insert on the device-activated URI is expected to reach the delegate set above,
        // which prints a line.
        resolver.insert(WMPFClientProvider.DeviceActivatedConstants.URI_DEVICE_ACTIVATED, new ContentValues());
    }

    private void exportProvider() {
        ContentResolver resolver = app.getContentResolver();
        // The export authority is the package name plus a fixed suffix, so it differs per app.
        String authority = app.getPackageName() + WMPFClientExportProvider.AUTHORITY_SUFFIX;
        ExportProvider export = Robolectric.buildContentProvider(ExportProvider.class).create(authority).get();
        Set<String> collected = new LinkedHashSet<>();
        // Collections live in a local set: adding an app id already present returns false, and so
        // does removing one that is absent.
        export.setLogicDelegate(new WMPFClientExportProvider.ProviderLogicDelegate() {
            @Override public boolean isCustomCollectionSupport() { return true; }
            @Override public boolean isCollectionAddedByAppId(String appId) { return collected.contains(appId); }
            @Override public boolean onCollectionAddRequested(String appId, WxaItem item) { return collected.add(appId); }
            @Override public boolean onCollectionRemoveRequested(String appId) { return collected.remove(appId); }
        });
        Uri uri = Uri.parse("content://" + authority + "/" + ProviderConstants.TABLE_COLLECTION_OP);
        System.out.println("WMPFClientExportProvider: collection supported = "
                + first(resolver.query(uri, new String[] {ProviderConstants.Collection.PROJECTION_RET_SUPPORT}, null, null, null)));
        ContentValues add = new ContentValues();
        add.put(ProviderConstants.Collection.CONTENT_KEY_APPID, "wxa0b1c2d3e4f5a6b7");
        add.put(ProviderConstants.Collection.CONTENT_KEY_APP_NAME, "亲情通话");
        add.put(ProviderConstants.Collection.CONTENT_KEY_ADDED, true);
        // Setting added to true requests an add for the app id, and the follow-up query reads the
        // added flag for that same id.
        System.out.println("WMPFClientExportProvider: add -> " + resolver.update(uri, add, null, null) + ", added = "
                + first(resolver.query(uri, new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED}, null,
                new String[] {"wxa0b1c2d3e4f5a6b7"}, null)));
        // The same values with added set to false request removal of that app id.
        add.put(ProviderConstants.Collection.CONTENT_KEY_ADDED, false);
        System.out.println("WMPFClientExportProvider: remove -> " + resolver.update(uri, add, null, null) + ", added = "
                + first(resolver.query(uri, new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED}, null,
                new String[] {"wxa0b1c2d3e4f5a6b7"}, null)));
    }

    /**
     * Reads the int in the first column of the first row and closes the cursor on every path.
     */
    static int first(Cursor c) {
        try (Cursor cursor = c) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
