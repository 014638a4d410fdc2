/*
 * Runs a two-way channel between this client and the WMPF process over content providers. Inbound,
 * WMPF inserts into this provider's URIs to run a command, register for an event or signal device
 * activation, deletes to unregister an event, and uses call() for a synchronous command. Outbound,
 * results of asynchronous commands and event notifications go back as inserts into the Cli2WMPF
 * authority through the resolver of WMPFBoot's app context. All work is handed to delegates set by
 * the host, and requests for a delegate that is still null are dropped.
 */
package com.tencent.wmpf.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.wmpf.utils.ExceptionalConsumer;

public abstract class WMPFClientProvider extends ContentProvider {
    /**
     * Inbound URIs are built on this authority; replies and notifications go to Cli2WMPF.AUTHORITY
     * instead.
     */
    public static final String AUTHORITY = "com.tencent.wmpf.cli.provider";
    public static final String SCHEME = "content";

    public interface InvokeChannelConstants {
        interface WMPF2Cli {
            String PATH_INVOKE_CHANNEL = "invokeChannel";
            String PATH_INVOKE_CHANNEL_EVENT = "invokeChannelEvent";

            Uri URI_INVOKE_CHANNEL = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).path(PATH_INVOKE_CHANNEL).build();
            Uri URI_INVOKE_CHANNEL_EVENT = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).path(PATH_INVOKE_CHANNEL_EVENT).build();

