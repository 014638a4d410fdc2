package com.tencent.mm.ipcinvoker;

import android.content.Context;

/** The application context the IPC layer binds services with. */
public final class IPCInvokeLogic {

    private static volatile Context context;

    private IPCInvokeLogic() { }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
