package com.tencent.wmpf.utils;

import android.app.Application;

public final class WMPFCliUtil {

    private WMPFCliUtil() { }

    /** The name of the process this client runs in. */
    public static String getCliProcessName() {
        return Application.getProcessName();
    }
}
