package com.zennoto.videophone.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zennoto.videophone.Config;
import com.zennoto.videophone.Logx;
import com.ys.rkapi.MyManager;

/**
 * 设备能力封装（基于 com.ys.rkapi.MyManager）。
 * SDK 调用失败只记日志，不崩溃。
 */
public final class YsDevice {

    private static final String TAG = "YsDevice";

    /**
     * Stays null if creation fails, so the next call retries. If getInstance succeeds but binding
     * throws, the instance is kept and the next call binds it again.
     */
    private static MyManager manager;
    private static boolean bound;

    private YsDevice() { }

    /** 延迟创建 MyManager 并绑定 AIDL 服务。 */
    public static synchronized MyManager manager(Context context) {
        if (manager == null || !bound) {
            try {
                if (manager == null) manager = MyManager.getInstance(context.getApplicationContext());
                manager.bindAIDLService(context.getApplicationContext());
                bound = true;
            } catch (Throwable t) {
                Logx.e(TAG, "init MyManager failed", t);
            }
        }
        return manager;
    }

    /** 设备编号 SN（SDK getSn）；取不到时用 Config.getSn()。 */
    public static String sn() {
        String sn = "";
        try {
            // With a null context, first-time creation fails inside manager() and returns null.
            // The SDK SN is therefore used only after some caller has created the manager with a
            // real context.
            MyManager m = manager(null);
            if (m != null) sn = m.getSn();
        } catch (Throwable t) {
            Logx.e(TAG, "getSn failed", t);
        }
        if (sn != null && !sn.trim().isEmpty()) {
            // 拿到 SDK 的 SN 后同步写回 Config。
            Config.setSn(sn.trim());
        } else {
            sn = Config.getSn();
        }
        // Values from both sources are trimmed, and null becomes an empty string.
        return sn == null ? "" : sn.trim();
    }

    /** 串口路径（SDK getUartPath）；取不到返回空串。 */
    public static String uartPath(String name) {
        try {
            MyManager m = manager(null);
            return m != null ? m.getUartPath(name) : "";
        } catch (Throwable t) {
            Logx.e(TAG, "getUartPath failed", t);
            return "";
        }
    }

    /**
     * 沉浸式全屏：保持亮屏 + 隐藏系统栏，
     * 并通过 SDK 隐藏导航栏、关闭下滑呼出导航栏/通知栏。
     */
    public static void applyKiosk(Activity activity) {
        // Window setup and SDK calls use separate try blocks, so a failure in one does not skip
        // the other.
        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Throwable t) {
            Logx.e(TAG, "applyKiosk window failed", t);
        }
        try {
            MyManager m = manager(activity);
            if (m != null) {
                m.hideNavBar(true);
                m.setSlideShowNavBar(false);
                m.setSlideShowNotificationBar(false);
            }
        } catch (Throwable t) {
            Logx.e(TAG, "applyKiosk ysapi failed", t);
        }
    }

    /**
     * 把本 APK 设为默认桌面启动器（SDK {@code setDefaultLauncher}），并设置自启与守护。
     * <p>组件名格式为 "包名/要启动的类全名"；这里启动器 Activity 为 KioskActivity。
     */
    public static void installAsLauncher(Context context) {
        try {
            MyManager m = manager(context);
            if (m == null) return;
            // Example: package "com.zennoto.videophone" gives
            // "com.zennoto.videophone/com.zennoto.videophone.KioskActivity". This requires KioskActivity
            // to sit directly in the package root.
            String component = context.getPackageName() + "/" + context.getPackageName() + ".KioskActivity";
            m.setDefaultLauncher(component);
            m.selfStart(context.getPackageName());
            m.daemon(context.getPackageName(), 1);
            Logx.i(TAG, "launcher installed: " + component);
        } catch (Throwable t) {
            Logx.e(TAG, "installAsLauncher failed", t);
        }
    }

    /**
     * 静默安装 APK（SDK silentInstallApk）。
     *
     * @param path 待安装 APK 的绝对路径
     * @return SDK 返回的安装结果；SDK 不可用或异常时返回 false
     */
    public static boolean silentInstallApk(String path) {
        try {
            // The null context means this works only if the manager was already created with a
            // real context.
            MyManager m = manager(null);
            if (m != null) {
                boolean ok = m.silentInstallApk(path, true);
                Logx.i(TAG, "silentInstallApk " + path + " -> " + ok);
                return ok;
            }
        } catch (Throwable t) {
            Logx.e(TAG, "silentInstallApk failed", t);
        }
        return false;
    }

    /**
     * 升级固件（SDK upgradeSystem）。无返回码，不报错即视为下发。
     *
     * @param path 升级包绝对路径
     * @return true=指令已下发；false=SDK 不可用或异常
     */
    public static boolean upgradeSystem(String path) {
        try {
            MyManager m = manager(null);
            if (m != null) {
                // True means only that no exception was thrown, not that the upgrade completed.
                m.upgradeSystem(path);
                return true;
            }
        } catch (Throwable t) {
            Logx.e(TAG, "upgradeSystem failed", t);
        }
        return false;
    }
}
