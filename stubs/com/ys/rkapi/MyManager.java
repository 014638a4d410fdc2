/*
 * Stand-in for the kiosk board's device SDK (com.ys.rkapi.MyManager), a device that can't be had
 * here. The SN and the serial paths come from system properties (ys.sn, ys.uart.<NAME>), empty when
 * unset; every other call leaves state that can be read back from the public fields.
 */
package com.ys.rkapi;

import android.content.Context;

import java.io.File;
import java.util.zip.ZipFile;

public class MyManager {

    private static MyManager instance;

    public boolean bound;
    public boolean navBarHidden;
    public boolean slideShowNavBar = true;
    public boolean slideShowNotificationBar = true;
    public String defaultLauncher = "";
    public String selfStartPackage = "";
    public String daemonPackage = "";
    public int daemonValue;
    public String lastInstalledApk = "";
    public String lastSystemUpgrade = "";

    public static synchronized MyManager getInstance(Context context) {
        if (instance == null) instance = new MyManager();
        return instance;
    }

    public void bindAIDLService(Context context) { bound = true; }

    public String getSn() { return System.getProperty("ys.sn", ""); }

    public String getUartPath(String name) { return System.getProperty("ys.uart." + name, ""); }

    public void hideNavBar(boolean hide) { navBarHidden = hide; }

    public void setSlideShowNavBar(boolean show) { slideShowNavBar = show; }

    public void setSlideShowNotificationBar(boolean show) { slideShowNotificationBar = show; }

    public void setDefaultLauncher(String component) { defaultLauncher = component; }

    public void selfStart(String pkg) { selfStartPackage = pkg; }

    public void daemon(String pkg, int value) { daemonPackage = pkg; daemonValue = value; }

    /** Installs only a readable APK, that is a zip file. */
    public boolean silentInstallApk(String path, boolean restart) {
        if (path == null || !new File(path).canRead()) return false;
        try (ZipFile zip = new ZipFile(path)) {
            lastInstalledApk = path;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void upgradeSystem(String path) { lastSystemUpgrade = path; }
}
