package com.zennoto.videophone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.wmpf.app.WMPFInfo;
import com.tencent.wmpf.app.WMPFService;
import com.tencent.wmpf.host.WMPFHost;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The host's part for tests and the runner: binds the WMPF stand-in, runs calls off the main thread. */
public final class TestHost {

    private TestHost() { }

    /** Binds the project's WMPFService, with the WMPF stand-in's tasks, the way Android binds it. */
    public static void bindWmpf(Application app) {
        WMPFHost.install();
        ComponentName cn = new ComponentName(WMPFInfo.WMPF_APP_PACKAGE_NAME, WMPFService.class.getName());
        Intent intent = new Intent().setComponent(cn);
        WMPFService service = Robolectric.buildService(WMPFService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, service.onBind(intent));
    }

    /** The WMPF Service app's package entry, as an installed host app has it: uid 10123, SDK version 20. */
    public static void installWmpfPackage(Application app) {
        PackageInfo wmpf = new PackageInfo();
        wmpf.packageName = WMPFInfo.WMPF_APP_PACKAGE_NAME;
        wmpf.versionName = "2.0";
        wmpf.setLongVersionCode(20);
        wmpf.applicationInfo = new ApplicationInfo();
        wmpf.applicationInfo.packageName = wmpf.packageName;
        wmpf.applicationInfo.uid = 10123;
        wmpf.applicationInfo.metaData = new Bundle();
        wmpf.applicationInfo.metaData.putInt("com.tencent.wmpf.BuildInfo.WMPF_CLI_SDK_VERSION", 20);
        shadowOf(app.getPackageManager()).installPackage(wmpf);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, wmpf.packageName);
    }

    /** A named pipe in the temp folder, standing in for a serial device. */
    public static File fifo(String prefix) throws IOException, InterruptedException {
        File f = new File(System.getProperty("java.io.tmpdir"), prefix + System.nanoTime());
        if (new ProcessBuilder("mkfifo", f.getPath()).start().waitFor() != 0) throw new IOException("mkfifo failed: " + f);
        return f;
    }

    /** Runs the call on a background thread while the main looper runs, as the app's threads do. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "test-call").start();
        long end = System.currentTimeMillis() + 20_000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                return task.get(10, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return task.get(1, TimeUnit.MILLISECONDS);
    }
}
