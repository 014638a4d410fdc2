/*
 * Robolectric tests that drive the client-side content providers through the application's
 * ContentResolver and check what reaches their delegates and what the WMPFCommProvider receives.
 * register() builds every provider before each test and attaches delegates that log each call into
 * the shared seen list. The tests then assert on two records in order: seen for the delegate side,
 * and wmpf.received for what the client provider passed on. The export provider's delegate also
 * keeps its collection state in seen, as "add <appId>" entries.
 */
package com.tencent.wmpf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.wmpf.app.WMPFClientExportProvider.ProviderConstants;
import com.tencent.wmpf.app.WMPFClientProvider.InvokeChannelConstants;
import com.tencent.wmpf.cli.model.WxaItem;
import com.tencent.wmpf.host.WMPFCommProvider;
import com.tencent.wmpf.utils.ExceptionalConsumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * The Robolectric application for this test, whose resolver reaches every provider built in
     * register().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Delegate calls in the order they happen; the export delegate also reads and writes its "add
     * <appId>" entries here.
     */
    private final List<String> seen = new ArrayList<>();
    private ContentResolver resolver;
    private WMPFCommProvider wmpf;
    private Uri collection;

    @Before
    public void register() {
        WMPFBoot.init(app);
        resolver = app.getContentResolver();
        // Built under the Cli2WMPF authority so that calls the client provider makes toward WMPF
        // land here; assertReceived inspects its received list.
        wmpf = Robolectric.buildContentProvider(WMPFCommProvider.class).create(InvokeChannelConstants.Cli2WMPF.AUTHORITY).get();
        LibraryExample.ClientProvider client = Robolectric.buildContentProvider(LibraryExample.ClientProvider.class).create(WMPFClientProvider.AUTHORITY).get();
        client.setInvokeChannelDelegate(new WMPFClientProvider.InvokeChannelDelegate() {
            // Answers at once through the callback with "done:" plus the param, so param "{}"
            // reaches WMPF as "data=done:{}"; a checked failure from the callback is rethrown
            // unchecked because invoke declares none.
            @Override public void invoke(String command, String param, ExceptionalConsumer<String, ? extends Exception> cb) {
                seen.add("invoke " + command);
                try { cb.accept("done:" + param); } catch (Exception e) { throw new RuntimeException(e); }
            }
            // A resolver call with method "ping" and arg "1" yields "ping=1" under the DATA key.
            @Override public String invokeSync(String command, String param) { return command + "=" + param; }
            @Override public void registerEvent(String event, String id) { seen.add("register " + event + "#" + id); }
            @Override public void unregisterEvent(String event, String id) { seen.add("unregister " + event + "#" + id); }
        });
        client.setDeviceActivatedDelegate(() -> seen.add("activated"));
        // The authority is the package name plus AUTHORITY_SUFFIX, the same one the collection URI
        // uses, so the collection queries in the tests reach this instance.
        LibraryExample.ExportProvider export = Robolectric.buildContentProvider(LibraryExample.ExportProvider.class)
                .create(app.getPackageName() + WMPFClientExportProvider.AUTHORITY_SUFFIX).get();
        export.setLogicDelegate(new WMPFClientExportProvider.ProviderLogicDelegate() {
            @Override public boolean isCustomCollectionSupport() { return true; }
            // Added state is just membership of "add <appId>" in seen; ArrayList.add always
            // returns true, and remove returns whether an entry was there.
            @Override public boolean isCollectionAddedByAppId(String appId) { return seen.contains("add " + appId); }
            @Override public boolean onCollectionAddRequested(String appId, WxaItem item) { return seen.add("add " + appId); }
            @Override public boolean onCollectionRemoveRequested(String appId) { return seen.remove("add " + appId); }
        });
        collection = Uri.parse("content://" + app.getPackageName() + WMPFClientExportProvider.AUTHORITY_SUFFIX
                + "/" + ProviderConstants.TABLE_COLLECTION_OP);
    }

    @Test
    public void clientProviderAnswersInvokesEventsAndTheActivatedNotice() {
        // An insert carrying an invoke id, command and data is routed to the invoke delegate, and
        // its callback result travels to WMPF as received entry 0.
        ContentValues v = new ContentValues();
        v.put(InvokeChannelConstants.Key.INVOKE_ID, "7");
        v.put(InvokeChannelConstants.Key.COMMAND, "getSn");
        v.put(InvokeChannelConstants.Key.DATA, "{}");
        resolver.insert(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL, v);
        assertEquals(List.of("invoke getSn"), seen);
        assertReceived(0, "callbackInvokeChannel", "__invoke_id__=7", "command=getSn", "data=done:{}");

        // The call method is the command and the arg is the param; the synchronous answer comes
        // back in the Bundle.
        Bundle sync = resolver.call(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL, "ping", "1", null);
        assertEquals("ping=1", sync.getString(InvokeChannelConstants.Key.DATA));

        // Registering an event takes both EVENT_ID and EVENT. notifyInvokeChannelEvent then
        // forwards the event to WMPF as received entry 1.
        ContentValues e = new ContentValues();
        e.put(InvokeChannelConstants.Key.EVENT_ID, "cb-1");
        e.put(InvokeChannelConstants.Key.EVENT, "onCallEnd");
        resolver.insert(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL_EVENT, e);
        WMPFClientProvider.notifyInvokeChannelEvent("cb-1", "onCallEnd", "{}");
        assertReceived(1, "notifyInvokeChannelEvent", "__event_id__=cb-1", "event=onCallEnd", "data={}");
        // Unregistering passes the selection args as {event, id}, in that order.
        resolver.delete(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL_EVENT, null, new String[] {"onCallEnd", "cb-1"});
        resolver.insert(WMPFClientProvider.DeviceActivatedConstants.URI_DEVICE_ACTIVATED, new ContentValues());
        assertEquals(List.of("invoke getSn", "register onCallEnd#cb-1", "unregister onCallEnd#cb-1", "activated"), seen);

        // missing values and unknown uris reach no delegate and nothing reaches WMPF
        resolver.insert(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL_EVENT, null);
        // A path the provider does not match.
        resolver.insert(Uri.parse("content://" + WMPFClientProvider.AUTHORITY + "/nothing"), new ContentValues());
        // Only one selection arg where unregistering needs two.
        resolver.delete(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL_EVENT, null, new String[] {"only-one"});
        // The counts are unchanged from the four delegate calls and the two WMPF deliveries above,
        // so none of the three bad requests got through.
        assertEquals(4, seen.size());
        assertEquals(2, wmpf.received.size());
    }

    /**
     * Checks that the received entry begins with the path and a space, then holds each value as a
     * substring; the whole entry is the failure message.
     */
    private void assertReceived(int index, String path, String... values) {
        String got = wmpf.received.get(index);
        assertTrue(got, got.startsWith(path + " "));
        for (String value : values) assertTrue(got, got.contains(value));
    }

    @Test
    public void exportProviderAnswersSupportAddAndRemove() {
        // The support projection, without selection args, reports 1 because the delegate says
        // custom collections are supported.
        assertEquals(1, LibraryExample.first(resolver.query(collection, new String[] {ProviderConstants.Collection.PROJECTION_RET_SUPPORT}, null, null, null)));
        ContentValues add = new ContentValues();
        add.put(ProviderConstants.Collection.CONTENT_KEY_APPID, "wx1");
        // With only an appId and no ADDED value, the update reports 0 rows.
        assertEquals(0, resolver.update(collection, add, null, null));   // no "added" value
        add.put(ProviderConstants.Collection.CONTENT_KEY_ADDED, true);
        // ADDED true goes to onCollectionAddRequested, and the following added query reads it back
        // as 1.
        assertEquals(1, resolver.update(collection, add, null, null));
        assertEquals(1, added("wx1"));
        // ADDED false goes to onCollectionRemoveRequested, which removes the entry, so the next
        // added query reads 0.
        add.put(ProviderConstants.Collection.CONTENT_KEY_ADDED, false);
        assertEquals(1, resolver.update(collection, add, null, null));
        assertEquals(0, added("wx1"));

        // Each of these gets null: no projection, an ADDED projection without an appId, an empty
        // appId, and a path other than TABLE_COLLECTION_OP.
        assertNull(resolver.query(collection, null, null, null, null));
        assertNull(resolver.query(collection, new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED}, null, null, null));
        assertNull(resolver.query(collection, new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED}, null, new String[] {""}, null));
        assertNull(resolver.query(Uri.parse("content://" + app.getPackageName() + WMPFClientExportProvider.AUTHORITY_SUFFIX + "/OTHER"),
                new String[] {ProviderConstants.Collection.PROJECTION_RET_SUPPORT}, null, null, null));
    }

    /**
     * Asks for the ADDED projection with the appId as the only selection arg.
     */
    private int added(String appId) {
        return LibraryExample.first(resolver.query(collection, new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED}, null, new String[] {appId}, null));
    }
}
