/*
 * Wraps the WMPF client. It builds a device from Config's parameters, boots the client once and
 * activates the device once, then launches or closes mini programs and reads the push token. Two
 * static flags, inited and activated, record progress for the process. ensureInit and activate are
 * synchronized on the class, so concurrent callers cannot init or activate twice. activate and
 * launch call ensureInit first, so callers need no separate init step, while close, pushToken and
 * isActivated go straight to the WMPF instance.
 */
package com.zennoto.videophone.device;

import android.content.Context;

import com.zennoto.videophone.Config;
import com.zennoto.videophone.Logx;
import com.tencent.wmpf.app.WMPFBoot;
import com.tencent.wmpf.cli.api.WMPF;
import com.tencent.wmpf.cli.api.WMPFApiException;
import com.tencent.wmpf.cli.api.WMPFMiniProgramApi;
import com.tencent.wmpf.cli.model.WMPFDevice;
import com.tencent.wmpf.cli.model.WMPFStartAppParams;
import com.tencent.wmpf.proto.WMPFPushTokenResponse;

/**
 * WMPF 设备接入管理：{@code WMPFBoot.init(context, device)} →
 * {@code WMPF.getInstance().getDeviceApi().activateDevice()} → {@code launchMiniProgram}。
 */
public final class WmpfManager {

    private static final String TAG = "WMPF";

    /**
     * Once true, nothing in this class sets it back. Later changes to Config's device parameters
     * are therefore not passed to a new WMPFBoot.init within the same process.
     */
    private static boolean inited = false;
    /**
     * Cached after the first confirmed activation, so later calls skip the service query.
     */
    private static boolean activated = false;

    private WmpfManager() { }

    /** 设备参数是否已写入 Config。 */
    public static boolean ready() {
        return Config.hasWmpfDevice();
    }

    /**
     * 幂等初始化 WMPF 设备：用 Config 中的参数构造 {@link WMPFDevice} 并 {@code WMPFBoot.init}。
     * 参数缺失或 init 异常均返回 false，不抛出。
     */
    public static synchronized boolean ensureInit(Context context) {
        if (inited) return true;
        if (!Config.hasWmpfDevice()) {
            Logx.w(TAG, "WMPF device params missing: hostAppId/productId/keyVersion/deviceId/signature");
            return false;
        }
        try {
            WMPFDevice device = new WMPFDevice(
                    Config.getHostAppId(),
                    Config.getProductId(),
                    Config.getKeyVersion(),
                    Config.getDeviceId(),
                    Config.getSignature());
            // The application context is passed whatever kind of context the caller gave.
            WMPFBoot.init(context.getApplicationContext(), device);
            // Set only after init returns, so an init that throws leaves the flag false and the
            // next call tries again.
            inited = true;
            Logx.i(TAG, "WMPFBoot.init ok, device=" + device);
            return true;
        } catch (Throwable t) {
            Logx.e(TAG, "WMPFBoot.init failed", t);
            return false;
        }
    }

    /** 激活设备（幂等）。 */
    public static synchronized boolean activate(Context context) {
        if (!ensureInit(context)) return false;
        if (activated) return true;
        try {
            // Checking first avoids calling activateDevice on a device the service already reports
            // as active.
            if (WMPF.getInstance().getDeviceApi().isDeviceActivated()) {
                activated = true;
                Logx.i(TAG, "already activated");
                return true;
            }
            WMPF.getInstance().getDeviceApi().activateDevice();
            activated = true;
            Logx.i(TAG, "activateDevice ok");
            return true;
        } catch (WMPFApiException | RuntimeException e) {
            Logx.e(TAG, "activateDevice failed", e);
            return false;
        }
    }

    /** 查当前激活态，查询失败返回 false。 */
    public static boolean isActivated() {
        try {
            // Asks the service each time instead of reading the cached activated flag.
            return WMPF.getInstance().getDeviceApi().isDeviceActivated();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 拉起小程序。
     *
     * @param context 调用方上下文（取 applicationContext 初始化）
     * @param appId   小程序 AppID
     * @param page    页面路径
     * @throws WMPFApiException 拉起失败；未初始化时抛 IllegalStateException
     */
    public static void launch(Context context, String appId, String page) throws WMPFApiException {
        // Launching only ensures init here and does not require activation.
        if (!ensureInit(context)) {
            throw new IllegalStateException("WMPF 未初始化：缺少 hostAppId/productId/keyVersion/deviceId/signature");
        }
        WMPFStartAppParams params = new WMPFStartAppParams(
                appId,
                page == null ? "" : page,
                WMPFStartAppParams.WMPFAppType.APP_TYPE_RELEASE);
        Logx.i(TAG, "launchMiniProgram appId=" + appId + " path=" + page);
        // Always opens the release app type with LandscapeMode.NORMAL.
        WMPF.getInstance().getMiniProgramApi()
                .launchMiniProgram(params, false, WMPFMiniProgramApi.LandscapeMode.NORMAL);
    }

    /** 关闭指定小程序（失败只记日志）。 */
    public static void close(String appId) {
        try {
            WMPF.getInstance().getMiniProgramApi().closeWxaApp(appId, false);
        } catch (Throwable t) {
            Logx.w(TAG, "closeWxaApp failed: " + t.getMessage());
        }
    }

    /** 取 WMPF pushToken；失败返回空串不抛。 */
    public static String pushToken() {
        try {
            WMPFPushTokenResponse resp =
                    WMPF.getInstance().getDeviceApi().getPushToken();
            // A null response and a null token both become "".
            return resp != null && resp.pushToken != null ? resp.pushToken : "";
        } catch (Throwable t) {
            Logx.w(TAG, "getPushToken failed: " + t.getMessage());
            return "";
        }
    }
}
