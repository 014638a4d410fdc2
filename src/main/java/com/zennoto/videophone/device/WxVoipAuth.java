/*
 * Registers this device with the wxvoip ServiceProxy once per process and reads its device token
 * and SN. appId and modelId come from Config, and the SN comes from YsDevice. register records
 * success in a static flag, so repeat calls return at once. deviceToken does not check that flag
 * and can be called on its own. Every method catches all throwables and returns false, an empty
 * string or a fallback SN instead of throwing.
 */
package com.zennoto.videophone.device;

import android.content.Context;

import com.zennoto.videophone.Config;
import com.zennoto.videophone.Logx;
import com.tencent.wxvoip.ServiceProxy;

/**
 * 微信音视频通话设备鉴权：包装 com.tencent.wxvoip.ServiceProxy。
 *
 * 流程：先 registerDevice(appId, modelId, sn, authCode) 注册一次，
 * 再 getDeviceToken 拿令牌。
 */
public final class WxVoipAuth {

    private static final String TAG = "WxVoipAuth";
    /** 本进程已注册成功；注册一次即可。 */
    private static boolean registered = false;

    private WxVoipAuth() { }

    private static ServiceProxy proxy(Context context) {
        return ServiceProxy.getInstance(context.getApplicationContext());
    }

    /**
     * 注册设备（幂等，成功一次后再调直接返回 true）。
     * appId、modelId 或 sn 缺失即返回 false，不抛异常。
     *
     * @param context 取 applicationContext 拿 ServiceProxy
     * @param authCode 注册授权码
     * @return true=已注册/注册成功；false=缺参数或注册返回失败码
     */
    public static synchronized boolean register(Context context, String authCode) {
        if (registered) return true;
        String appId = Config.getAppId();
        String modelId = Config.getModelId();
        String sn = YsDevice.sn();
        // Checking first means missing setup never reaches registerDevice and never sets the flag.
        if (appId.isEmpty() || modelId.isEmpty() || sn.isEmpty()) {
            Logx.w(TAG, "register skipped: appId/modelId/sn empty");
            return false;
        }
        try {
            int code = proxy(context).registerDevice(appId, modelId, sn, authCode);
            // 返回码 0 视为成功。
            boolean ok = (code == 0);
            Logx.i(TAG, "registerDevice code=" + code + " ok=" + ok);
            if (ok) {
                registered = true;
                return true;
            }
            Logx.w(TAG, "registerDevice failed, code=" + code);
            return false;
        } catch (Throwable t) {
            Logx.e(TAG, "registerDevice exception", t);
            return false;
        }
    }

    /**
     * 取设备令牌；无参接口取不到时再按 appId/sn 取一次。
     * 取不到返回空串，不抛异常。
     *
     * @return deviceToken
     */
    public static synchronized String deviceToken(Context context) {
        try {
            ServiceProxy sp = proxy(context);
            String token = sp.getDeviceToken();
            if (token == null || token.isEmpty()) {
                // Example: if the no-argument call gives null or "", this second call uses
                // Config's appId and the current SN; a null from both becomes "".
                token = sp.getDeviceToken(Config.getAppId(), YsDevice.sn());
            }
            // Only the token length is logged, never its value.
            Logx.i(TAG, "getDeviceToken len=" + (token == null ? 0 : token.length()));
            return token == null ? "" : token;
        } catch (Throwable t) {
            Logx.e(TAG, "getDeviceToken exception", t);
            return "";
        }
    }

    /** 取 ServiceProxy 的设备 SN；异常时改用 YsDevice.sn()。 */
    public static String deviceSn(Context context) {
        try {
            return proxy(context).getDeviceSn();
        } catch (Throwable t) {
            // YsDevice.sn() itself falls back to Config's SN when the device SDK gives none.
            return YsDevice.sn();
        }
    }
}
