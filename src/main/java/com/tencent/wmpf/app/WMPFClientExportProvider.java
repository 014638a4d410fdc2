/*
 * Exposes a content provider through which other apps ask whether an app is in the collection list
 * and add or remove it, with every decision handed to a ProviderLogicDelegate set by the host. The
 * URI matcher is filled lazily on the first query or update, using the host package name plus
 * AUTHORITY_SUFFIX as authority, so WMPFBoot must already hold an app context by then. Queries
 * choose their answer by the first projection column and return a one-row cursor holding 1 or 0.
 * Updates read an app id and an added flag from ContentValues and return 1 only when the delegate
 * accepts the add or remove. insert, delete and getType do nothing.
 */
package com.tencent.wmpf.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.wmpf.cli.model.WxaItem;

public abstract class WMPFClientExportProvider extends ContentProvider {
    /**
     * Keys and column names shared with callers: query branches on projection[0] against the
     * PROJECTION_ values, and update reads the Collection CONTENT_KEY_ values from ContentValues.
     */
    public interface ProviderConstants {
        String TABLE_COLLECTION_OP = "TABLE_COLLECTION_OP";

        int ID_COLLECTION_OP = 1;

        interface Collection {
            String CONTENT_KEY_APPID = "CONTENT_KEY_APPID";

            // true to add the collection, false to remove it
            String CONTENT_KEY_ADDED = "CONTENT_KEY_ADDED";

            String CONTENT_KEY_APP_ICON_URL = "CONTENT_KEY_APP_ICON_URL";

            String CONTENT_KEY_APP_ICON_PNG = "CONTENT_KEY_APP_ICON_PNG";

            String CONTENT_KEY_APP_NAME = "CONTENT_KEY_APP_NAME";

            //Projections only for query.
            String PROJECTION_RET_SUPPORT = "PROJECTION_RET_SUPPORT";

            /**
             * Callers must pass this exact string value as projection[0], which is not the same
             * text as the constant's name; the returned cursor column uses the same string.
             */
            String PROJECTION_RET_ADDED = "PROJECTION_RET_PROJECTION_RET_ADDED";
        }
    }

    public static final String AUTHORITY_SUFFIX = ".WMPFClientExportProvider";

    /**
     * Null until setLogicDelegate runs; while null, both query branches return null and update
     * returns 0.
     */
    private ProviderLogicDelegate   mDelegate;
    public  void setLogicDelegate(ProviderLogicDelegate d) { mDelegate = d; }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // ContentProvider
    private static final UriMatcher gMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static boolean gMatcherInited = false;
    /**
     * Synchronized with a one-shot flag so the URI is added once even when several binder threads
     * reach query or update together.
     */
    private static synchronized void initMatcher() {
        if (gMatcherInited)
            return;
        gMatcherInited = true;

        // The authority follows the host package, e.g. package com.example.host gives
        // com.example.host.WMPFClientExportProvider, so it cannot be built in a static initializer
        // before the context exists.
        String authority = WMPFBoot
                .getAppContext()
                .getPackageName() + AUTHORITY_SUFFIX;

        gMatcher.addURI(authority, ProviderConstants.TABLE_COLLECTION_OP,      ProviderConstants.ID_COLLECTION_OP);

    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        initMatcher();

        switch (gMatcher.match(uri)) {
            case ProviderConstants.ID_COLLECTION_OP: {
                // Only the first projection column is read; further columns are ignored, and a
                // null or empty projection yields null rather than an empty cursor.
                if (projection == null || projection.length <= 0) {
                    return null;
                }

                String column = projection[0];
                switch (column) {
                    case ProviderConstants.Collection.PROJECTION_RET_SUPPORT: {
                        if (null == mDelegate)
                            return null;

                        boolean ret = mDelegate.isCustomCollectionSupport();
                        MatrixCursor cursor = new MatrixCursor(new String[] {ProviderConstants.Collection.PROJECTION_RET_SUPPORT});
                        // A single-column, single-row cursor: a delegate answer of true becomes
                        // the row [1], false becomes [0].
                        cursor.addRow(new Object[] {ret ? 1 : 0});
                        return cursor;
                    }

                    case ProviderConstants.Collection.PROJECTION_RET_ADDED:
                        if (selectionArgs == null || selectionArgs.length <= 0)
                            return null;

                        // The app id comes from selectionArgs[0]; the selection string itself is
                        // ignored, and a missing or empty id returns null.
                        String appId = selectionArgs[0];
                        if (TextUtils.isEmpty(appId))
                            return null;

                        if (null == mDelegate)
                            return null;

                        boolean ret = mDelegate.isCollectionAddedByAppId(appId);
                        MatrixCursor cursor = new MatrixCursor(new String[] {ProviderConstants.Collection.PROJECTION_RET_ADDED});
                        cursor.addRow(new Object[] {ret ? 1 : 0});
                        return cursor;

                    default:
                        break;
                }
                break;
            }

            default:
                break;
        }

        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        initMatcher();

        switch (gMatcher.match(uri)) {
            case ProviderConstants.ID_COLLECTION_OP: {
                if (values == null)
                    return 0;

                // Both the app id and the added flag must be present or the update returns 0; icon
                // URL, icon PNG and name are optional and stay null in the item when absent.
                if (!values.containsKey(ProviderConstants.Collection.CONTENT_KEY_APPID)
                 || !values.containsKey(ProviderConstants.Collection.CONTENT_KEY_ADDED))
                    return 0;

                String appId = values.getAsString(ProviderConstants.Collection.CONTENT_KEY_APPID);
                String appIconURL = values.getAsString(ProviderConstants.Collection.CONTENT_KEY_APP_ICON_URL);
                byte[] appIconPNG = values.getAsByteArray(ProviderConstants.Collection.CONTENT_KEY_APP_ICON_PNG);
                String appNickName = values.getAsString(ProviderConstants.Collection.CONTENT_KEY_APP_NAME);
                boolean  added  = values.getAsBoolean(ProviderConstants.Collection.CONTENT_KEY_ADDED);

                boolean ret = false;
                // Adding builds a WxaItem carrying the app id and display data for the delegate;
                // removing passes only the app id.
                if (added) {
                    WxaItem item = new WxaItem();
                    item.appId = appId;
                    item.appIconURL = appIconURL;
                    item.appIconPNG = appIconPNG;
                    item.appNickName = appNickName;

                    ret = (null != mDelegate && mDelegate.onCollectionAddRequested(appId, item));
                } else {
                    ret = (null != mDelegate && mDelegate.onCollectionRemoveRequested(appId));
                }

                // Reported as a row count: 1 when the delegate returned true, otherwise 0, e.g. a
                // remove the delegate rejects gives 0.
                return ret ? 1 : 0;
            }

            default:
                break;
        }

        return 0;
    }

    /**
     * Implemented by the host; each boolean it returns reaches the caller as 1 or 0 through query
     * or update.
     */
    public interface ProviderLogicDelegate {
        boolean isCustomCollectionSupport();

        boolean isCollectionAddedByAppId(final String appId);

        boolean onCollectionAddRequested(String appId, WxaItem item);

        boolean onCollectionRemoveRequested(String appId);
    }
}
