/*
 * Builds a one-line diagnostic about the WMPF Service. It reports whether one of the candidate
 * packages is installed and at which version, and whether Config holds device parameters. When a
 * package is installed, it also reports whether a bare WMPFBoot.init succeeds and what activation
 * state the service reports. report does the work synchronously and logs it; reportAsync runs it
 * on a worker thread and posts the string to the main thread.
 */
package com.zennoto.videophone.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.zennoto.videophone.Config;
import com.zennoto.videophone.Logx;
import com.tencent.wmpf.app.WMPFBoot;
import com.tencent.wmpf.cli.api.WMPF;

/**
 * 探测 WMPF Service 是否可用：
 * 查 com.tencent.wmpf 等候选包的版本（看 Service 装没装）+ 调一次 WMPFBoot.init（IPC 连得上不）。
 * 不激活、不拉起。
 */
public final class WmpfProbe {

    private static final String TAG = "WmpfProbe";
    /** Service 包名。 */
    public static final String SERVICE_PKG = "com.tencent.wmpf";

    private WmpfProbe() { }

    public interface Callback {
        void onResult(String report);
    }

    /** 同步：返回 Service 版本串（含 versionName/Code/包名），未安装返回空串。 */
    public static String serviceVersion(Context context) {
        // Candidates are checked in this order and the first installed one wins. Example:
        // versionName "2.1" and versionCode 7 under com.tencent.wmpf give
        // "2.1(7)@com.tencent.wmpf"; a null versionName shows as "?".
        String[] pkgs = { SERVICE_PKG, "com.tencent.wmpf.prod", "com.tencent.wmpf.service" };
        for (String pkg : pkgs) {
            try {
                // getPackageInfo throws for a package that is not installed, which the catch
                // treats as a signal to try the next candidate.
                PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
                String vn = pi.versionName == null ? "?" : pi.versionName;
                return vn + "(" + pi.versionCode + ")@" + pkg;
            } catch (Throwable ignored) {
                // 该包未安装，试下一个候选。
            }
        }
        return "";
    }

    /** Service 是否装有。 */
    public static boolean serviceInstalled(Context context) {
        return !serviceVersion(context).isEmpty();
    }

    /** 异步：在后台线程生成报告，结果回到主线程。 */
    public static void reportAsync(Context context, Callback callback) {
        new Thread(() -> {
            String report = report(context);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onResult(report);
            });
        }, "wmpf-probe").start();
    }

    /** 同步：生成一段状态报告串并记日志。 */
    public static String report(Context context) {
        StringBuilder sb = new StringBuilder();
        String svc = serviceVersion(context);
        sb.append("Service: ").append(svc.isEmpty() ? "未安装" : svc);
        // The cli version here is a fixed string, not read at runtime.
        sb.append(" | cli: 2.2.0");
        sb.append(" | 参数: ").append(Config.hasWmpfDevice() ? "已配置" : "缺失");
        // The IPC probe runs only when a package was found, so a missing Service is reported
        // without attempting init.
        if (!svc.isEmpty()) {
            sb.append(" | ").append(ipcProbe(context));   // 有包就尝试 init（IPC 连接探针）
        } else {
            sb.append(" | 请先安装 WMPF Service");
        }
        String out = sb.toString();
        Logx.i(TAG, out);
        return out;
    }

    /** 已装时尝试 init 一次，返回激活态或失败原因。 */
    private static String ipcProbe(Context context) {
        try {
            // Uses the context-only init without device parameters, separate from WmpfManager's
            // inited flag, so it runs whether or not Config has device parameters.
            WMPFBoot.init(context.getApplicationContext());
            return "ipc ok, activated=" + WMPF.getInstance().getDeviceApi().isDeviceActivated();
        } catch (Throwable t) {
            String msg = t.getMessage();
            // Exceptions with no message fall back to the class's simple name, so the report never
            // ends at a bare "ipc err: ".
            return "ipc err: " + (msg == null || msg.isEmpty() ? t.getClass().getSimpleName() : msg);
        }
    }
}
