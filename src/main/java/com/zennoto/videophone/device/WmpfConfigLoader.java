/*
 * Fetches this device's WMPF parameters from the backend by SN on a background thread, stores them
 * in Config and activates the device through WmpfManager. The response's data object decides the
 * outcome. Missing data, an unbound school or incomplete parameters each give ok false with a
 * message. Only complete parameters lead to Config.applyWmpfDevice followed by activation.
 * Whatever happens, including exceptions, exactly one callback is posted to the main thread.
 */
package com.zennoto.videophone.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennoto.videophone.Config;
import com.zennoto.videophone.Logx;
import com.zennoto.videophone.net.ApiClient;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 按 SN 从后端拉设备参数（{@code /api/v1/phone/kiosk/device/config}），
 * 写入 {@link Config} 并用它激活 WMPF 设备。任何步骤失败都不崩溃，只在回调里给出提示。
 */
public final class WmpfConfigLoader {

    private static final String TAG = "WmpfConfig";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        /** ok=设备是否已激活；message=给 UI 看的提示；schoolName=已绑定学校（未绑定时空串） */
        void onResult(boolean ok, String message, String schoolName);
    }

    private WmpfConfigLoader() { }

    /**
     * 后台线程拉配置并激活，结果回到主线程。
     *
     * @param context  用于 WMPF 激活
     * @param sn       设备编号
     * @param callback 主线程回调
     */
    public static void load(Context context, String sn, Callback callback) {
        new Thread(() -> {
            boolean ok = false;
            String message;
            String schoolName = "";
            try {
                ApiClient api = new ApiClient(Config.getBaseUrl());
                // A null sn is sent as an empty value, and encoding keeps characters such as "&"
                // or spaces from breaking the query string.
                JSONObject resp = api.get("/api/v1/phone/kiosk/device/config?sn="
                        + URLEncoder.encode(sn == null ? "" : sn, StandardCharsets.UTF_8.name()));
                // A response without a bound field is treated as bound and goes on to the
                // parameter check.
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    message = "后端返回无 data";
                } else if (!data.optBoolean("bound", true)) {
                    // 未绑定学校：不激活，提示用户输入激活码。
                    message = "未绑定学校，点右下角设置输入激活码";
                } else {
                    // schoolName is kept even when the parameters turn out not to be ready, so the
                    // UI can show the school alongside the not-ready message.
                    schoolName = data.optString("schoolName", "");
                    boolean ready = data.optBoolean("ready", false);
                    String hostAppId = data.optString("hostAppId", "");
                    int productId = data.optInt("productId", 0);
                    int keyVersion = data.optInt("keyVersion", 0);
                    // deviceId falls back to the requested SN, and missing numeric fields read as
                    // 0, which fails the positive checks below.
                    String deviceId = data.optString("deviceId", sn);
                    String signature = data.optString("signature", "");

                    // Example: ready true and hostAppId set but productId 0 means nothing is
                    // written to Config and ok stays false; any single missing value blocks
                    // activation.
                    if (!ready || hostAppId.isEmpty() || productId <= 0
                            || keyVersion <= 0 || signature.isEmpty()) {
                        message = "参数未就绪（wecooper 未配或签名未生成）";
                    } else {
                        Config.applyWmpfDevice(hostAppId, productId, keyVersion, deviceId, signature);
                        // 参数就绪后立刻激活。
                        ok = WmpfManager.activate(context);
                        message = ok ? "已激活，可呼叫" : "参数已下发但激活失败";
                    }
                }
            } catch (Throwable t) {
                Logx.e(TAG, "load device config failed", t);
                message = "拉取设备配置失败：" + t.getMessage();
            }
            // These copies are needed because the lambda can capture only effectively final
            // locals.
            final boolean finalOk = ok;
            final String finalMsg = message;
            final String finalSchool = schoolName;
            MAIN.post(() -> {
                // A null callback is allowed; the post still happens but does nothing.
                if (callback != null) callback.onResult(finalOk, finalMsg, finalSchool);
            });
        }, "wmpf-config").start();
    }
}
