package com.tencent.wmpf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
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

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    private ContentResolver resolver;
    private WMPFCommProvider wmpf;
    private Uri collection;

    @Before
    public void register() {
        WMPFBoot.init(app);
        resolver = app.getContentResolver();
        wmpf = Robolectric.buildContentProvider(WMPFCommProvider.class).create(InvokeChannelConstants.Cli2WMPF.AUTHORITY).get();
        LibraryExample.ClientProvider client = Robolectric.buildContentProvider(LibraryExample.ClientProvider.class).create(WMPFClientProvider.AUTHORITY).get();
        client.setInvokeChannelDelegate(new WMPFClientProvider.InvokeChannelDelegate() {
            @Override public void invoke(String command, String param, ExceptionalConsumer<String, ? extends Exception> cb) {
                seen.add("invoke " + command);
                try { cb.accept("done:" + param); } catch (Exception e) { throw new RuntimeException(e); }
            }
            @Override public String invokeSync(String command, String param) { return command + "=" + param; }
            @Override public void registerEvent(String event, String id) { seen.add("register " + event); }
            @Override public void unregisterEvent(String event, String id) { seen.add("unregister " + event); }
        });
        LibraryExample.ExportProvider export = Robolectric.buildContentProvider(LibraryExample.ExportProvider.class)
                .create(app.getPackageName() + WMPFClientExportProvider.AUTHORITY_SUFFIX).get();
        export.setLogicDelegate(new WMPFClientExportProvider.ProviderLogicDelegate() {
            @Override public boolean isCustomCollectionSupport() { return true; }
            @Override public boolean isCollectionAddedByAppId(String appId) { return seen.contains("add " + appId); }
            @Override public boolean onCollectionAddRequested(String appId, WxaItem item) { return seen.add("add " + appId); }
            @Override public boolean onCollectionRemoveRequested(String appId) { return seen.remove("add " + appId); }
        });
        collection = Uri.parse("content://" + app.getPackageName() + WMPFClientExportProvider.AUTHORITY_SUFFIX
                + "/" + ProviderConstants.TABLE_COLLECTION_OP);
    }

    @Test
    public void invokeChannelAnswersLandInWmpf() {
        ContentValues v = new ContentValues();
        v.put(InvokeChannelConstants.Key.INVOKE_ID, "7");
        v.put(InvokeChannelConstants.Key.COMMAND, "getSn");
        v.put(InvokeChannelConstants.Key.DATA, "{}");
        resolver.insert(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL, v);
        assertEquals(1, wmpf.received.size());
        assertTrue(wmpf.received.get(0), wmpf.received.get(0).startsWith("callbackInvokeChannel "));
        assertTrue(wmpf.received.get(0).contains("data=done:{}"));

        Bundle sync = resolver.call(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL, "ping", "1", null);
        assertEquals("ping=1", sync.getString(InvokeChannelConstants.Key.DATA));
    }

    @Test
    public void refusalsOfMissingValuesAndUnknownUris() {
        assertNull(resolver.insert(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL_EVENT, null));
        resolver.insert(Uri.parse("content://" + WMPFClientProvider.AUTHORITY + "/nothing"), new ContentValues());
        resolver.delete(InvokeChannelConstants.WMPF2Cli.URI_INVOKE_CHANNEL_EVENT, null, new String[] {"only-one"});
        assertTrue(seen.isEmpty());
        assertTrue(wmpf.received.isEmpty());

        assertNull(resolver.query(collection, null, null, null, null));
        assertNull(resolver.query(collection, new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED}, null, null, null));
        assertNull(resolver.query(collection, new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED}, null, new String[] {""}, null));
        assertNull(resolver.query(Uri.parse("content://" + app.getPackageName() + WMPFClientExportProvider.AUTHORITY_SUFFIX + "/OTHER"),
                new String[] {ProviderConstants.Collection.PROJECTION_RET_SUPPORT}, null, null, null));
        ContentValues noAdded = new ContentValues();
        noAdded.put(ProviderConstants.Collection.CONTENT_KEY_APPID, "wx1");
        assertEquals(0, resolver.update(collection, noAdded, null, null));

        ContentValues add = new ContentValues(noAdded);
        add.put(ProviderConstants.Collection.CONTENT_KEY_ADDED, true);
        assertEquals(1, resolver.update(collection, add, null, null));
        try (Cursor c = resolver.query(collection, new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED}, null, new String[] {"wx1"}, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