            int CODE_INVOKE_CHANNEL = 1;
            int CODE_INVOKE_CHANNEL_EVENT = 2;
        }

        interface Cli2WMPF {
            String AUTHORITY = "com.tencent.wmpf.comm.provider";

            String PATH_CALLBACK_INVOKE_CHANNEL = "callbackInvokeChannel";
            String PATH_NOTIFY_INVOKE_CHANNEL_EVENT = "notifyInvokeChannelEvent";

            Uri URI_CALLBACK_INVOKE_CHANNEL = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).path(PATH_CALLBACK_INVOKE_CHANNEL).build();
            Uri URI_NOTIFY_INVOKE_CHANNEL_EVENT = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).path(PATH_NOTIFY_INVOKE_CHANNEL_EVENT).build();
        }

        /**
         * Keys used in both directions; the invoke id and event id are echoed back so the peer can
         * match each reply or notification to its request.
         */
        interface Key {
            String INVOKE_ID = "__invoke_id__";
            String EVENT_ID = "__event_id__";
            String COMMAND = "command";
            String APP_ID = "appId";
            String CALLBACK_ID = "callbackId";
            String DATA = "data";
            String EVENT = "event";
        }
    }

    public interface DeviceActivatedConstants {

        int CODE_DEVICE_ACTIVATED = 10;
        String PATH_DEVICE_ACTIVATED = "deviceActivated";
        Uri URI_DEVICE_ACTIVATED = new Uri.Builder().scheme(SCHEME)
                .authority(AUTHORITY)
                .path(PATH_DEVICE_ACTIVATED).build();

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // ContentProvider
    private static final UriMatcher gMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Registered once at class load because this authority is fixed and needs no context.
        gMatcher.addURI(AUTHORITY, InvokeChannelConstants.WMPF2Cli.PATH_INVOKE_CHANNEL, InvokeChannelConstants.WMPF2Cli.CODE_INVOKE_CHANNEL);
        gMatcher.addURI(AUTHORITY,
                InvokeChannelConstants.WMPF2Cli.PATH_INVOKE_CHANNEL_EVENT,
                InvokeChannelConstants.WMPF2Cli.CODE_INVOKE_CHANNEL_EVENT);

        gMatcher.addURI(AUTHORITY,
                DeviceActivatedConstants.PATH_DEVICE_ACTIVATED,
                DeviceActivatedConstants.CODE_DEVICE_ACTIVATED);
    }

    /**
     * Both stay null until the host sets them; insert, delete and call then do no work.
     */
    private InvokeChannelDelegate invokeChannelDelegate;
    private DeviceActivatedDelegate deviceActivatedDelegate;

    public void setInvokeChannelDelegate(InvokeChannelDelegate delegate) {
        this.invokeChannelDelegate = delegate;
    }

    public void setDeviceActivatedDelegate(DeviceActivatedDelegate delegate) { this.deviceActivatedDelegate = delegate; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // URIs that match no registered path fall to default and return null.
        int code = gMatcher.match(uri);
        switch (code) {
            case InvokeChannelConstants.WMPF2Cli.CODE_INVOKE_CHANNEL: {
                if (values == null) {
                    return null;
                }
                // The invoke id is not given to the delegate; the lambda below captures it so the
                // reply carries it back.
                String invokeId = values.getAsString(InvokeChannelConstants.Key.INVOKE_ID);
                String command = values.getAsString(InvokeChannelConstants.Key.COMMAND);
                String data = values.getAsString(InvokeChannelConstants.Key.DATA);

                if (invokeChannelDelegate != null) {
                    // Whenever the delegate runs the callback, its string result is sent to the
                    // peer as one insert keyed by this invoke id and command.
                    invokeChannelDelegate.invoke(command, data, ret -> {
                        this.invokeCallback(invokeId, command, ret);
                    });
                }
                break;
            }
            case InvokeChannelConstants.WMPF2Cli.CODE_INVOKE_CHANNEL_EVENT: {
                if (values == null) {
                    return null;
                }
                String eventId = values.getAsString(InvokeChannelConstants.Key.EVENT_ID);
                String event = values.getAsString(InvokeChannelConstants.Key.EVENT);
                if (invokeChannelDelegate != null) {
                    // The event id is passed in the delegate's callbackId position.
                    invokeChannelDelegate.registerEvent(event, eventId);
                }

                break;
            }
            // Activation needs no values; only the delegate's notification is made.
            case DeviceActivatedConstants.CODE_DEVICE_ACTIVATED: {
                if (deviceActivatedDelegate != null)
                    deviceActivatedDelegate.onDeviceActivated();
            }

            default:
                break;
        }
        // insert returns null in every case, so callers cannot learn the outcome from its return
        // value.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int code = gMatcher.match(uri);
        switch (code) {
            case InvokeChannelConstants.WMPF2Cli.CODE_INVOKE_CHANNEL_EVENT: {
                // Expects exactly two selection args, event first and callback id second, the same
                // order registerEvent receives; any other shape is ignored, and delete reports 0
                // either way.
                if (invokeChannelDelegate != null && selectionArgs != null && selectionArgs.length == 2) {
                    invokeChannelDelegate.unregisterEvent(selectionArgs[0], selectionArgs[1]);
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is the command and arg its parameter; a null delegate or empty method
        // returns null instead of a bundle.
        if (invokeChannelDelegate == null || method.isEmpty()) {
            return null;
        }
        String data = invokeChannelDelegate.invokeSync(method, arg);
        Bundle bundle = new Bundle();
        // The delegate's result is returned under Key.DATA, even when it is null.
        bundle.putString(InvokeChannelConstants.Key.DATA, data);
        return bundle;
    }

    /**
     * Sends an asynchronous command result to the peer, keyed by the invoke id it arrived with.
     */
    private void invokeCallback(String invokeId, String command, String data) {
        ContentValues values = new ContentValues();
        values.put(InvokeChannelConstants.Key.INVOKE_ID, invokeId);
        values.put(InvokeChannelConstants.Key.COMMAND, command);
        values.put(InvokeChannelConstants.Key.DATA, data);
        WMPFBoot.getAppContext().getContentResolver().insert(InvokeChannelConstants.Cli2WMPF.URI_CALLBACK_INVOKE_CHANNEL, values);
    }

    /**
     * Static so host code can push an event without a provider instance; it still needs WMPFBoot's
     * app context to reach the resolver.
     */
    public static void notifyInvokeChannelEvent(String eventId, String event, String data) {
        ContentValues values = new ContentValues();
        values.put(InvokeChannelConstants.Key.EVENT_ID, eventId);
        values.put(InvokeChannelConstants.Key.EVENT, event);
        values.put(InvokeChannelConstants.Key.DATA, data);
        WMPFBoot.getAppContext().getContentResolver().insert(InvokeChannelConstants.Cli2WMPF.URI_NOTIFY_INVOKE_CHANNEL_EVENT, values);
    }

    /**
     * Implemented by the host; invoke answers through its callback, while invokeSync answers by
     * return value.
     */
    public interface InvokeChannelDelegate {
        void invoke(String command, String param, ExceptionalConsumer<String, ? extends Exception> callback);

        String invokeSync(String command, String param);

        void registerEvent(String event, String callbackId);

        void unregisterEvent(String event, String callbackId);
    }

    public interface DeviceActivatedDelegate {
        void onDeviceActivated();
    }

}
