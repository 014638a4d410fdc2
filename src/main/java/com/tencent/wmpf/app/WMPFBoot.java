package com.tencent.wmpf.app;

import android.content.ComponentName;
import android.content.Context;

import com.tencent.mm.ipcinvoker.IPCInvokeLogic;
import com.tencent.mm.ipcinvoker.IPCInvoker;
import com.tencent.wmpf.cli.model.WMPFDevice;

/**
 * Starts the WMPF client: keeps the application context, hands it to the IPC layer, and registers
 * the service of the "com.tencent.wmpf" process.
 */
public final class WMPFBoot {

    private static volatile Context appContext;
    private static volatile WMPFDevice device;

    private WMPFBoot() { }

    public static void init(Context context, WMPFDevice wmpfDevice) {
        init(context);
        device = wmpfDevice;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        IPCInvokeLogic.setContext(appContext);
        IPCInvoker.registerService(WMPFService.WMPF_SERVICE_PROCESS_NAME,
                new ComponentName(WMPFInfo.WMPF_APP_PACKAGE_NAME, WMPFService.class.getName()));
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The device given to init, for activation; null when none was given. */
    public static WMPFDevice getDevice() {
        return device;
    }
}
