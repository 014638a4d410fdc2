/*
 * Stand-in for the WMPF Service app's "com.tencent.wmpf.comm.provider", to which
 * WMPFClientProvider writes invoke-channel callbacks and events back. It keeps what it receives.
 */
package com.tencent.wmpf.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WMPFCommProvider extends ContentProvider {

    /** Each insert, as "path values". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        received.add(uri.getLastPathSegment() + " " + values);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
