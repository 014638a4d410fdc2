/*
 * Keeps terminal settings in a private shared-preferences file named config, read and written
 * through static methods keyed by the constants below. init must run first; until then every
 * getter returns an empty string or 0 and every setter does nothing. The string settings are
 * edited one by one from the settings screen. The WMPF device parameters are written together by
 * applyWmpfDevice and checked together by hasWmpfDevice.
 */
package com.zennoto.videophone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 终端配置：保存在 SharedPreferences 里，设置页可改，重启后仍在。
 * 服务器地址等都是设置项，代码里不写死任何地址。
 */
public final class Config {

    public static final String BASE_URL = "baseUrl";
    public static final String APP_ID = "appId";
    public static final String CALL_PATH = "callPath";
    public static final String LAUNCH_ACTION = "launchAction";
    public static final String LAUNCH_PACKAGE = "launchPackage";
    public static final String MODEL_ID = "modelId";
    public static final String SN = "sn";
    public static final String UART_PATH = "uartPath";
    private static final String HOST_APP_ID = "hostAppId";
    private static final String PRODUCT_ID = "productId";
    private static final String KEY_VERSION = "keyVersion";
    private static final String DEVICE_ID = "deviceId";
    private static final String SIGNATURE = "signature";

    /**
     * Null until init runs, and every accessor checks it.
     */
    private static SharedPreferences prefs;

    private Config() { }

    /** 由 Application 在启动时调用。 */
    public static synchronized void init(Context context) {
        // Uses the application context, so the stored preferences do not keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public static void set(String key, String value) {
        // Values are trimmed and null becomes empty, so get never sees a stored null. commit
        // writes synchronously, so the caller blocks until the file is saved.
        if (prefs != null) prefs.edit().putString(key, value == null ? "" : value.trim()).commit();
    }

    public static String getBaseUrl() { return get(BASE_URL); }
    public static String getAppId() { return get(APP_ID); }
    public static String getCallPath() { return get(CALL_PATH); }
    public static String getLaunchAction() { return get(LAUNCH_ACTION); }
    public static String getLaunchPackage() { return get(LAUNCH_PACKAGE); }
    public static String getModelId() { return get(MODEL_ID); }
    public static String getSn() { return get(SN); }
    public static void setSn(String sn) { set(SN, sn); }
    public static String getUartPath() { return get(UART_PATH); }

    public static String getHostAppId() { return get(HOST_APP_ID); }
    /**
     * Product id and key version are stored as ints, not strings, so they are read with getInt
     * rather than through get.
     */
    public static int getProductId() { return prefs == null ? 0 : prefs.getInt(PRODUCT_ID, 0); }
    public static int getKeyVersion() { return prefs == null ? 0 : prefs.getInt(KEY_VERSION, 0); }
    public static String getDeviceId() { return get(DEVICE_ID); }
    public static String getSignature() { return get(SIGNATURE); }

    /** WMPF 设备参数（hostAppId/productId/keyVersion/deviceId/signature）是否齐全。 */
    public static boolean hasWmpfDevice() {
        // All five must be present: for example, a product id of 0 or an empty signature makes
        // this false.
        return !getHostAppId().isEmpty() && getProductId() > 0 && getKeyVersion() > 0
                && !getDeviceId().isEmpty() && !getSignature().isEmpty();
    }

    public static void applyWmpfDevice(String hostAppId, int productId, int keyVersion, String deviceId, String signature) {
        // Writes all five values in one commit. Only deviceId gets a null guard here.
        if (prefs == null) return;
        prefs.edit()
                .putString(HOST_APP_ID, hostAppId)
                .putInt(PRODUCT_ID, productId)
                .putInt(KEY_VERSION, keyVersion)
                .putString(DEVICE_ID, deviceId == null ? "" : deviceId)
                .putString(SIGNATURE, signature)
                .commit();
    }
}
