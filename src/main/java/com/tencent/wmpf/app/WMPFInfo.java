/*
 * Reports this client's own SDK version and the version declared by the installed WMPF app.
 * getWMPFVersion first checks that the package exists, then reads an integer meta-data entry from
 * its ApplicationInfo, returning INVALID_VERSION (0) when the app is missing, the entry is absent
 * or any lookup fails.
 */
package com.tencent.wmpf.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.stubs.logger.Log;

public class WMPFInfo {
    private static final String TAG = "WMPFCli.Info";

    public static final String WMPF_APP_PACKAGE_NAME = "com.tencent.wmpf";
    private static final int INVALID_VERSION = 0;


    public static int getClientVersion() {
        return 671095856;
    }

    public static String getClientVersionName() {
        // Same constant as getClientVersion, written as 0x plus eight uppercase hex digits.
        return String.format("0x%08X", 671095856);
    }

    public static int getWMPFVersion() {

        if (!isWMPFAppInstalled()) {
            return INVALID_VERSION;
        }

        try {
            PackageManager pm = WMPFBoot.getAppContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(WMPF_APP_PACKAGE_NAME, PackageManager.GET_META_DATA);
            // An absent key yields INVALID_VERSION through getInt's default; a null metaData
            // bundle throws and is caught below, also giving 0.
            return info.metaData.getInt("com.tencent.wmpf.BuildInfo.WMPF_CLI_SDK_VERSION", INVALID_VERSION);
        } catch (Exception e) {
            Log.e(TAG, "getWMPFVersion:%s", e);
        }
        return INVALID_VERSION;
    }

    private static boolean isWMPFAppInstalled() {
        PackageInfo info;
        try {
            PackageManager pm = WMPFBoot.getAppContext().getPackageManager();
            // Any lookup failure, missing package or otherwise, is logged and counts as not
            // installed.
            info = pm.getPackageInfo(WMPF_APP_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isWMPFAppInstalled:%s NameNotFoundException", e);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "isWMPFAppInstalled:%s", e);
            return false;
        }
        return info != null;
    }
}
