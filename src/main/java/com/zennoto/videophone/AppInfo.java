/*
 * Reads this package's version code and name from the package manager. When the lookup fails it
 * falls back to 0 and an empty string.
 */
package com.zennoto.videophone;

import android.content.Context;
import android.content.pm.PackageInfo;

/** 本应用的版本号与版本名（取自清单）。 */
public final class AppInfo {

    private AppInfo() { }

    public static int versionCode(Context context) {
        PackageInfo pi = info(context);
        // The long version code is cast to int, so only its low 32 bits are kept.
        return pi == null ? 0 : (int) pi.getLongVersionCode();
    }

    public static String versionName(Context context) {
        PackageInfo pi = info(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
