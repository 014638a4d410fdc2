/*
 * Names the IPC service's process and helps identify the caller of an IPC request. The calling uid
 * comes from a thread-local filled by BaseIPCService, and uidToPkgName maps a uid to one package
 * name, falling back to the uid's registered name when the uid maps to zero or several packages.
 */
package com.tencent.wmpf.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.ipcinvoker.BaseIPCService;
import com.tencent.stubs.logger.Log;

public class WMPFService extends BaseIPCService {
    private static final String TAG = "WMPF.Service";

    public static final String WMPF_SERVICE_PROCESS_NAME = "com.tencent.wmpf";
    public static final String WMPF_DEBUG_ACTIVITY = "com.tencent.wmpf.ui.WMPFDebugActivity";
    public static final String WMPF_WAKE_UP_ACTIVITY = "com.tencent.wmpf.wakeup.WMPFWakeUpInvokeActivity";


    @Override
    public String getProcessName() {
        return WMPF_SERVICE_PROCESS_NAME;
    }

    public static int getIPCThreadLocalCallingUid() {
        Integer uid = WMPFService.binderUidThreadLocal.get();
        // Returns -1 when nothing is stored for the current thread.
        return uid != null ? uid : -1;
    }

    public static String uidToPkgName(final int uid, final Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.w(TAG, "pm is null");
            return "";
        }
        String[] packages = pm.getPackagesForUid(uid);
        // A uid shared by several packages, or one with none, cannot name a single package, so the
        // shared-user name is tried instead.
        if (packages == null || packages.length != 1) {
            Log.w(TAG, "get packages failed: " + uid);
            return tryGetPkgNameFromUid(uid, pm);
        }
        String pkgName = packages[0];
        Log.i(TAG, String.format("uidToPkgName: uid=%d packages size=%d pkg=%s", uid, packages.length, pkgName));
        return pkgName;
    }

    private static String tryGetPkgNameFromUid(int uid, PackageManager pm) {
        String name = pm.getNameForUid(uid);
        if (name == null) {
            return "";
        }
        // For a shared uid, getNameForUid gives the shared user name followed by a colon and the
        // uid, e.g. android.uid.system:1000 gives android.uid.system.
        String[] packages = name.split(":");
        return packages[0];
    }

    /**
     * Exposes the same thread-local that getIPCThreadLocalCallingUid reads.
     */
    public static ThreadLocal<Integer> getBinderCallingUidThreadLocal() {
        return BaseIPCService.binderUidThreadLocal;
    }

}
